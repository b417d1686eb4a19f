/*
 * Stand-in for the FP16D DSP: not the real device. A plain program that answers the program's
 * serial protocol, built from the same /FP-16D.properties, with plain device state: the info text,
 * the preset id, a working 7489-byte parameter image and six stored ones (loaded from
 * /factory/FP-16.factory.fp), and the flash written during an upgrade. It reads request frames on
 * stdin and writes exactly one reply frame per request on stdout, so socat can put it behind a
 * pseudo terminal:
 *   socat pty,raw,echo=0,link=/dev/ttyUSB9 EXEC:"java -cp stubs/target/classes\:001_miumax/src/main/resources fp16d.Fp16dDevice"
 * Each decoded request is logged on stderr. After write.bootloader it answers nothing until the
 * next read.info, as the device does while it restarts into its bootloader (the program's request
 * times out, it drops the port and finds the device again).
 */
package fp16d;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

public class Fp16dDevice {

    static final int TOTAL = 7489;
    static final List<String> IDS = List.of("channelId", "eqId", "filterId", "inputIndex", "outputIndex");

    final Properties props = new Properties();
    final Map<String, String> typeByCode = new HashMap<>();
    final Map<String, String> opByCode = new HashMap<>();
    final String replyCode;

    String info = "A FP-16DDSP V1.00";
    int presetId, step, readPtr, writePtr;
    boolean restarting;
    byte[] image;
    final byte[][] stored = new byte[6][];
    final Map<String, byte[]> flash = new HashMap<>();

    public Fp16dDevice() throws IOException {
        try (InputStream in = Fp16dDevice.class.getResourceAsStream("/FP-16D.properties")) {
            props.load(in);
        }
        Map<String, String> types = codes("type");
        types.forEach((name, code) -> typeByCode.put(code, name));
        codes("operation").forEach((name, code) -> opByCode.put(code, name));
        replyCode = types.get("reply");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(
                Fp16dDevice.class.getResourceAsStream("/factory/FP-16.factory.fp"), StandardCharsets.UTF_8))) {
            byte[] factory = hex(r.lines().collect(Collectors.joining(" ")));
            for (int i = 0; i < 6; i++) stored[i] = Arrays.copyOf(factory, TOTAL);
        }
        image = stored[0].clone();
    }

    Map<String, String> codes(String key) {
        return Arrays.stream(props.getProperty(key).split(",")).map(t -> t.split(":"))
                .collect(Collectors.toMap(t -> t[0], t -> t[1]));
    }

    public static void main(String[] args) throws IOException {
        Fp16dDevice device = new Fp16dDevice();
        log("ready: %s, preset %d", device.info, device.presetId);
        DataInputStream in = new DataInputStream(new BufferedInputStream(System.in));
        OutputStream out = new FileOutputStream(FileDescriptor.out);
        try {
            while (true) {
                int header = in.readUnsignedByte();
                if (header != 0x5a) {
                    log("skipped byte %02x (no header)", header);
                    continue;
                }
                int length = in.readUnsignedShort();
                byte[] rest = in.readNBytes(length);
                if (rest.length < length) throw new EOFException();
                byte[] reply = device.handle(length, rest);
                if (reply != null) {
                    out.write(reply);
                    out.flush();
                }
            }
        } catch (EOFException e) {
            log("input closed");
        }
    }

    /** One request frame (after header and length) in, one reply frame out, or null when refused. */
    byte[] handle(int length, byte[] rest) {
        int sum = 0x5a + (length >> 8) + (length & 0xff);
        for (int i = 0; i < rest.length - 1; i++) sum += rest[i] & 0xff;
        if (length < 6 || (sum & 0xff) != (rest[length - 1] & 0xff) || rest[1] != 0 || rest[2] != 0 || rest[3] != 0) {
            log("refused frame 5a%04x%s (length, reserved bytes or checksum wrong)", length, hex(rest));
            return null;
        }
        String key = typeByCode.get(String.format("%02x", rest[0])) + "." + opByCode.get(String.format("%02x", rest[4]));
        String layout = props.getProperty(key);
        if (layout == null) {
            log("refused frame %s: unknown request %s", hex(rest), key);
            return null;
        }
        if (restarting && !key.equals("read.info")) {
            log("%s: no answer, restarting into the bootloader", key);
            return null;
        }
        restarting = false;
        Map<String, byte[]> fields = decode(layout, Arrays.copyOfRange(rest, 5, length - 1));
        log("%s", fields.entrySet().stream().filter(e -> !e.getKey().equals("hex"))
                .map(e -> " " + e.getKey() + "=" + show(layout, e.getKey(), e.getValue())).collect(Collectors.joining("", key, "")));
        Map<String, Object> reply = new HashMap<>();
        switch (key) {
            case "read.info" -> reply.put("info", info);
            case "read.step" -> reply.put("step", step = (step + 1) & 0xff);
            case "write.bootloader" -> {
                info = "B" + info.substring(1);
                restarting = true;
            }
            case "write.reboot" -> info = "A" + info.substring(1);
            case "read.presetId" -> reply.put("presetId", presetId);
            case "write.presetId" -> presetId = number(fields.get("presetId"));
            case "read.paramInfo" -> {
                readPtr = writePtr = 0;
                reply.put("total", TOTAL);
                reply.put("size", 2048);
            }
            case "read.params" -> {
                int end = Math.min(TOTAL, readPtr + number(fields.get("single")));
                reply.put("params", Arrays.copyOfRange(image, readPtr, end));
                reply.put("single", end - readPtr);
                readPtr = end;
            }
            case "write.params" -> {
                byte[] chunk = fields.get("params");
                int n = Math.min(chunk.length, TOTAL - writePtr);
                System.arraycopy(chunk, 0, image, writePtr, n);
                writePtr += n;
            }
            case "write.EtoR" -> image = stored[presetId].clone();
            case "write.RtoE" -> stored[presetId] = image.clone();
            case "write.pfm", "write.dfm", "write.efm" -> {
                String name = key.substring(6);
                flash.put(name + number(fields.get("address")), fields.get(name));
            }
            case "read.pfm", "read.dfm" -> {
                String name = key.substring(5);
                byte[] empty = new byte[name.equals("pfm") ? 256 : 32];
                Arrays.fill(empty, (byte) 0xff);
                reply.put(name, flash.getOrDefault(name + number(fields.get("address")), empty));
            }
            case "read.efm" -> {
                byte[] data = flash.getOrDefault("efm" + number(fields.get("address")), new byte[0]);
                reply.put("size", data.length);
                reply.put("efm", data);
            }
            default -> apply(key.substring(key.indexOf('.') + 1), fields);
        }
        String data = encode(props.getProperty(typeByCode.get(replyCode) + "." + key), reply);
        String frame = String.format("5a%04x%s000000%02x%s", data.length() / 2 + 6, replyCode, rest[4], data);
        byte[] bytes = hex(frame);
        int crc = 0;
        for (byte b : bytes) crc += b & 0xff;
        return hex(frame + String.format("%02x", crc & 0xff));
    }

    /** Applies a single-parameter write to the working image, where the image layout places it. */
    void apply(String op, Map<String, byte[]> fields) {
        int[] id = fields.entrySet().stream().filter(e -> IDS.contains(e.getKey())).mapToInt(e -> number(e.getValue())).toArray();
        int a = id.length > 0 ? id[0] : 0, b = id.length > 1 ? id[1] : 0;
        int input = 5 + a * 86, point = input + 6 + b * 5, channel = 2113 + a * 336, eq = channel + 12 + b * 10, filter = channel + 322 + b * 7;
        int offset = switch (op) {
            case "mute" -> 0;
            case "volume" -> 1;
            case "inputEnabled" -> input;
            case "inputGain" -> input + 1;
            case "inputReversed" -> input + 5;
            case "mixerEnabled" -> point;
            case "mixerGain" -> point + 1;
            case "channelPreset" -> 2069;
            case "presetFilterType" -> 2081 + a;
            case "channelEnabled" -> channel;
            case "channelGain" -> channel + 1;
            case "channelDelay" -> channel + 5;
            case "channelPhase" -> channel + 9;
            case "eqBypass" -> channel + 11;
            case "eqFrequency" -> eq;
            case "eqBoost" -> eq + 2;
            case "eqType" -> eq + 6;
            case "eqQ" -> eq + 7;
            case "eqEnabled" -> eq + 9;
            case "filterFrequency" -> filter;
            case "filterType" -> filter + 4;
            case "filterOrder" -> filter + 5;
            default -> -1;
        };
        if (offset < 0) return;
        for (Map.Entry<String, byte[]> e : fields.entrySet()) {
            if (IDS.contains(e.getKey())) continue;
            byte[] v = e.getValue();
            if (offset + v.length > TOTAL) return;
            System.arraycopy(v, 0, image, offset, v.length);
            offset += v.length;
        }
    }

    /** Splits a data area by a layout: part name to its bytes, in layout order. */
    static Map<String, byte[]> decode(String layout, byte[] data) {
        String[] parts = layout.split("\\+");
        int fixed = 0;
        for (String p : parts) if (!len(p).equals("*")) fixed += Integer.parseInt(len(p));
        Map<String, byte[]> fields = new LinkedHashMap<>();
        int at = 0;
        for (String p : parts) {
            int n = len(p).equals("*") ? Math.max(0, data.length - fixed) : Integer.parseInt(len(p));
            fields.put(p.substring(0, p.indexOf('(')), Arrays.copyOfRange(data, Math.min(at, data.length), Math.min(at + n, data.length)));
            at += n;
        }
        return fields;
    }

    /** Builds a reply data area from a layout; hex parts of any length give one 00 byte. */
    static String encode(String layout, Map<String, Object> values) {
        StringBuilder sb = new StringBuilder();
        for (String p : layout.split("\\+")) {
            Object v = values.get(p.substring(0, p.indexOf('(')));
            if (v instanceof Integer i) sb.append(String.format("%0" + Integer.parseInt(len(p)) * 2 + "x", i));
            else if (v instanceof String s) sb.append(hex(s.getBytes(StandardCharsets.US_ASCII)));
            else if (v instanceof byte[] bytes) sb.append(hex(bytes));
            else sb.append("00");
        }
        return sb.toString();
    }

    static String len(String part) {
        return part.substring(part.indexOf('(') + 1).replace(")", "").split(",")[0];
    }

    static String show(String layout, String name, byte[] v) {
        String type = Arrays.stream(layout.split("\\+")).filter(p -> p.startsWith(name + "(")).findFirst()
                .map(p -> p.replace(")", "").split(",")[1]).orElse("");
        return switch (type) {
            case "int" -> String.valueOf(number(v));
            case "float" -> String.valueOf(ByteBuffer.wrap(v).getFloat());
            case "boolean" -> String.valueOf(number(v) == 1);
            default -> v.length + "B[" + hex(Arrays.copyOf(v, Math.min(8, v.length))) + (v.length > 8 ? "…]" : "]");
        };
    }

    static int number(byte[] v) {
        int n = 0;
        for (byte b : v) n = (n << 8) | (b & 0xff);
        return n;
    }

    static byte[] hex(String s) {
        s = s.replace(" ", "");
        byte[] bytes = new byte[s.length() / 2];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
        return bytes;
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    static void log(String format, Object... args) {
        System.err.println("[fp16d] " + String.format(format, args));
    }
}
