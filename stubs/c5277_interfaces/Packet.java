// Stand-in for the host's plug-in API.
package c5277_interfaces;

import c5277_interfaces.enums.EProcResult;

public class Packet {
    private byte[] data = null;

    public Packet(EProcResult _result) {
    }

    public Packet(byte[] _data) {
        data = _data;
    }

    public byte[] getData() {
        return data;
    }
}
