/*
 * Runs the DEXP UDP plug-in end to end over loopback. Each test starts it through ExampleHost on a
 * freshly freed port, sends hand-built datagrams from a local device socket, and checks the lines
 * the host records for logs, answers, events and awakenings.
 */
import static org.junit.Assert.*;

import c5277_interfaces.enums.EProcResult;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;

public class x0014x0001_dexp_udpTest {
    private final ExampleHost host = new ExampleHost("DEV1");
    private DatagramSocket device = null;
    private int port;

    private void start() throws Exception {
        // The throwaway socket only picks a free port, and it is closed before start so the
        // service can bind that port.
        try (DatagramSocket free = new DatagramSocket()) {
            port = free.getLocalPort();
        }
        assertEquals(EProcResult.OK, host.start("" + port));
        device = new DatagramSocket(0, InetAddress.getLoopbackAddress());
    }

    private void send(String _uid, int _code, String _body, int _cut) throws Exception {
        // The zeroed 80 + body array leaves the uid zero-terminated; only the low length byte at
        // 66 is set, so bodies must stay under 256 bytes.
        byte[] data = Arrays.copyOf(_uid.getBytes(), 80 + _body.length());
        data[64] = (byte) _code;
        data[66] = (byte) _body.length();
        System.arraycopy(_body.getBytes(), 0, data, 80, _body.length());
        // _cut trims bytes from the end: 2 on body "a" sends 79 bytes, short of the 81 the header
        // implies.
        device.send(new DatagramPacket(data, data.length - _cut, InetAddress.getLoopbackAddress(), port));
        // The pause gives the service time to handle the datagram before take drains queued
        // answers into host.lines.
        Thread.sleep(300);
        host.take();
    }

    @After
    public void stop() {
        host.service.disable();
        if (null != device) {
            device.close();
        }
    }

    @Test
    public void initOpensPortOrFails() throws Exception {
        start();
        assertEquals(EProcResult.FAULT, host.start("x"));
        assertTrue(host.lines.get(1).startsWith("ERR "));
    }

    @Test
    public void dropsShortOrNamelessDatagrams() throws Exception {
        start();
        send("DEV1", 0, "a", 2);
        send("", 0, "a", 0);
        assertEquals(List.of("init OK"), host.lines);
    }

    @Test
    public void registersThenHandsOnAnswersAndEvents() throws Exception {
        start();
        send("DEV1", 0, "a", 0);
        assertTrue(host.lines.get(1).startsWith("INF new iface for "));
        send("DEV1", 0, "b", 0);
        // Code 1 is FUNC_EVENT, which the expected lines show both raised as an event and queued
        // as an answer.
        send("DEV1", 1, "c", 0);
        assertEquals(List.of("answer DEV1 a", "answer DEV1 b", "event DEV1 c", "answer DEV1 c"), host.lines.subList(2, 6));
    }

    @Test
    public void awakesDeviceAfterDrop() throws Exception {
        start();
        send("DEV1", 0, "", 0);
        send("DEV2", 0, "", 0);
        // After this pause, the next datagram from each uid is expected to yield only an awake
        // line.
        Thread.sleep(10000);
        send("DEV1", 0, "", 0);
        send("DEV2", 0, "", 0);
        assertEquals(List.of("awake DEV1", "awake DEV2"), host.lines.subList(3, host.lines.size()));
    }

    @Test
    public void disableStopsAcceptor() throws Exception {
        start();
        host.service.disable();
        Thread.sleep(1500);
        int size = host.lines.size();
        Thread.sleep(500);
        assertEquals(size, host.lines.size());
    }
}
