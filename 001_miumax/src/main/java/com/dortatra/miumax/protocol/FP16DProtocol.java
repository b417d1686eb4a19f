/*
 * Builds and decodes hex-string frames for a serial protocol whose field layouts come from the
 * classpath resource FP-16D.properties. init loads that resource once and fills the type and
 * operation code tables, so every other method needs it to have run first. getTx turns a request
 * key and JSON parameters into a framed, checksummed hex string. checkLength, analyzeType,
 * analyzeContent and analyzeResponseParams take a received frame apart using the frame layout held
 * in format. A layout is a string of parts such as name(bytes,type,...) joined by "+", which Part
 * parses.
 */
package com.dortatra.miumax.protocol;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.dortatra.miumax.model.entity.Operation;

import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.inject.Singleton;

@Singleton
public class FP16DProtocol implements Protocol {
    /**
     * Holds every key of the resource: the frame layout, the type and operation tables, and the
     * data-area layouts of requests and responses, looked up by content key.
     */
    private final Properties properties = new Properties();

    private String format;
    /**
     * Maps a type name to its hex code, built from the comma list "name:code,..." under the key
     * type; analyzeType searches it in reverse.
     */
    private Map<String, String> types;
    private Map<String, String> operations;

    @SuppressWarnings({"unused", "RedundantSuppression"})
    @PostConstruct
    public void init() {
        // A missing resource makes getResourceAsStream return null, so load fails. That error, or
        // a name that appears twice in either list (Collectors.toMap rejects duplicate keys),
        // surfaces at startup as a RuntimeException.
        try (InputStream in = getClass().getResourceAsStream("/FP-16D.properties")) {
            properties.load(in);
            this.format = properties.getProperty("format");
            this.types = Arrays.stream(properties.getProperty("type").split(",")).map(t -> t.split(":"))
                    .collect(Collectors.toMap(t -> t[0], t -> t[1]));
            this.operations = Arrays.stream(properties.getProperty("operation").split(",")).map(t -> t.split(":"))
                    .collect(Collectors.toMap(t -> t[0], t -> t[1]));
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Turns a layout into a regex with one group per part: a byte count n becomes (.{2n}) hex
     * characters and * becomes (.*). For the layout a(1)+b(2)+c(*) the regex is (.{2})(.{4})(.*),
     * so on "0102ff99" asking for b returns "02ff" and asking for c returns "99". The whole input
     * must match, and the first part with the given name wins. A failed match or an unknown name
     * throws.
     */
    public String parseData(String format, String name, String data) {
        StringBuilder sb = new StringBuilder();
        List<Part> parts = Part.getParts(format);
        for (Part part : parts) {
            if (part.args[0].equals("*")) {
                sb.append("(.*)");
            }
            else {
                sb.append("(.{").append(Integer.parseInt(part.args[0]) * 2).append("})");
            }
        }
        Matcher matcher = Pattern.compile(sb.toString()).matcher(data);
        if (matcher.matches()) {
            for (int i = 0; i < parts.size(); i++) {
                if (parts.get(i).name.equals(name)) {
                    return matcher.group(i + 1);
                }
            }
        }
        throw new RuntimeException("Parse data error: " + name + " " + data);
    }

    /**
     * The two listed request contents get 10000 and any other content gets 9000.
     */
    @Override
    public int getTimeout(Operation operation) {
        if (operation.getRequestContent().equals("write.RtoE")) {
            return 10000;
        }
        if (operation.getRequestContent().equals("write.RtoR")) {
            return 10000;
        }
        return 9000;
    }

    /**
     * The key splits on "." into a type name and an operation name, and each is mapped to its
     * code; the full key also selects the data-area layout.
     */
    @Override
    public String getTx(String key, String data) {
        String header = "5a";
        String cmdType = types.get(key.split("\\.")[0]);
        String operation = "000000" + operations.get(key.split("\\.")[1]);
        String content = generateDataArea(properties.getProperty(key), data);
        // The length counts the body bytes plus one for the trailing checksum byte, written as
        // four hex digits.
        String length = String.format("%04x", (cmdType + operation + content).length() / 2 + 1);
        int crc = 0;
        String str = header + length + cmdType + operation + content;
        // The checksum is the byte sum of header, length and body modulo 256; for example, the
        // bytes 5a, ff and ff sum to 0x258 and give "58".
        for (int i = 0; i < str.length() / 2; i++) {
            crc += Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16);
        }
        return str + String.format("%02x", crc % 256);
    }

    /**
     * Hex characters 2-6 hold the declared length. It must equal the number of bytes after the
     * header and the length field, checksum included, which is how getTx writes it. The expected
     * response key is then built as the frame's type name + "." + the rewritten sponsor.content.
     * The frame passes only if the properties hold a layout under that key.
     */
    @Override
    public boolean checkLength(Operation operation, String hexString) {
        if (Integer.parseInt(hexString.substring(2, 6), 16) == (hexString.length() - 6) / 2) {
            String content = operation.getRequestContent();
            String key = rewriteRequestContent(operation.getSponsor() + "." + content);
            String oriContent = analyzeType(hexString) + "." + key;
            return properties.getProperty(oriContent) != null;
        }
        return false;
    }

    /**
     * Looks up the frame's type code in the types table in reverse and returns null when no name
     * has that code. parseData runs again for each entry and throws if the frame does not fit the
     * frame layout.
     */
    @Override
    public String analyzeType(String hexString) {
        return types.entrySet().stream()
                .filter(e -> parseData(format, "type", hexString).equals(e.getValue()))
                .findFirst().map(Map.Entry::getKey).orElse(null);
    }

    /**
     * Does the same reverse lookup for the operation code, against the operations table.
     */
    @Override
    public String analyzeContent(String hexString) {
        return operations.entrySet().stream()
                .filter(e -> parseData(format, "operation", hexString).equals(e.getValue()))
                .findFirst().map(Map.Entry::getKey).orElse(null);
    }

    @Override
    public String analyzeResponseParams(String originContent, String hexString) {
        // This local format is the response's data-area layout and shadows the field. The field is
        // still what the next line uses to cut dataArea out of the whole frame.
        String format = properties.getProperty(originContent);
        if (format == null) {
            throw new RuntimeException("Unknown response content: " + originContent);
        }
        String dataArea = parseData(this.format, "dataArea", hexString);
        List<Part> parts = Part.getParts(format);
        Map<String, Object> map = new HashMap<>();
        try {
            for (Part part : parts) {
                String data = parseData(format, part.name, dataArea);
                if (part.name.equals("hex")) {
                    // constant field, not part of the result
                }
                else {
                    // Each part is decoded by its declared type. int and float read the hex as an
                    // unsigned 32-bit pattern, so "0000000a" is 10 and "3f800000" is 1.0f. boolean
                    // is true only for the value 1. String maps each hex pair to a char, so "4142"
                    // gives "AB". Array keeps the pairs separated by spaces, so "0a0b" gives "0a
                    // 0b".
                    switch (part.args[1]) {
                        case "int" -> map.put(part.name, Integer.parseUnsignedInt(data, 16));
                        case "float" -> map.put(part.name, Float.intBitsToFloat(Integer.parseUnsignedInt(data, 16)));
                        case "boolean" -> map.put(part.name, Integer.parseInt(data, 16) == 1);
                        case "String" -> map.put(part.name, Arrays.stream(data.split("(?<=\\G.{2})"))
                                .map(s -> String.valueOf((char) Integer.parseInt(s, 16)))
                                .collect(Collectors.joining()));
                        case "Array" -> map.put(part.name, String.join(" ", data.split("(?<=\\G.{2})")));
                        default -> throw new RuntimeException("Unknown type: " + part.args[1]);
                    }
                }
            }
            // The result is a JSON object of the fields not named hex; a HashMap gives the keys no
            // order.
            return new ObjectMapper().writeValueAsString(map);
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String rewriteRequestContent(String originContent) {
        // Returns the mapped value when the key exists and otherwise the key itself, so a key
        // without an entry passes through unchanged.
        String content = properties.getProperty(originContent, originContent);
        if (content == null) {
            throw new RuntimeException("Unknown request content: " + originContent);
        }
        return content;
    }

    /**
     * One layout element. name is the text before "(", and args is the comma-separated text inside
     * the parentheses. args[0] is a byte count or *, args[1] is a type, and for hex parts args[2]
     * is the constant value. "gain(4,float)" gives the name gain and the args [4, float]. A
     * segment without "(" throws.
     */
    private static class Part {
        String name;
        String[] args;

        public static List<Part> getParts(String str) {
            return Arrays.stream(str.split("\\+")).map(s -> {
                Part part = new Part();
                part.name = s.split("\\(")[0];
                part.args = s.split("\\(")[1].replace(")", "").split(",");
                return part;
            }).collect(Collectors.toList());
        }
    }

    /**
     * Encodes the JSON parameters into the data area in layout order. Each field is read from the
     * JSON by part name, while hex parts use their constant from the layout. Numbers and booleans
     * are written as zero-padded hex of len*2 digits, so int 300 in a 2-byte field becomes "012c".
     * A float is written as its IEEE bit pattern and a boolean as 1 or 0. Array values have their
     * spaces removed. Any failure is rethrown with the layout and the data in the message.
     */
    private String generateDataArea(String format, String data) {
        try {
            List<Part> parts = Part.getParts(format);
            StringBuilder sb = new StringBuilder();
            Map<String, Object> map = new ObjectMapper().readValue(data, Map.class);
            for (Part part : parts) {
                String str;
                Object obj;
                if (part.name.equals("hex")) {
                    obj = stringToObject(part.args[2], part.args[1]);
                }
                else {
                    obj = map.get(part.name);
                }
                int len = part.args[0].equals("*") ? -1 : Integer.parseInt(part.args[0]);
                switch (part.args[1]) {
                    case "int" -> {
                        // These asserts run only when assertions are enabled. Otherwise a wrong
                        // JSON type fails at the cast below, and the catch wraps that error.
                        assert obj instanceof Number;
                        str = String.format("%0" + len * 2 + "x", ((Number) obj).intValue());
                    }
                    case "float" -> {
                        assert obj instanceof Number;
                        str = String.format("%0" + len * 2 + "x", Float.floatToIntBits(((Number) obj).floatValue()));
                    }
                    case "boolean" -> {
                        assert obj instanceof Boolean;
                        str = String.format("%0" + len * 2 + "x", (boolean) obj ? 1 : 0);
                    }
                    case "Array" -> {
                        assert obj instanceof String;
                        str = ((String) obj).replace(" ", "");
                    }
                    default -> throw new RuntimeException("Unknown type: " + part.args[1]);
                }
                sb.append(str);
            }
            return sb.toString();
        }
        catch (Exception e) {
            throw new RuntimeException("Generate data area error: " + format + " " + data, e);
        }
    }

    /**
     * Parses the constant text of a hex part into the type that the encoding switch expects.
     */
    private Object stringToObject(String value, String type) {
        return switch (type) {
            case "int" -> Integer.parseUnsignedInt(value);
            case "float" -> Float.parseFloat(value);
            case "boolean" -> Boolean.parseBoolean(value);
            default -> throw new RuntimeException("Unknown type: " + type);
        };
    }
}
