// Stand-in for the host program: starts the plug-in and prints what it hands on.
import c5277_interfaces.LogHandler;
import c5277_interfaces.Packet;
import c5277_interfaces.ServiceHandler;
import c5277_interfaces.enums.ELogType;
import c5277_interfaces.enums.EParamType;
import c5277_interfaces.enums.EProcResult;
import c5277_interfaces.instances.GatewayInstance;
import c5277_interfaces.listeners.InterfaceReceiver;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import root.x0014x0001_dexp_udp;

public class ExampleHost implements LogHandler, ServiceHandler {
    public final List<String> lines = new CopyOnWriteArrayList<>();
    public final x0014x0001_dexp_udp service = new x0014x0001_dexp_udp(this, 0);
    private final List<GatewayInstance> gateways = new ArrayList<>();

    public ExampleHost(String... _uids) {
        for (String uid : _uids) {
            gateways.add(() -> uid);
        }
    }

    private void print(String _line) {
        lines.add(_line);
        System.out.println(_line);
    }

    public void log(ELogType _type, String _text) {
        print(_type + " " + _text);
    }

    public boolean isAwakeNecessary(String _uid) {
        return true;
    }

    public void awake(String _uid) {
        print("awake " + _uid);
    }

    public List<GatewayInstance> getGateways(int _type) {
        return 20 == _type ? gateways : List.of();
    }

    public void event(GatewayInstance _gateway, Packet _packet) {
        print("event " + _gateway.getUId() + " " + new String(_packet.getData()));
    }

    public EProcResult start(String _port) {
        HashMap<Integer, String> params = new HashMap<>();
        params.put(EParamType.NET_PORT.getId(), _port);
        EProcResult result = service.init(params, this);
        print("init " + result);
        if (EProcResult.OK == result) {
            service.receiver_init(this);
        }
        return result;
    }

    //takes each gateway's queued answers
    public void take() {
        for (GatewayInstance gi : gateways) {
            InterfaceReceiver receiver = service.receiversByUId.get(gi.getUId());
            for (Packet p; null != receiver && null != (p = receiver.received.poll()); ) {
                print("answer " + gi.getUId() + " " + new String(p.getData()));
            }
        }
    }

    public static void main(String[] _args) throws Exception {
        ExampleHost host = new ExampleHost(Arrays.copyOfRange(_args, 1, _args.length));
        host.start(_args[0]);
        while (true) {
            host.take();
            Thread.sleep(100);
        }
    }
}
