/*
 * Wraps a jSerialComm port for request and response exchanges written as hex text. openPort sets
 * up and opens the port and registers a listener that appends incoming bytes to a shared buffer.
 * send clears that buffer, writes the request, and polls the buffer until a caller-supplied test
 * accepts it or the time runs out.
 */
package com.dortatra.miumax.serialport;

import com.fazecast.jSerialComm.SerialPortDataListener;
import com.fazecast.jSerialComm.SerialPortEvent;
import com.dortatra.miumax.model.param.SerialPortParam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

public class SerialPort {

    /**
     * The listener appends here from jSerialComm's event thread while send reads it, so a
     * synchronized StringBuffer is used.
     */
    private final StringBuffer receive = new StringBuffer();

    private com.fazecast.jSerialComm.SerialPort port;

    public static List<SerialPortParam> listAll() {
        return Arrays.stream(com.fazecast.jSerialComm.SerialPort.getCommPorts()).map(commPort -> {
            final SerialPortParam param = new SerialPortParam();
            param.setPortName(commPort.getSystemPortName());
            param.setPortDescription(commPort.getDescriptivePortName());
            return param;
        }).collect(Collectors.toList());
    }

    public static SerialPort openPort(final String portName) {
        final SerialPort serialPort = new SerialPort();
        serialPort.port = com.fazecast.jSerialComm.SerialPort.getCommPort(portName);
        serialPort.port.setComPortParameters(115200, 8, 1, com.fazecast.jSerialComm.SerialPort.NO_PARITY);
        serialPort.port.addDataListener(new SerialPortDataListener() {
            public int getListeningEvents() {
                return com.fazecast.jSerialComm.SerialPort.LISTENING_EVENT_DATA_AVAILABLE;
            }

            public void serialEvent(SerialPortEvent event) {
                if (event.getEventType() != com.fazecast.jSerialComm.SerialPort.LISTENING_EVENT_DATA_AVAILABLE) return;
                // The array is sized to the bytes available now, and numRead, not the array
                // length, bounds the hex conversion.
                final byte[] bytes = new byte[serialPort.port.bytesAvailable()];
                final int numRead = serialPort.port.readBytes(bytes, bytes.length);
                // received bytes are buffered as lowercase hex text
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < numRead; i++) {
                    sb.append(String.format("%02x", bytes[i]));
                }
                serialPort.receive.append(sb);
            }
        });
        // Returns null instead of throwing when the port cannot be opened, so callers must check
        // the result.
        if (serialPort.port.openPort()) {
            return serialPort;
        } else {
            return null;
        }
    }

    public void closePort() {
        port.closePort();
    }

    /**
     * Splits the input into two-character pieces from the start, and an odd-length input ends with
     * a single character: "a1b2c" gives "a1", "b2", "c".
     */
    public List<String> splitString(String input) {
        List<String> parts = new ArrayList<>();

        for (int i = 0; i < input.length(); i += 2) {
            if (i + 1 < input.length()) {
                parts.add(input.substring(i, i + 2));
            } else {
                parts.add(input.substring(i));
            }
        }

        return parts;
    }

    /**
     * Returns the whole hex buffer once testComplete returns true. It returns null if the port is
     * closed, the write fails, bytesAvailable reports -1, the wait times out or the thread is
     * interrupted. Because the method is synchronized, only one exchange runs at a time per
     * instance.
     */
    public synchronized String send(final String message, final int timeout,final Function<String,Boolean> testComplete) {
        if (!port.isOpen()) {
            return null;
        }
        receive.delete(0, receive.length());
        // Each piece is parsed as base 16 and narrowed to a byte, so "ff" becomes 255 and then
        // byte -1. A non-hex piece throws NumberFormatException.
        Integer[] data = splitString(message).stream().map(item -> Integer.parseInt(item, 16)).toArray(Integer[]::new);
        final byte[] array = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            array[i] = data[i].byteValue();
        }
        final int writeCount = port.writeBytes(array, array.length);
        if (writeCount == -1) {
            return null;
        }
        try {
            // poll every 5 ms until the response is complete or the timeout elapses
            for (int i = 0; i<= timeout / 5; i++) {
                // The loop runs timeout / 5 + 1 times, so a timeout of 100 gives 21 polls of 5 ms,
                // about 105 ms. A timeout under 5 still gets one poll.
                Thread.sleep(5);
                final int available = port.bytesAvailable();
                if (available == -1) {
                    return null;
                } else if (testComplete.apply(receive.toString())) {
                    return receive.toString();
                }
            }
            return null;
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Catching InterruptedException clears the interrupt flag, so this call restores it
            // for the caller.
            Thread.currentThread().interrupt();
            return null;
        }
    }

    public com.fazecast.jSerialComm.SerialPort getPort() {
        return port;
    }
}
