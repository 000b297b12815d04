/*
 * Decodes a raw DEXP datagram. The uid is the ASCII text before the first zero byte in bytes 0–63,
 * byte 64 is the code, and bytes 65–66 give the body length from offset 80.
 */
package ru.p5277.cip.dexp;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

//DEXP datagram, see README
public class DEXPPacket {
    private final String uid;
    private final ECode code;
    private final byte[] bodyData;

    public DEXPPacket(byte[] _data) {
        int end = 0;
        while (end < 64 && 0 != _data[end]) {
            end++;
        }
        uid = new String(_data, 0, end, StandardCharsets.US_ASCII);
        code = ECode.get(_data[64] & 0xff);
        // Big-endian, so bytes 0x01, 0x02 give 258; a zero length leaves the body null rather than
        // empty.
        int length = (_data[65] & 0xff) << 8 | _data[66] & 0xff;
        bodyData = 0 == length ? null : Arrays.copyOfRange(_data, 80, 80 + length);
    }

    public String getUId() {
        return uid;
    }

    public ECode getCode() {
        return code;
    }

    public byte[] getBodyData() {
        return bodyData;
    }
}
