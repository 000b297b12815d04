import static org.junit.Assert.*;

import c5277_interfaces.enums.EProcResult;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import org.junit.After;
import org.junit.Test;

public class x0014x0001_dexp_udpTest {
    private final ExampleHost host = new ExampleHost("DEV1");
    private DatagramSocket device = null;
    private int port;

    private void start() throws Exception {
        try (DatagramSocket free = new DatagramSocket()) {
            port = free.getLocalPort();
        }
        assertEquals(EProcResult.OK, host.start("" + port));
        device = new DatagramSocket(0, InetAddress.getLoopbackAddress());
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
}
