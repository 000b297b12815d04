// Stand-in for the host's plug-in API.
package c5277_interfaces.listeners;

import c5277_interfaces.Packet;
import c5277_interfaces.instances.ListenServiceInstance;
import c5277_interfaces.interfaces.Interface;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class InterfaceReceiver {
    public final ConcurrentLinkedQueue<Packet> received = new ConcurrentLinkedQueue<>();

    private final Interface iface;

    public InterfaceReceiver(ListenServiceInstance _service, Interface _iface) {
        iface = _iface;
    }

    public Interface getInterface() {
        return iface;
    }

    public abstract Packet gotPacket(Packet _respPacket);

    public void addReceivedPacket(Packet _packet) {
        received.add(_packet);
    }
}
