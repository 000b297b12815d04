// Stand-in for the host's plug-in API.
package c5277_interfaces.enums;

public enum EParamType {
    NET_PORT, TIMEOUT;

    public int getId() {
        return ordinal();
    }
}
