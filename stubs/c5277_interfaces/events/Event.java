// Stand-in for the host's plug-in API.
package c5277_interfaces.events;

public class Event {
}
