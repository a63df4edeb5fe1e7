package stubs.earphone;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * The earphone stand-in: the other end of the RFCOMM socket that Robolectric shadows. It reads the
 * app's link frames (0xAA, the length of the rest as a 7-bit varint, a control byte, a zero byte,
 * then the packet: key (2 bytes, little endian), type, length (2 bytes, little endian), payload)
 * and answers each request from its own small state: the capability query (0x0100) with the
 * commands it is given, the battery query (0x0106) with its levels, the noise reduction query
 * (0x010C, subtype 1: the current mode) with its mode, and the noise reduction set (0x040C: type
 * 1, then the mode index) by taking the mode; any other command gets status 1 (not supported).
 * An answer carries the request's key with bit 15 set and its type; its payload starts with the
 * status (0 for success). A mode that a set changes is then reported as an earphone reports a
 * change of its own: a noise reduction answer (0x810C) of subtype 1 with the new mode.
 */
public final class EarphoneStandIn implements Runnable {
    public static final int CAPABILITY = 0x0100;
    public static final int BATTERY = 0x0106;
    public static final int NOISE_MODE = 0x010C;
    public static final int SET_NOISE_MODE = 0x040C;
    /** Announcing query 0x0105 lets the app send the fit test's set command (0x0405). */
    public static final int FIT_DETECTION = 0x0105;
    public static final int SET_FIT_DETECTION = 0x0405;
    /** The key (as an answer, with bit 15) of the fit test's results. */
    public static final int FIT_RESULT = 0x010A;

    /** The query commands it reports in its capabilities (noise reduction only when added). */
    public final java.util.Set<Integer> commands = new java.util.TreeSet<>(java.util.Arrays.asList(CAPABILITY, BATTERY));
    /** The noise reduction mode in use (the protocol's mode index). */
    public volatile int noiseMode;

    /** Battery level by part: 1 left, 2 right, 3 the box. */
    public final Map<Integer, Integer> batteryLevels = new TreeMap<>();
    /** The parts that are charging. */
    public final Map<Integer, Boolean> charging = new TreeMap<>();
    /** The earbuds (1 left, 2 right) that are in the ear. */
    public final java.util.Set<Integer> inEar = new java.util.concurrent.ConcurrentSkipListSet<>();
    /** The earbuds whose tip doesn't seal the ear. */
    public final java.util.Set<Integer> loose = new java.util.concurrent.ConcurrentSkipListSet<>();
    /** The keys of the requests received, in order. */
    public final java.util.List<Integer> requests = new java.util.concurrent.CopyOnWriteArrayList<>();

    private final InputStream fromApp;
    private final OutputStream toApp;
    private final Thread thread = new Thread(this, "EarphoneStandIn");

    /** The stand-in on the socket that the app gets for the device (Robolectric gives one socket). */
    public EarphoneStandIn(BluetoothDevice device) throws IOException {
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
        // A real socket knows the device it was made for; Robolectric's is made without one.
        ReflectionHelpers.setField(socket, "mDevice", device);
        ShadowBluetoothSocket shadow = Shadow.extract(socket);
        this.fromApp = shadow.getOutputStreamSink();
        this.toApp = shadow.getInputStreamFeeder();
        this.thread.setDaemon(true);
    }

    public void start() {
        this.thread.start();
    }

    @Override
    public void run() {
        try {
            while (true) {
                byte[] packet = readFrame();
                if (packet != null) {
                    answer(packet);
                }
            }
        } catch (IOException e) {
            // the app closed the link
        }
    }

    /** One link frame; null for a frame that is not a whole single packet. */
    private byte[] readFrame() throws IOException {
        int first = readByte();
        if (first != 0xAA) {
            return null;
        }
        int length = 0;
        int shift = 0;
        int part;
        do {
            part = readByte();
            length |= (part & 0x7f) << shift;
            shift += 7;
        } while ((part & 0x80) != 0);
        byte[] rest = new byte[length];
        for (int read = 0; read < length; ) {
            int n = this.fromApp.read(rest, read, length - read);
            if (n < 0) {
                throw new IOException("closed");
            }
            read += n;
        }
        // Control byte 0 is a single frame, then a zero byte and the packet.
        if (length < 7 || (rest[0] & 3) != 0) {
            return null;
        }
        byte[] packet = new byte[length - 2];
        System.arraycopy(rest, 2, packet, 0, packet.length);
        return packet;
    }

    private int readByte() throws IOException {
        int value = this.fromApp.read();
        if (value < 0) {
            throw new IOException("closed");
        }
        return value;
    }

    private void answer(byte[] request) throws IOException {
        int key = (request[0] & 0xff) | ((request[1] & 0xff) << 8);
        int type = request[2] & 0xff;
        this.requests.add(key);
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        switch (key) {
            case CAPABILITY: {
                payload.write(0);
                // Bit n stands for query command 0x0100 + n.
                byte[] bits = new byte[8];
                for (int command : this.commands) {
                    int bit = command - 0x0100;
                    bits[bit / 8] |= (byte) (1 << (bit % 8));
                }
                payload.write(bits);
                break;
            }
            case BATTERY: {
                payload.write(0);
                payload.write(this.batteryLevels.size());
                for (Map.Entry<Integer, Integer> level : this.batteryLevels.entrySet()) {
                    payload.write(level.getKey());
                    boolean isCharging = Boolean.TRUE.equals(this.charging.get(level.getKey()));
                    payload.write(level.getValue() | (isCharging ? 0x80 : 0));
                }
                break;
            }
            case NOISE_MODE: {
                // Subtype 1 asks for the mode in use; the answer repeats the subtype.
                if (request.length > 5 && request[5] == 1) {
                    payload.write(0);
                    payload.write(1);
                    payload.write(this.noiseMode);
                } else {
                    payload.write(1);
                }
                break;
            }
            case SET_NOISE_MODE: {
                if (request.length > 6 && request[5] == 1) {
                    boolean changed = this.noiseMode != (request[6] & 0xff);
                    this.noiseMode = request[6] & 0xff;
                    send(0x8000 | key, type, new byte[]{0});
                    if (changed) {
                        send(0x8000 | NOISE_MODE, type, new byte[]{0, 1, (byte) this.noiseMode});
                    }
                    return;
                }
                payload.write(1);
                break;
            }
            case SET_FIT_DETECTION:
                fitDetection(request, type);
                return;
            default:
                payload.write(1);
                break;
        }
        send(0x8000 | key, type, payload.toByteArray());
    }

    /**
     * The fit test: status 1 starts it and the earphone then measures each earbud: 1 a good fit, 2
     * a tip to adjust, 0 no result (out of the ear). It reports them (status, count, then earbud and
     * result each); status 0 stops it.
     */
    private void fitDetection(byte[] request, int type) throws IOException {
        if (request.length < 6) {
            send(0x8000 | SET_FIT_DETECTION, type, new byte[]{1});
            return;
        }
        send(0x8000 | SET_FIT_DETECTION, type, new byte[]{0});
        if (request[5] == 1) {
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            result.write(0);
            result.write(2);
            for (int earbud = 1; earbud <= 2; earbud++) {
                result.write(earbud);
                result.write(!this.inEar.contains(earbud) ? 0 : this.loose.contains(earbud) ? 2 : 1);
            }
            send(0x8000 | FIT_RESULT, type, result.toByteArray());
        }
    }

    private void send(int key, int type, byte[] payload) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(0);
        body.write(0);
        body.write(key & 0xff);
        body.write((key >> 8) & 0xff);
        body.write(type);
        body.write(payload.length & 0xff);
        body.write((payload.length >> 8) & 0xff);
        body.write(payload);
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0xAA);
        int length = body.size();
        do {
            int part = length & 0x7f;
            length >>>= 7;
            frame.write(length != 0 ? part | 0x80 : part);
        } while (length != 0);
        body.writeTo(frame);
        this.toApp.write(frame.toByteArray());
        this.toApp.flush();
    }
}
