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
 * change of its own: a noise reduction answer (0x810C) of subtype 1 with the new mode. Its
 * equalizers answer the list query (0x0122) and take the equalizer set (0x0418); a taken set is
 * reported as a new list (0x8122). Its handhelds answer 0x0112 and take the actions of 0x0412
 * (connect, disconnect, unpair), reported as a new list (0x8112).
 */
public final class EarphoneStandIn implements Runnable {
    public static final int CAPABILITY = 0x0100;
    public static final int BATTERY = 0x0106;
    public static final int NOISE_MODE = 0x010C;
    public static final int SET_NOISE_MODE = 0x040C;
    /** The equalizers (bit 0x22 of the capability). */
    public static final int ALL_EQ = 0x0122;
    /** Bit 0x18 of the capability: the equalizer set (0x0418) and its query. */
    public static final int EQ = 0x0118;
    public static final int SET_EQ = 0x0418;
    /** The handhelds it is linked with (bit 0x12: the query and the action 0x0412). */
    public static final int HANDHELDS = 0x0112;
    public static final int SET_HANDHELD = 0x0412;

    /** The query commands it reports in its capabilities (noise reduction only when added). */
    public final java.util.Set<Integer> commands = new java.util.TreeSet<>(java.util.Arrays.asList(CAPABILITY, BATTERY));
    /** The noise reduction mode in use (the protocol's mode index). */
    public volatile int noiseMode;

    /** The equalizers, in the order the earphone lists them. */
    public final java.util.List<Equalizer> equalizers = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** The handhelds it is paired with, in the order it lists them. */
    public final java.util.List<Handheld> handhelds = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Battery level by part: 1 left, 2 right, 3 the box. */
    public final Map<Integer, Integer> batteryLevels = new TreeMap<>();
    /** The parts that are charging. */
    public final Map<Integer, Boolean> charging = new TreeMap<>();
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
            case ALL_EQ: {
                payload.write(0);
                writeEqualizers(payload);
                break;
            }
            case SET_EQ: {
                boolean taken = request.length > 5 && setEqualizer(request, 5);
                send(0x8000 | key, type, new byte[]{(byte) (taken ? 0 : 1)});
                if (taken) {
                    ByteArrayOutputStream list = new ByteArrayOutputStream();
                    list.write(0);
                    writeEqualizers(list);
                    send(0x8000 | ALL_EQ, type, list.toByteArray());
                }
                return;
            }
            case HANDHELDS: {
                payload.write(0);
                writeHandhelds(payload);
                break;
            }
            case SET_HANDHELD: {
                boolean taken = request.length >= 5 + 8 && setHandheld(request, 5);
                send(0x8000 | key, type, new byte[]{(byte) (taken ? 0 : 1)});
                if (taken) {
                    ByteArrayOutputStream list = new ByteArrayOutputStream();
                    list.write(0);
                    writeHandhelds(list);
                    send(0x8000 | HANDHELDS, type, list.toByteArray());
                }
                return;
            }
            default:
                payload.write(1);
                break;
        }
        send(0x8000 | key, type, payload.toByteArray());
    }

    /** One equalizer: id, chosen, name, gain range, and each band's frequency and gain. */
    public static final class Equalizer {
        public int id;
        public boolean selected;
        public String name;
        public int min;
        public int max;
        public int[] frequency;
        public int[] gain;

        public Equalizer(int id, String name, int min, int max, int[] frequency, int[] gain) {
            this.id = id;
            this.name = name;
            this.min = min;
            this.max = max;
            this.frequency = frequency;
            this.gain = gain;
        }
    }

    /** A paired handheld: its address, name, connection state (2 connected, 0 not) and type. */
    public static final class Handheld {
        public final String address;
        public final String name;
        public int state;
        public boolean current;
        public int type;

        public Handheld(String address, String name, int state, boolean current) {
            this.address = address;
            this.name = name;
            this.state = state;
            this.current = current;
        }
    }

    /** The count, then each handheld: address (6 bytes), state, flags (1 this phone), type, name length, name. */
    private void writeHandhelds(ByteArrayOutputStream out) throws IOException {
        out.write(this.handhelds.size());
        for (Handheld handheld : this.handhelds) {
            for (String part : handheld.address.split(":")) {
                out.write(Integer.parseInt(part, 16));
            }
            byte[] name = handheld.name.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            out.write(handheld.state);
            out.write(handheld.current ? 1 : 0);
            out.write(handheld.type);
            out.write(name.length);
            out.write(name);
        }
    }

    /**
     * Takes a handheld action (1 connect, 2 disconnect, 3 unpair, then the handheld's address);
     * false, taking nothing, for a handheld it doesn't hold or an action that changes nothing.
     */
    private boolean setHandheld(byte[] request, int at) {
        StringBuilder address = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            address.append(i > 0 ? ":" : "").append(String.format(java.util.Locale.US, "%02X", request[at + 1 + i] & 0xff));
        }
        for (Handheld handheld : this.handhelds) {
            if (handheld.address.equals(address.toString())) {
                switch (request[at]) {
                    case 1:
                        return handheld.state != 2 && (handheld.state = 2) == 2;
                    case 2:
                        return handheld.state != 0 && (handheld.state = 0) == 0;
                    case 3:
                        return this.handhelds.remove(handheld);
                    default:
                        return false;
                }
            }
        }
        return false;
    }

    /** The count, then each equalizer (as in the 0x0418 request after its action byte). */
    private void writeEqualizers(ByteArrayOutputStream out) throws IOException {
        out.write(this.equalizers.size());
        for (Equalizer eq : this.equalizers) {
            byte[] name = eq.name.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            out.write(eq.id);
            out.write(eq.selected ? 1 : 0);
            out.write(name.length);
            out.write(name);
            out.write(eq.min);
            out.write(eq.max);
            out.write(eq.gain.length);
            for (int b = 0; b < eq.gain.length; b++) {
                out.write(eq.frequency[b] & 0xff);
                out.write((eq.frequency[b] >> 8) & 0xff);
                out.write(eq.gain[b]);
            }
        }
    }

    /**
     * Takes an equalizer set (action 1 add, 2 change, 3 delete, then the equalizer); false, taking
     * nothing, for an unknown id, an id added twice, or a gain outside the equalizer's range. A
     * chosen equalizer is the only one chosen.
     */
    private boolean setEqualizer(byte[] request, int at) {
        int action = request[at];
        int id = request[at + 1] & 0xff;
        boolean selected = request[at + 2] == 1;
        int nameLength = request[at + 3] & 0xff;
        int pos = at + 4;
        String name = new String(request, pos, nameLength, java.nio.charset.StandardCharsets.UTF_8);
        pos += nameLength;
        int min = request[pos];
        int max = request[pos + 1];
        int bands = request[pos + 2] & 0xff;
        pos += 3;
        int[] frequency = new int[bands];
        int[] gain = new int[bands];
        for (int b = 0; b < bands; b++, pos += 3) {
            frequency[b] = (request[pos] & 0xff) | ((request[pos + 1] & 0xff) << 8);
            gain[b] = request[pos + 2];
        }
        Equalizer held = null;
        for (Equalizer eq : this.equalizers) {
            if (eq.id == id) {
                held = eq;
            }
        }
        if (action == 3) {
            return held != null && this.equalizers.remove(held);
        }
        if ((action == 1) == (held != null) || (action != 1 && action != 2)) {
            return false;
        }
        Equalizer range = held != null ? held : new Equalizer(id, name, min, max, frequency, gain);
        for (int value : gain) {
            if (value < range.min || value > range.max) {
                return false;
            }
        }
        if (held == null) {
            held = range;
            this.equalizers.add(held);
        }
        held.name = name;
        held.frequency = frequency;
        held.gain = gain;
        if (selected) {
            for (Equalizer eq : this.equalizers) {
                eq.selected = false;
            }
        }
        held.selected = selected;
        return true;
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
