// Stand-in for the host's plug-in API.
package c5277_interfaces.enums;

public enum EProcResult {
    OK, ASYNC_WAIT, UNSUPPORTED, SENSELESS, FAULT
}
