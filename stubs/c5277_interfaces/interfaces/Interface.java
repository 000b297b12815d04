// Stand-in for the host's plug-in API.
package c5277_interfaces.interfaces;

import c5277_interfaces.Packet;
import c5277_interfaces.enums.EInterfaceType;
import c5277_interfaces.enums.EProcResult;
import c5277_interfaces.listeners.InterfaceReceiver;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class Interface {
    protected final AtomicBoolean connected = new AtomicBoolean();
    private final long timeout;
    private long usedAt = System.currentTimeMillis();

    public Interface(EInterfaceType _type, HashMap<Integer, String> _params, long _timeout) {
        timeout = _timeout;
    }

    public void setConnected(boolean _connected) {
        connected.set(_connected);
    }

    //drops the connection unused for longer than the timeout
    public AtomicBoolean getConnected() {
        long now = System.currentTimeMillis();
        if (now - usedAt > timeout) {
            connected.set(false);
        }
        usedAt = now;
        return connected;
    }

    public void setHandler(InterfaceReceiver _handler) {
    }

    public abstract EProcResult connect(HashMap<Integer, String> _ifaceParams);
    public abstract Packet communicate(Packet _reqBp, int _expectedSize, long _timeout, boolean _silentMode);
    public abstract EProcResult disconnect();
}
