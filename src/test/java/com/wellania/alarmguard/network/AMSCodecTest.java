/*
 * Unit tests for AMSCodec's wire format without Android. They check that encode and decode
 * round-trip every header field and the body, and that decode parses known bodies into model
 * objects. They also cover single-byte ping and pong packages, and the inputs decode refuses.
 */
package com.wellania.alarmguard.network;

import com.wellania.alarmguard.network.exception.AMSParseException;
import com.wellania.alarmguard.network.gpb.HandShakeOuterClass.HandShakeServer;

import org.junit.Test;

import static org.junit.Assert.*;

public class AMSCodecTest {
    private final AMSCodec codec = new AMSCodec();

    private static ProtocolData frame(int type, int payloadType, int seq, int classId, int functionId, byte[] body) {
        ProtocolData d = new ProtocolData();
        d.setType((byte) type);
        d.setPayloadType((byte) payloadType);
        d.setSeq(seq);
        d.setClassId((byte) classId);
        d.setFunctionId(functionId);
        d.setModel(body);
        return d;
    }

    @Test
    public void encodeDecodeRoundTrip() throws Exception {
        // The expected bytes show the two-byte sequence 0x12 0x34 in bytes 2 and 3. Bytes 4 and 5,
        // 0x2A 0xBC, hold class id 2 together with function id 0xABC, and the body bytes follow.
        byte[] wire = codec.encode(frame(1, 2, 0x1234, 2, 0xABC, new byte[]{7, 8}));
        assertArrayEquals(new byte[]{0x41, 0x20, 0x12, 0x34, 0x2A, (byte) 0xBC, 7, 8}, wire);
        ProtocolData d = codec.decode(wire);
        assertEquals(1, d.getType());
        assertEquals(2, d.getPayloadType());
        assertEquals(0x1234, d.getSeq());
        assertEquals(2, d.getClassId());
        assertEquals(0xABC, d.getFunctionId());
        assertArrayEquals(new byte[]{7, 8}, d.getModel());

        byte[] body = HandShakeServer.newBuilder().setSessionId("s1").build().toByteArray();
        // Sequence 0xFFFF survives the round trip, so it is read back unsigned. For this frame,
        // decode also parses the body into a HandShakeServer.
        d = codec.decode(codec.encode(frame(2, 1, 0xFFFF, 1, 2, body)));
        assertEquals(0xFFFF, d.getSeq());
        assertEquals("s1", ((HandShakeServer) d.getModelObject()).getSessionId());

        // For a type 3 frame the sequence 9 is not carried and decodes as 0. A null body decodes
        // as an empty array, and the function id 0x100 is kept.
        d = codec.decode(codec.encode(frame(3, 0, 9, 1, 0x100, null)));
        assertEquals(3, d.getType());
        assertEquals(0, d.getSeq());
        assertEquals(0x100, d.getFunctionId());
        assertEquals(0, d.getModel().length);
    }

    @Test
    public void pingAndPong() {
        assertTrue(codec.isPingPackage(new byte[]{codec.getPingPackage()}));
        assertTrue(codec.isPongPackage(new byte[]{codec.getPongPackage()}));
        assertFalse(codec.isPingPackage(new byte[]{codec.getPongPackage()}));
        assertFalse(codec.isPongPackage(new byte[]{codec.getPingPackage()}));
        // A four-byte frame is not taken for a ping.
        assertFalse(codec.isPingPackage(new byte[]{0x11, 0x20, 0x10, 0x01}));
    }

    @Test
    public void decodeRejectsShortFrameAndOtherVersion() {
        // A one-byte input is too short for a header. A six-byte frame starting with 0x42 instead
        // of 0x41 is refused too.
        assertThrows(AMSParseException.class, () -> codec.decode(new byte[]{0x11}));
        assertThrows(AMSParseException.class, () -> codec.decode(new byte[]{0x42, 0, 0, 1, 0x10, 2}));
    }
}
