// Stand-in for the host's plug-in API.
package c5277_interfaces.instances;

public interface GatewayInstance {
    String getUId();
}
