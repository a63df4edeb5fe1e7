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
 * 1, then the mode index) by taking the mode; the feature switch query and set (0x010D, 0x0403)
 * from its feature switches; any other command gets status 1 (not supported).
 * An answer carries the request's key with bit 15 set and its type; its payload starts with the
 * status (0 for success). A mode that a set changes is then reported as an earphone reports a
 * change of its own: a noise reduction answer (0x810C) of subtype 1 with the new mode. Its
 * equalizers answer the list query (0x0122) and take the equalizer set (0x0418); a taken set is
 * reported as a new list (0x8122).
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
    /** The hearing commands: a detection status, a tone of the test, the hearing action, the ear restore data (announced as 0x0113, 0x0114, 0x0115, 0x0117). */
    public static final int SET_DETECT_STATUS = 0x0413;
    public static final int SET_TONE = 0x0414;
    public static final int SET_HEARING_ACTION = 0x0415;
    public static final int SET_EAR_RESTORE = 0x0417;
    /** The hearing test's start (type 1) or stop (type 0). */
    public static final int SET_HEARING_TEST = 0x0412;
    public static final java.util.List<Integer> HEARING = java.util.Arrays.asList(0x0112, 0x0113, 0x0114, 0x0115, 0x0117);
    /** The key (as an answer, with bit 15) of a detection's filter curves. */
    public static final int FILTER_DATA = 0x0116;
    public static final int FEATURE_SWITCH = 0x010D;
    public static final int SET_FEATURE_SWITCH = 0x0403;
    /** The equalizers (bit 0x22 of the capability). */
    public static final int ALL_EQ = 0x0122;
    /** Bit 0x18 of the capability: the equalizer set (0x0418) and its query. */
    public static final int EQ = 0x0118;
    public static final int SET_EQ = 0x0418;

    /** The query commands it reports in its capabilities (noise reduction only when added). */
    public final java.util.Set<Integer> commands = new java.util.TreeSet<>(java.util.Arrays.asList(CAPABILITY, BATTERY));
    /** The noise reduction mode in use (the protocol's mode index). */
    public volatile int noiseMode;

    /** The feature switches it holds: feature id (15: zen mode) to status (1 on, 0 off). */
    public final Map<Integer, Integer> featureSwitches = new java.util.concurrent.ConcurrentHashMap<>();
    /** The equalizers, in the order the earphone lists them. */
    public final java.util.List<Equalizer> equalizers = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Battery level by part: 1 left, 2 right, 3 the box. */
    public final Map<Integer, Integer> batteryLevels = new TreeMap<>();
    /** The parts that are charging. */
    public final Map<Integer, Boolean> charging = new TreeMap<>();
    /** The earbuds (1 left, 2 right) that are in the ear. */
    public final java.util.Set<Integer> inEar = new java.util.concurrent.ConcurrentSkipListSet<>();
    /** The earbuds whose tip doesn't seal the ear. */
    public final java.util.Set<Integer> loose = new java.util.concurrent.ConcurrentSkipListSet<>();
    /** The tones the hearing test played, in order: ear (1 left, 2 right), frequency type, dB. */
    public final java.util.List<int[]> tones = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The hearing profile in use (its uid; 0 none) and whether hearing enhancement is on. */
    public volatile int hearingProfile;
    public volatile boolean hearingEnhancement;
    /** Whether a hearing test runs (its tones are played only then). */
    public volatile boolean hearingTest;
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
            case SET_DETECT_STATUS:
            case SET_TONE:
            case SET_HEARING_ACTION:
            case SET_EAR_RESTORE:
            case SET_HEARING_TEST:
                hearing(key, request, type);
                return;
            case FEATURE_SWITCH:
            case SET_FEATURE_SWITCH:
                if (answerFeatureSwitch(key, type, request)) {
                    return;
                }
                payload.write(1);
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

    /**
     * The fit test: status 1 starts it and the earphone then measures each earbud: 1 a good fit, 2
     * a tip to adjust, 0 no result (out of the ear). It reports them (status, count, then earbud and
     * result each); status 0 stops it.
     */
    /**
     * The hearing commands. The hearing test starts (type 1) or stops (type 0); while it runs, a
     * tone (ear, frequency type, dB) is played; detection status 3 (hearing
     * type, status, uid as 4 bytes, value) puts the profile of the uid in use; action 1 or 0 (then
     * the uid as 4 bytes) turns hearing enhancement on or off; action 4 asks for a detection's
     * filter curves from its points (ear, frequency type, dB each): the earphone answers each
     * ear's curve, the dB of its points in frequency order, as 4-byte little-endian floats.
     */
    private void hearing(int key, byte[] request, int type) throws IOException {
        int length = (request[3] & 0xff) | ((request[4] & 0xff) << 8);
        java.nio.ByteBuffer data = java.nio.ByteBuffer.wrap(request, 5, Math.min(length, request.length - 5));
        boolean taken = true;
        if (key == SET_HEARING_TEST && data.remaining() >= 1) {
            this.hearingTest = data.get() == 1;
        } else if (key == SET_TONE && data.remaining() >= 3) {
            // A tone outside a running test is refused.
            taken = this.hearingTest;
            if (taken) {
                this.tones.add(new int[]{data.get() & 0xff, data.get() & 0xff, data.get()});
            }
        } else if (key == SET_DETECT_STATUS && data.remaining() >= 6) {
            data.get();
            int status = data.get();
            int uid = data.getInt();
            if (status == 3) {
                this.hearingProfile = uid;
            }
        } else if (key == SET_HEARING_ACTION && data.remaining() >= 5) {
            int action = data.get();
            int uid = data.getInt();
            if (action == 0 || action == 1) {
                this.hearingEnhancement = action == 1;
            } else if (action == 4) {
                send(0x8000 | key, type, new byte[]{0});
                sendFilterCurves(uid, data, type);
                return;
            }
        } else {
            taken = key == SET_EAR_RESTORE;
        }
        send(0x8000 | key, type, new byte[]{(byte) (taken ? 0 : 1)});
    }

    private void sendFilterCurves(int uid, java.nio.ByteBuffer points, int type) throws IOException {
        Map<Integer, Map<Integer, Integer>> curves = new TreeMap<>();
        while (points.remaining() >= 3) {
            int ear = points.get() & 0xff;
            int frequency = points.get() & 0xff;
            curves.computeIfAbsent(ear, e -> new TreeMap<>()).put(frequency, (int) points.get());
        }
        int total = curves.isEmpty() ? 0 : curves.values().iterator().next().size();
        int ear = 0;
        for (Map<Integer, Integer> curve : curves.values()) {
            java.nio.ByteBuffer packet = java.nio.ByteBuffer.allocate(10 + 4 * curve.size());
            packet.put((byte) 0).putInt(uid).put((byte) 0).put((byte) total).put((byte) (total >> 8)).put((byte) ear++).put((byte) 2);
            for (int db : curve.values()) {
                packet.putInt(Integer.reverseBytes(Float.floatToIntBits(db)));
            }
            send(0x8000 | FILTER_DATA, type, packet.array());
        }
    }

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

    /**
     * The feature switch query (0x010D: a count, then the feature ids) is answered with status 0, a
     * count and (id, status) of each asked feature it holds; the set (0x0403: feature id, then 1 on
     * or 0 off) of a feature it holds is taken, answered with status 0 and, when it changed,
     * reported as a query answer of that feature. False for a request it refuses.
     */
    private boolean answerFeatureSwitch(int key, int type, byte[] request) throws IOException {
        if (key == FEATURE_SWITCH && request.length > 5) {
            ByteArrayOutputStream payload = new ByteArrayOutputStream();
            int count = request[5] & 0xff;
            java.util.List<Integer> held = new java.util.ArrayList<>();
            for (int i = 0; i < count && 6 + i < request.length; i++) {
                if (this.featureSwitches.containsKey(request[6 + i] & 0xff)) {
                    held.add(request[6 + i] & 0xff);
                }
            }
            payload.write(0);
            payload.write(held.size());
            for (int feature : held) {
                payload.write(feature);
                payload.write(this.featureSwitches.get(feature));
            }
            send(0x8000 | key, type, payload.toByteArray());
            return true;
        }
        if (key == SET_FEATURE_SWITCH && request.length > 6 && this.featureSwitches.containsKey(request[5] & 0xff)) {
            int feature = request[5] & 0xff;
            int status = request[6] & 0xff;
            Integer old = this.featureSwitches.put(feature, status);
            send(0x8000 | key, type, new byte[]{0});
            if (old == null || old != status) {
                send(0x8000 | FEATURE_SWITCH, type, new byte[]{0, 1, (byte) feature, (byte) status});
            }
            return true;
        }
        return false;
    }
}
