/*
 * Tests FP16DProtocol in both directions. The first test covers request keys, frame building and
 * timeouts; the second covers reply length checks, classifying a reply frame and turning its data
 * into JSON parameters. Both tests compare against fixed hex frames.
 */
package com.dortatra.miumax.protocol;

import com.dortatra.miumax.model.entity.Operation;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class FP16DProtocolTest {

    private final FP16DProtocol protocol = new FP16DProtocol();

    {
        // An instance initializer, so init runs on the fresh protocol of every test instance
        // before any test method uses it.
        protocol.init();
    }

    private static Operation op(String sponsor, String requestContent) {
        Operation operation = new Operation();
        operation.setSponsor(sponsor);
        operation.setRequestContent(requestContent);
        return operation;
    }

    @Test
    void framesAreBuiltFromTheRewrittenKeyAndTheRowJson() {
        // A sponsor-based key is rewritten to the frame key that getTx takes, while a key already
        // in that form passes through unchanged.
        assertEquals("write.channelGain", protocol.rewriteRequestContent("channelGain.write.gain"));
        assertEquals("write.eqQ", protocol.rewriteRequestContent("channelEQ.write.q"));
        assertEquals("write.unknown", protocol.rewriteRequestContent("write.unknown"));
        // header, length (bytes after it, checksum included), type, 000000, operation, data, byte sum
        assertEquals("5a000b020000003103c053333314", protocol.getTx("write.channelGain", "{\"channelId\":3,\"gain\":-3.3,\"id\":\"x\"}"));
        assertEquals("5a000701000000010063", protocol.getTx("read.info", "{}"));
        // Only the start of these frames is checked, so the bytes that follow, including the
        // checksum, are not pinned by this test.
        assertTrue(protocol.getTx("write.eqQ", "{\"channelId\":2,\"eqId\":6,\"q\":70}").startsWith("5a000a020000003802060046"));
        assertTrue(protocol.getTx("write.channelPhase", "{\"channelId\":3,\"phase\":180}").startsWith("5a0009020000003303" + "00b4"));
        assertTrue(protocol.getTx("write.channelPreset", "{\"autoMode\":true,\"mixMode\":false,\"coaxOptStatus\":4,\"name1\":1,\"enabled1\":true,"
                + "\"name2\":2,\"enabled2\":false,\"name3\":3,\"enabled3\":false,\"name4\":5,\"enabled4\":false}").contains("27010004000101020003000500"));
        // The timeout depends on the operation's sponsor and request key: 10000 for the audio
        // write and 9000 for the gain write.
        assertEquals(10000, protocol.getTimeout(op("audio.operation", "write.RtoE")));
        assertEquals(9000, protocol.getTimeout(op("channelGain", "write.gain")));
    }

    @Test
    void repliesAreCheckedByLengthAndLayoutAndParsed() {
        Operation gain = op("channelGain", "write.gain");
        // One well-formed reply is accepted. The frame cut short and the frame with altered bytes
        // are both rejected.
        assertTrue(protocol.checkLength(gain, "5a000703000000310095"));
        assertFalse(protocol.checkLength(gain, "5a0007030000003100"));
        assertFalse(protocol.checkLength(gain, "5a000702000000310094"));
        assertTrue(protocol.checkLength(op("audio.setting", "read.total&size"), "5a000a03000000111d410800de"));
        assertEquals("reply", protocol.analyzeType("5a000a03000000111d410800de"));
        assertEquals("paramInfo", protocol.analyzeContent("5a000a03000000111d410800de"));
        // Comparing lengths with the expected JSON catches any extra fields, and the contains
        // check then pins the total value.
        assertEquals("{\"total\":7489,\"size\":2048}".length(), protocol.analyzeResponseParams("reply.read.paramInfo", "5a000a03000000111d410800de").length());
        assertTrue(protocol.analyzeResponseParams("reply.read.paramInfo", "5a000a03000000111d410800de").contains("\"total\":7489"));
        assertEquals("{\"info\":\"A FP\"}", protocol.analyzeResponseParams("reply.read.info", "5a000a0300000001412046500f"));
        // The params come back as space-separated hex byte pairs next to the single count.
        assertEquals("{\"single\":2,\"params\":\"0a ff\"}", protocol.analyzeResponseParams("reply.read.params", "5a000b0300000012" + "0002" + "0aff" + "00"));
        assertEquals("{}", protocol.analyzeResponseParams("reply.write.channelGain", "5a000703000000310095"));
        // A reply key the protocol does not know throws instead of returning empty parameters.
        assertThrows(RuntimeException.class, () -> protocol.analyzeResponseParams("reply.write.nothing", "5a000703000000310095"));
    }
}
