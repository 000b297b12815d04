// Stand-in for the host's plug-in API.
package c5277_interfaces;

import c5277_interfaces.instances.GatewayInstance;
import java.util.List;

public interface ServiceHandler {
    boolean isAwakeNecessary(String _uid);
    void awake(String _uid);
    List<GatewayInstance> getGateways(int _type);
    void event(GatewayInstance _gateway, Packet _packet);
}
