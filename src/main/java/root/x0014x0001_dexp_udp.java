/*
 * Listens on a UDP port for DEXP datagrams and routes each one, by the UID it carries, to a
 * receiver kept per device. init opens the socket with a read timeout, then receiver_init starts
 * an Acceptor thread on that socket, so init must succeed first; disable stops the loop and closes
 * the socket. The first datagram for a UID creates and registers a receiver with an interface
 * marked connected. Later datagrams for a known UID can wake the device when its interface
 * reconnects. Event frames go to the gateway with that UID, and any body is queued on the
 * receiver.
 */
package root;

import c5277_interfaces.DeviceInfo;
import c5277_interfaces.LogHandler;
import c5277_interfaces.Packet;
import c5277_interfaces.ServiceHandler;
import c5277_interfaces.enums.ECommandType;
import c5277_interfaces.enums.EInterfaceType;
import c5277_interfaces.enums.ELogType;
import c5277_interfaces.enums.EParamType;
import c5277_interfaces.enums.EProcResult;
import c5277_interfaces.events.Event;
import c5277_interfaces.instances.GatewayInstance;
import c5277_interfaces.instances.ListenServiceInstance;
import c5277_interfaces.interfaces.Interface;
import c5277_interfaces.listeners.InterfaceReceiver;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketTimeoutException;
import java.util.HashMap;

import ru.p5277.cip.dexp.DEXPPacket;
import ru.p5277.cip.dexp.ECode;

public class x0014x0001_dexp_udp extends ListenServiceInstance  {
    private DatagramSocket socket = null;
    private Acceptor acceptor = null;
    /**
     * The same 592-byte array is reused for every receive; by DatagramSocket rules, longer
     * datagrams are cut to this size.
     */
    private byte[] buffer =  new byte[592];
    /**
     * Holds only the most recently created interface, since each new UID overwrites it; earlier
     * ones stay reachable through their receivers.
     */
    private Interface iface = null;
    private final ListenServiceInstance inst = this;
    
    class Acceptor extends Thread {
        private static final long TIMEOUT = 10000; //ms
        
        private final DatagramSocket socket;
        private final ServiceHandler serviceHandler;
        /**
         * Volatile so the thread sees the write made in disable; the loop checks it only after
         * receive returns or throws.
         */
        private volatile boolean enabled = true;
        
        
        public Acceptor(DatagramSocket _socket, ServiceHandler _handler) {
            super();
            socket = _socket;
            serviceHandler = _handler;
        }

        @Override
        public void run() {
            while (enabled) {
                try {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    // Blocks at most for the timeout set in init; a SocketTimeoutException is
                    // swallowed below so the loop rechecks enabled.
                    socket.receive(packet);

                    //common check block
                    if (packet.getLength() < 80) {
                        // The received length is checked, not the buffer size, so a 60-byte
                        // datagram is dropped silently.
                        continue;
                    }

                    DEXPPacket dexpPacket = new DEXPPacket(packet.getData());

                    //uid check block
                    if ((null == dexpPacket.getUId()) || dexpPacket.getUId().isEmpty()) {
                        // A packet without a UID cannot be routed to a receiver, so it is dropped.
                        continue;
                    }

                    //try to register new iface if necessary
                    InterfaceReceiver receiver = receiversByUId.get(dexpPacket.getUId());
                    if (null == receiver) {
                        log(ELogType.INF, "new iface for ", packet.toString());
                        // connect reports OK only while the connected flag is set, else
                        // ASYNC_WAIT. communicate answers UNSUPPORTED and disconnect answers
                        // SENSELESS.
                        iface = new Interface(EInterfaceType.UDP_IP, null, TIMEOUT) {
                            final DatagramSocket socket = new DatagramSocket();
                            final DatagramPacket reqv_packet = packet;

                            @Override
                            public EProcResult connect(HashMap<Integer, String> _ifaceParams) {
                                return connected.get() ? EProcResult.OK : EProcResult.ASYNC_WAIT;
                            }

                            @Override
                            public Packet communicate(Packet _reqBp, int _expectedSize, long _timeout, boolean _silentMode) {
                                return new Packet(EProcResult.UNSUPPORTED);
                            }

                            @Override
                            public EProcResult disconnect() {
                                return EProcResult.SENSELESS;
                            }
                        };
                        // Set at once so a connect call on the new interface returns OK.
                        iface.setConnected(true);
                        receiver = new InterfaceReceiver(inst, iface) {
                            @Override
                            public Packet gotPacket(Packet _respPacket) {
                                return new Packet(EProcResult.UNSUPPORTED);
                            }
                        };
                        iface.setHandler(receiver);
                        // Once registered, later datagrams with this UID take the else branch
                        // instead of creating a new interface.
                        receiversByUId.put(dexpPacket.getUId(), receiver);
                    } else if (receiver.getInterface().getConnected().compareAndSet(false, true) &&
                                serviceHandler.isAwakeNecessary(dexpPacket.getUId()))
                    {
                        // compareAndSet flips the flag only from false, so awake runs at most once
                        // per reconnection, and only when the handler reports it is needed.
                        serviceHandler.awake(dexpPacket.getUId());
                    }

                    //event check block
                    if (ECode.FUNC_EVENT == dexpPacket.getCode()){
                        // Matches UIDs ignoring case and stops at the first gateway found; with no
                        // match the event is not posted.
                        for(GatewayInstance gi : serviceHandler.getGateways(20)) {
                            if(gi.getUId().equalsIgnoreCase(dexpPacket.getUId())){
                                //put event to queue
                                serviceHandler.event(gi, new Packet(dexpPacket.getBodyData()));
                                break;
                            }
                        }
                    }

                    //regular answer
                    if (null != dexpPacket.getBodyData()) {
                        // Event frames also reach this step, so their body is both posted as an
                        // event and queued as a regular answer.
                        receiver.addReceivedPacket(new Packet(dexpPacket.getBodyData()));
                    }
 
                }
                catch (SocketTimeoutException e) {}
                catch (Exception ex) {
                    // Other failures are logged and the loop pauses 100 ms so a lasting error does
                    // not spin. After disable closes the socket, the failing receive lands here
                    // and the loop then ends.
                    log(ELogType.ERR, ex);
                    try {
                        Thread.sleep(100);
                    }
                    catch (Exception e) {}
                }
            }
        }
    }
    
    public x0014x0001_dexp_udp(LogHandler _log, long _timeDelta) {
        super(_log, _timeDelta);
        version = "0.0.1";
    }

    @Override
    public EProcResult init(HashMap<Integer, String> _params, ServiceHandler _serviceHandler) {
        EProcResult result;
        try {
            // NET_PORT is required; if it is missing or not a number, parseInt throws and init
            // returns FAULT.
            int port = Integer.parseInt(_params.get(EParamType.NET_PORT.getId()));
            // Default read timeout in ms, used when TIMEOUT is absent or empty; it also bounds how
            // long the acceptor takes to notice disable.
            int timeout = 1000;
            String str = _params.get(EParamType.TIMEOUT.getId());
            if (null != str && !str.isEmpty()) {
                timeout = Integer.parseInt(str);
            }
            socket = new DatagramSocket(port);
            socket.setSoTimeout(timeout);

            result = EProcResult.OK;
        }
        catch (Exception ex) {
            log(ELogType.ERR, ex);
            result = EProcResult.FAULT;
        }
        return result;
    }

    @Override
    public EProcResult inquire(HashMap<Integer, Object> _measures, HashMap<Integer, Event> _events) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public EProcResult exec(ECommandType _command, int _channel_num, byte[] _param) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public EProcResult info(DeviceInfo _info, boolean _uidAddressing) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void receiver_init(ServiceHandler _handler) {
        // Passes the thread the socket opened in init.
        acceptor = new Acceptor(socket, _handler);
        acceptor.start();
    }
    
    @Override
    public void disable() {
        super.disable();

        if (null != acceptor) {
            // Cleared before the socket is closed, so the exception raised by closing ends the
            // loop instead of starting another receive.
            acceptor.enabled = false;
        }
        if (null != socket) {
            try { socket.close(); }
            catch (Exception e) {}
            // Nulling the field makes a repeated disable skip the close.
            socket = null;
        }

    }
    
}
