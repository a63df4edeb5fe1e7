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
 * reported as a new list (0x8122).
 * A dress's tone arrives as file blocks (0x0180), each kept and acknowledged (or refused when it
 * refuses files); the tone set (0x0417) names the tone with the size and CRC32 of its file, which it
 * checks against the file received before it takes the tone; it then reports its tone list (0x8121),
 * which the tone list query (0x0121) also answers.
 */
public final class EarphoneStandIn implements Runnable {
    public static final int CAPABILITY = 0x0100;
    public static final int BATTERY = 0x0106;
    public static final int NOISE_MODE = 0x010C;
    public static final int SET_NOISE_MODE = 0x040C;
    public static final int EAR_TONE = 0x0121;
    /** The capability bit of 0x0117 also enables the set command 0x0417 (the tone in use). */
    public static final int TONE_CAPABILITY = 0x0117;
    public static final int SET_TONE = 0x0417;
    /** A block of a file the app sends (a dress's tone). */
    public static final int FILE_BLOCK = 0x0180;

    /** The tones it holds by id (1 is its own default tone), with the CRC32 of each file. */
    public final Map<Integer, Long> tones = new TreeMap<>(java.util.Collections.singletonMap(1, 0L));
    /** The tone in use. */
    public volatile int selectedTone = 1;
    /** The file being received, block by block; it is checked when the app names the tone it holds. */
    public final ByteArrayOutputStream receivedFile = new ByteArrayOutputStream();
    /** Blocks received since the start. */
    public volatile int fileBlocks;
    /** When set, it refuses the blocks of a file (status 1), as an earphone without room does. */
    public volatile boolean refuseFiles;
    /** The equalizers (bit 0x22 of the capability). */
    public static final int ALL_EQ = 0x0122;
    /** Bit 0x18 of the capability: the equalizer set (0x0418) and its query. */
    public static final int EQ = 0x0118;
    public static final int SET_EQ = 0x0418;

    /** The query commands it reports in its capabilities (noise reduction only when added). */
    public final java.util.Set<Integer> commands = new java.util.TreeSet<>(java.util.Arrays.asList(CAPABILITY, BATTERY));
    /** The noise reduction mode in use (the protocol's mode index). */
    public volatile int noiseMode;

    /** The equalizers, in the order the earphone lists them. */
    public final java.util.List<Equalizer> equalizers = new java.util.concurrent.CopyOnWriteArrayList<>();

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
            case FILE_BLOCK:
                receiveFileBlock(request, payload);
                break;
            case SET_TONE:
                if (setTone(request, payload)) {
                    send(0x8000 | key, type, payload.toByteArray());
                    send(0x8000 | EAR_TONE, type, toneList());
                    return;
                }
                break;
            case EAR_TONE:
                payload.write(toneList());
                break;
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
            default:
                payload.write(1);
                break;
        }
        send(0x8000 | key, type, payload.toByteArray());
    }

    /** A block of a file: kept (status 0), or refused (status 1) when it refuses files. */
    private void receiveFileBlock(byte[] request, ByteArrayOutputStream answer) {
        if (this.refuseFiles) {
            answer.write(1);
            return;
        }
        int length = (request[3] & 0xff) | ((request[4] & 0xff) << 8);
        this.receivedFile.write(request, 5, length);
        this.fileBlocks++;
        answer.write(0);
    }

    /**
     * The tone to use: its id, size and CRC32 (little endian), then its name. Its own tones are taken
     * at once; a new one only when the file received has that size and CRC32, and it is then kept.
     * The file received is dropped either way. True when the tone is taken (status 0).
     */
    private boolean setTone(byte[] request, ByteArrayOutputStream answer) {
        java.nio.ByteBuffer data = java.nio.ByteBuffer.wrap(request, 5, request.length - 5).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        int id = data.get() & 0xff;
        int size = data.getInt();
        long crc = data.getInt() & 0xffffffffL;
        byte[] file = this.receivedFile.toByteArray();
        this.receivedFile.reset();
        java.util.zip.CRC32 check = new java.util.zip.CRC32();
        check.update(file);
        boolean held = this.tones.containsKey(id) && (size == 0 || this.tones.get(id) == crc);
        boolean received = file.length > 0 && file.length == size && check.getValue() == crc;
        if (!held && !received) {
            answer.write(1);
            return false;
        }
        if (received) {
            this.tones.put(id, crc);
        }
        this.selectedTone = id;
        answer.write(0);
        return true;
    }

    /** The tone list answer: status, count, then each tone's id with bit 7 set for the one in use. */
    private byte[] toneList() {
        ByteArrayOutputStream list = new ByteArrayOutputStream();
        list.write(0);
        list.write(this.tones.size());
        for (int id : this.tones.keySet()) {
            list.write(id | (id == this.selectedTone ? 0x80 : 0));
        }
        return list.toByteArray();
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
