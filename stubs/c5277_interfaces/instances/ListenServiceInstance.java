// Stand-in for the host's plug-in API.
package c5277_interfaces.instances;

import c5277_interfaces.*;
import c5277_interfaces.enums.*;
import c5277_interfaces.events.Event;
import c5277_interfaces.listeners.InterfaceReceiver;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ListenServiceInstance {
    private final LogHandler logHandler;
    protected String version;
    public final Map<String, InterfaceReceiver> receiversByUId = new ConcurrentHashMap<>();

    public ListenServiceInstance(LogHandler _log, long _timeDelta) {
        logHandler = _log;
    }

    public void log(ELogType _type, String... _text) {
        logHandler.log(_type, String.join("", _text));
    }

    public void log(ELogType _type, Exception _ex) {
        logHandler.log(_type, _ex.toString());
    }

    public abstract EProcResult init(HashMap<Integer, String> _params, ServiceHandler _serviceHandler);
    public abstract EProcResult inquire(HashMap<Integer, Object> _measures, HashMap<Integer, Event> _events);
    public abstract EProcResult exec(ECommandType _command, int _channel_num, byte[] _param);
    public abstract EProcResult info(DeviceInfo _info, boolean _uidAddressing);
    public abstract void receiver_init(ServiceHandler _handler);

    public void disable() {
    }
}
