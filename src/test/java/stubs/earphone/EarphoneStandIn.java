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
 * and answers each request from its own state, which starts from earphone.json beside it (the
 * query commands it announces, its name, battery, noise mode, feature switches, versions, and the
 * value of each other query). Bit n of its capability answer (0x0100) announces query 0x0100+n and
 * set 0x0400+n. A query answers from the state: the battery (0x0106), the versions (0x0105), the
 * noise reduction mode (0x010C, subtype 1), the feature switches (0x010D) that the request asks
 * for, and any other query with the value it holds for it. A set takes its payload into the state
 * (0x0404: type 1, then the mode index; 0x0403: the feature type, then its status, reported as the
 * feature switch query's answer; 0x0418: an equalizer, reported as the list query's (0x0122) answer;
 * any other: the value of the query of the same n, or of its SET_QUERIES query) and answers status 0; the change is then
 * reported as an earphone reports a change of its own: the query's answer with the new state. A command it doesn't
 * announce, a feature switch it doesn't have and a query without a value get status 1 (refused).
 * A dress's tone arrives as file blocks (0x0180), each kept and acknowledged (or refused when it
 * refuses files); the tone set (0x0417) names the tone with the size and CRC32 of its file, which it
 * checks against the file received before it takes the tone, then reports its tone list (0x8121),
 * which the tone list query (0x0121) also answers.
 * An answer carries the request's key with bit 15 set and its type; its payload starts with the
 * status (0 for success). The fit test (0x0405) and the hearing commands (SET_DETECT_STATUS and
 * the others) are answered from its earbuds' and its hearing state (fitDetection, hearing).
 * Its handhelds answer 0x0112 and take the actions of 0x0412 (connect,
 * disconnect, unpair), reported as the new list.
 */
/*
 * Firmware and find mode (added for those jobs): a firmware file received whole in file blocks
 * (0x0180) that passes its check makes the earbuds run its version, which the earphone then reports
 * (0x8105); find mode (0x0410) rings the linked earbuds that are out of the box.
 */
public final class EarphoneStandIn implements Runnable {
    public static final int CAPABILITY = 0x0100;
    public static final int VERSIONS = 0x0105;
    public static final int BATTERY = 0x0106;
    public static final int NOISE_MODE = 0x010C;
    public static final int SET_FIT_DETECTION = 0x0405;
    /** The key (as an answer, with bit 15) of the fit test's results. */
    public static final int FIT_RESULT = 0x010A;
    /**
     * The hearing commands (the app's request table): a detection status, a tone of the test, the
     * hearing action, the ear restore data, the hearing test's start or stop.
     */
    public static final int SET_DETECT_STATUS = 0x040D;
    public static final int SET_HEARING_TONE = 0x040E;
    public static final int SET_HEARING_ACTION = 0x0442;
    public static final int SET_EAR_RESTORE = 0x0440;
    public static final int SET_HEARING_TEST = 0x0437;
    /** The key (as an answer, with bit 15) of a detection's filter curves. */
    public static final int FILTER_DATA = 0x0116;
    public static final int FEATURE_SWITCH = 0x010D;
    /** The noise reduction mode set (the app's setCurrentNoiseReduction, 0x0404), read by 0x010C. */
    public static final int SET_NOISE_MODE = 0x0404;
    /** The feature switch set (the app's setSwitchFeature, 0x0403); its report is the feature switch query's answer. */
    public static final int SET_FEATURE_SWITCH = 0x0403;
    /** Bit 0x10 of the capabilities: find mode (set command 0x0410: 1 on, 0 off). */
    public static final int FIND_MODE = 0x0110;
    public static final int SET_FIND_MODE = 0x0410;

    /** The earbuds (1 left, 2 right) linked to the earphone, those in the box, and those ringing. */
    public final java.util.Set<Integer> earbudsConnected = new java.util.concurrent.CopyOnWriteArraySet<>(java.util.Arrays.asList(1, 2));
    public final java.util.Set<Integer> inBox = new java.util.concurrent.CopyOnWriteArraySet<>();
    /** The earbuds that the earphone reminds may be lost (dropped), bit 3 of their ear status. */
    public final java.util.Set<Integer> mayBeLost = new java.util.concurrent.CopyOnWriteArraySet<>();
    public final java.util.Set<Integer> ringing = new java.util.concurrent.CopyOnWriteArraySet<>();
    /** The last firmware file received whole that passed its check. */
    public volatile byte[] installedFirmware;
    /** A firmware just taken: its versions are reported before the block's answer (the earbuds run it once they have it). */
    private volatile boolean pendingReport;
    /** The equalizers (bit 0x22 of the capability). */
    public static final int ALL_EQ = 0x0122;
    /** Bit 0x18 of the capability: the equalizer set (0x0418) and its query. */
    public static final int EQ = 0x0118;
    public static final int SET_EQ = 0x0418;
    /** The handhelds it is linked with (bit 0x12: the query and the action 0x0412). */
    public static final int HANDHELDS = 0x0112;
    public static final int SET_HANDHELD = 0x0412;
    public static final int EAR_TONE = 0x0121;
    /** The capability bit of 0x0117 also announces the set command 0x0417 (the tone in use). */
    public static final int TONE_CAPABILITY = 0x0117;
    public static final int SET_TONE = 0x0417;
    /** The buttons' functions (a count, then device type, button, action and function, a byte each) and their set. */
    public static final int KEY_FUNCTIONS = 0x0108;
    public static final int SET_KEY_FUNCTIONS = 0x0408;
    /** The tap level (setting, then default, a byte each) and its set (the level as a 4-byte int). */
    public static final int TAP_LEVEL = 0x0133;
    public static final int SET_TAP_LEVEL = 0x0433;
    /** A block of a file the app sends (a dress's tone). */
    public static final int FILE_BLOCK = 0x0180;
    /** The headset's spatial type (0 off, 1 fixed, 2 head tracking: one byte) and its set (the app's int, little endian). */
    public static final int SPATIAL_TYPE = 0x012A;
    public static final int SET_SPATIAL_TYPE = 0x0422;
    /** The game sound info (the type in use, a count, then the types it has: a byte each) and its set (type, status: the app's ints). */
    public static final int GAME_SOUND = 0x012B;
    public static final int SET_GAME_SOUND = 0x0420;
    /** The codec in use (one byte: 1 SBC, 2 AAC, 3 LDAC...), the codecs it offers (bit n-1 for codec n, 2 bytes) and the codec set (codec, hi-res, capability: the app's ints). */
    public static final int CODEC_TYPE = 0x0114;
    public static final int CODEC_LIST = 0x0123;
    public static final int SET_CODEC = 0x042C;
    /**
     * The app's sets whose query isn't 0x0100 + n (the code names both): the AI summary type
     * (0x0425, read by 0x012E) and the translation app status (0x0428, read by 0x0131), the
     * spatial type (0x0422, read by 0x012A), the game sound type (0x0420, read by 0x012B).
     */
    static final Map<Integer, Integer> SET_QUERIES = Map.of(0x0425, 0x012E, 0x0428, 0x0131, SET_NOISE_MODE, NOISE_MODE, SET_SPATIAL_TYPE, SPATIAL_TYPE, SET_GAME_SOUND, GAME_SOUND);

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

    /** The query commands it reports in its capabilities (the capability query always). */
    public final java.util.Set<Integer> commands = new java.util.TreeSet<>(java.util.Collections.singleton(CAPABILITY));
    /** Its Bluetooth name. */
    public String name;
    /** The noise reduction mode in use (the protocol's mode index). */
    public volatile int noiseMode;
    /** Battery level by part: 1 left, 2 right, 3 the box. */
    public final Map<Integer, Integer> batteryLevels = new TreeMap<>();
    /** The parts that are charging. */
    public final Map<Integer, Boolean> charging = new TreeMap<>();
    /** The feature switches it has, by feature type: 1 on, 0 off. */
    public final Map<Integer, Integer> featureSwitches = new java.util.concurrent.ConcurrentSkipListMap<>();
    /** The equalizers, in the order the earphone lists them. */
    public final java.util.List<Equalizer> equalizers = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The handhelds it is paired with, in the order it lists them. */
    public final java.util.List<Handheld> handhelds = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The version of each part: device type, version type, version text. */
    public final java.util.List<Object[]> versions = new java.util.ArrayList<>();
    /** The value (after the status byte) that each other query answers, by query key. */
    public final Map<Integer, byte[]> values = new java.util.concurrent.ConcurrentHashMap<>();
    /** The earbuds (1 left, 2 right) that are in the ear. */
    public final java.util.Set<Integer> inEar = new java.util.concurrent.ConcurrentSkipListSet<>();
    /** The earbuds whose tip doesn't seal the ear. */
    public final java.util.Set<Integer> loose = new java.util.concurrent.ConcurrentSkipListSet<>();
    /** The tones the hearing test played, in order: ear (1 left, 2 right), frequency type, dB. */
    public final java.util.List<int[]> hearingTones = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The hearing profile in use (its uid; 0 none) and whether hearing enhancement is on. */
    public volatile int hearingProfile;
    public volatile boolean hearingEnhancement;
    /** Whether a hearing test runs (its tones are played only then). */
    public volatile boolean hearingTest;
    /** The keys of the requests received, in order. */
    public final java.util.List<Integer> requests = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The requests received, whole (key, type, length, payload), in order. */
    public final java.util.List<byte[]> packets = new java.util.concurrent.CopyOnWriteArrayList<>();

    private final InputStream fromApp;
    private final OutputStream toApp;
    /** The phone's end of what it sends (read by the app). */
    private final InputStream appSide;
    private final Thread thread = new Thread(this, "EarphoneStandIn");

    /** The stand-in on the socket that the app gets for the device (Robolectric gives one socket). */
    public EarphoneStandIn(BluetoothDevice device) throws IOException {
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
        // A real socket knows the device it was made for; Robolectric's is made without one.
        ReflectionHelpers.setField(socket, "mDevice", device);
        ShadowBluetoothSocket shadow = Shadow.extract(socket);
        this.fromApp = shadow.getOutputStreamSink();
        this.toApp = shadow.getInputStreamFeeder();
        this.appSide = socket.getInputStream();
        this.thread.setDaemon(true);
        load(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/test/java/stubs/earphone/earphone.json")), java.nio.charset.StandardCharsets.UTF_8));
    }

    /** Takes the state that a data file gives (as earphone.json). */
    public void load(String json) throws IOException {
        try {
            org.json.JSONObject state = new org.json.JSONObject(json);
            this.name = state.optString("name", this.name);
            org.json.JSONArray list = state.optJSONArray("commands");
            for (int i = 0; list != null && i < list.length(); i++) {
                this.commands.add(Integer.decode(list.getString(i)));
            }
            org.json.JSONObject map = state.optJSONObject("battery");
            for (java.util.Iterator<String> it = map == null ? null : map.keys(); it != null && it.hasNext(); ) {
                String part = it.next();
                this.batteryLevels.put(Integer.valueOf(part), map.getInt(part));
            }
            list = state.optJSONArray("charging");
            for (int i = 0; list != null && i < list.length(); i++) {
                this.charging.put(list.getInt(i), true);
            }
            this.noiseMode = state.optInt("noiseMode", this.noiseMode);
            map = state.optJSONObject("featureSwitches");
            for (java.util.Iterator<String> it = map == null ? null : map.keys(); it != null && it.hasNext(); ) {
                String type = it.next();
                this.featureSwitches.put(Integer.valueOf(type), map.getInt(type));
            }
            list = state.optJSONArray("versions");
            for (int i = 0; list != null && i < list.length(); i++) {
                org.json.JSONArray part = list.getJSONArray(i);
                this.versions.add(new Object[]{part.getInt(0), part.getInt(1), part.getString(2)});
            }
            list = state.optJSONArray("equalizers");
            for (int i = 0; list != null && i < list.length(); i++) {
                org.json.JSONObject eq = list.getJSONObject(i);
                org.json.JSONArray frequency = eq.getJSONArray("frequency");
                org.json.JSONArray gain = eq.getJSONArray("gain");
                int[] bands = new int[frequency.length()];
                int[] gains = new int[gain.length()];
                for (int b = 0; b < bands.length; b++) {
                    bands[b] = frequency.getInt(b);
                    gains[b] = gain.getInt(b);
                }
                Equalizer equalizer = new Equalizer(eq.getInt("id"), eq.getString("name"), eq.getInt("min"), eq.getInt("max"), bands, gains);
                equalizer.selected = eq.optBoolean("selected");
                this.equalizers.add(equalizer);
            }
            list = state.optJSONArray("handhelds");
            for (int i = 0; list != null && i < list.length(); i++) {
                org.json.JSONObject handheld = list.getJSONObject(i);
                this.handhelds.add(new Handheld(handheld.getString("address"), handheld.getString("name"), handheld.getInt("state"), handheld.optBoolean("current")));
            }
            map = state.optJSONObject("diagnosisFaults");
            for (java.util.Iterator<String> it = map == null ? null : map.keys(); it != null && it.hasNext(); ) {
                String item = it.next();
                java.util.List<String> errors = new java.util.ArrayList<>();
                for (int i = 0; i < map.getJSONArray(item).length(); i++) {
                    errors.add(map.getJSONArray(item).getString(i));
                }
                this.diagnosisFaults.put(item, errors);
            }
            map = state.optJSONObject("values");
            for (java.util.Iterator<String> it = map == null ? null : map.keys(); it != null && it.hasNext(); ) {
                String key = it.next();
                String hex = map.getString(key);
                byte[] value = new byte[hex.length() / 2];
                for (int i = 0; i < value.length; i++) {
                    value[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
                }
                this.values.put(Integer.decode(key), value);
            }
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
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
        byte[] params = java.util.Arrays.copyOfRange(request, Math.min(5, request.length), request.length);
        this.requests.add(key);
        this.packets.add(request);
        record("rx", key, params);
        if (key == SWITCH_DEBUG || key == SET_DEBUG_FEATURE) {
            debug(key, type, params);
            return;
        }
        if (key == FILE_BLOCK) {
            byte status = receiveFileBlock(params);
            if (this.pendingReport) {
                this.pendingReport = false;
                send(0x8000 | VERSIONS, type, concat(new byte[]{0}, value(VERSIONS, new byte[0])));
            }
            send(0x8000 | key, type, new byte[]{status});
            return;
        }
        if (key == DIAGNOSTIC) {
            diagnose(params, type);
            return;
        }
        int query = SET_QUERIES.getOrDefault(key, 0x0100 | (key & 0xff));
        if (!this.commands.contains(query) || ((key & 0xff00) != 0x0100 && (key & 0xff00) != 0x0400)) {
            send(0x8000 | key, type, new byte[]{1});
            return;
        }
        if (key == query) {
            byte[] value = value(query, params);
            send(0x8000 | key, type, value == null ? new byte[]{1} : concat(new byte[]{0}, value));
            return;
        }
        // A set: the state takes it, the earphone answers, then reports its new state.
        boolean taken;
        byte[] report = params;
        int reported = query;
        switch (key) {
            case SET_FIT_DETECTION:
                fitDetection(request, type);
                return;
            case SET_DETECT_STATUS:
            case SET_HEARING_TONE:
            case SET_HEARING_ACTION:
            case SET_EAR_RESTORE:
            case SET_HEARING_TEST:
                hearing(key, request, type);
                return;
            case SET_NOISE_MODE:
                taken = params.length > 1 && params[0] == 1;
                if (taken) {
                    this.noiseMode = params[1] & 0xff;
                    report = new byte[]{1};
                }
                break;
            case SET_FEATURE_SWITCH:
                reported = FEATURE_SWITCH;
                taken = params.length > 1 && this.featureSwitches.containsKey(params[0] & 0xff);
                if (taken) {
                    this.featureSwitches.put(params[0] & 0xff, params[1] & 0xff);
                    // The report lists every switch it has.
                    report = new byte[this.featureSwitches.size() + 1];
                    report[0] = (byte) this.featureSwitches.size();
                    int i = 1;
                    for (int feature : this.featureSwitches.keySet()) {
                        report[i++] = (byte) feature;
                    }
                }
                break;
            case SET_FIND_MODE:
                // The earbuds that can ring ring; with none the earphone refuses.
                taken = setFindMode(params.length > 0 && params[0] == 1);
                if (taken) {
                    this.values.put(query, params);
                }
                break;
            case SET_EQ:
                // A taken equalizer set is reported as the new list.
                reported = ALL_EQ;
                taken = setEqualizer(request, 5);
                break;
            case SET_HANDHELD:
                // A taken handheld action is reported as the new list.
                taken = params.length >= 7 && setHandheld(params, 0);
                break;
            case SET_TONE:
                reported = EAR_TONE;
                taken = setTone(params);
                break;
            case SET_GAME_SOUND: {
                // A type it has, turned on (status 1), is the one in use.
                byte[] info = this.values.get(GAME_SOUND);
                int gameType = params.length >= 8 && params[4] == 1 ? params[0] & 0xff : -1;
                taken = false;
                for (int i = 2; info != null && i < info.length; i++) {
                    taken |= (info[i] & 0xff) == gameType;
                }
                if (taken) {
                    report = info.clone();
                    report[0] = (byte) gameType;
                    this.values.put(GAME_SOUND, report);
                }
                break;
            }
            case SET_CODEC: {
                // A codec it offers becomes the one in use, reported as the codec query's answer.
                byte[] offered = this.values.get(CODEC_LIST);
                int codec = params.length >= 4 ? params[0] & 0xff : 0;
                reported = CODEC_TYPE;
                taken = offered != null && codec >= 1 && codec <= 8 && (offered[0] & (1 << (codec - 1))) != 0;
                if (taken) {
                    this.values.put(CODEC_TYPE, new byte[]{(byte) codec});
                }
                break;
            }
            case SET_TAP_LEVEL:
                // Levels 1 to 5; the default stays.
                taken = params.length > 0 && params[0] >= 1 && params[0] <= 5 && this.values.containsKey(TAP_LEVEL);
                if (taken) {
                    report = new byte[]{params[0], this.values.get(TAP_LEVEL)[1]};
                    this.values.put(TAP_LEVEL, report);
                }
                break;
            case SET_KEY_FUNCTIONS:
                taken = setKeyFunctions(params);
                report = this.values.get(query);
                break;
            case SET_CONTROL_GUIDE:
                // In the control guide mode the earphone reports the buttons used (useButton), not the mode.
                this.controlGuide = params.length > 0 && params[0] == 1;
                send(0x8000 | key, type, new byte[]{0});
                return;
            default:
                taken = true;
                this.values.put(query, params);
                break;
        }
        send(0x8000 | key, type, new byte[]{(byte) (taken ? 0 : 1)});
        if (taken) {
            send(0x8000 | reported, type, concat(new byte[]{0}, value(reported, report)));
        }
    }

    /** What query answers after its status byte, from the state; null where it holds none. */
    private byte[] value(int query, byte[] params) throws IOException {
        ByteArrayOutputStream value = new ByteArrayOutputStream();
        switch (query) {
            case CAPABILITY: {
                // Bit n stands for query command 0x0100 + n.
                byte[] bits = new byte[9];
                for (int command : this.commands) {
                    int bit = command - 0x0100;
                    bits[bit / 8] |= (byte) (1 << (bit % 8));
                }
                return bits;
            }
            case VERSIONS:
                value.write(this.versions.size());
                for (Object[] version : this.versions) {
                    byte[] text = ((String) version[2]).getBytes(java.nio.charset.StandardCharsets.UTF_8);
                    value.write((Integer) version[0]);
                    value.write((Integer) version[1]);
                    value.write(text.length);
                    value.write(text);
                }
                return value.toByteArray();
            case BATTERY:
                value.write(this.batteryLevels.size());
                for (Map.Entry<Integer, Integer> level : this.batteryLevels.entrySet()) {
                    value.write(level.getKey());
                    boolean isCharging = Boolean.TRUE.equals(this.charging.get(level.getKey()));
                    value.write(level.getValue() | (isCharging ? 0x80 : 0));
                }
                return value.toByteArray();
            case NOISE_MODE:
                // Subtype 1 asks for the mode in use; the answer repeats the subtype.
                return params.length > 0 && params[0] == 1 ? new byte[]{1, (byte) this.noiseMode} : null;
            case FEATURE_SWITCH: {
                // A count, then the feature types asked for: each one it has, with its status.
                ByteArrayOutputStream entries = new ByteArrayOutputStream();
                int count = 0;
                for (int i = 1; i < params.length && i <= (params[0] & 0xff); i++) {
                    Integer status = this.featureSwitches.get(params[i] & 0xff);
                    if (status != null) {
                        entries.write(params[i]);
                        entries.write(status);
                        count++;
                    }
                }
                value.write(count);
                entries.writeTo(value);
                return value.toByteArray();
            }
            case ALL_EQ:
                writeEqualizers(value);
                return value.toByteArray();
            case HANDHELDS:
                writeHandhelds(value);
                return value.toByteArray();
            case EAR_TONE:
                return toneList();
            default:
                return this.values.get(query);
        }
    }

    /** A block of a file: kept (status 0), or refused (status 1) when it refuses files. */
    private byte receiveFileBlock(byte[] block) {
        if (this.refuseFiles) {
            return 1;
        }
        this.receivedFile.write(block, 0, block.length);
        this.fileBlocks++;
        installFirmware();
        return 0;
    }

    /**
     * The tone to use: its id, size and CRC32 (little endian), then its name. Its own tones are taken
     * at once; a new one only when the file received has that size and CRC32, and it is then kept.
     * The file received is dropped either way. True when the tone is taken.
     */
    private boolean setTone(byte[] params) {
        if (params.length < 9) {
            return false;
        }
        java.nio.ByteBuffer data = java.nio.ByteBuffer.wrap(params).order(java.nio.ByteOrder.LITTLE_ENDIAN);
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
            return false;
        }
        if (received) {
            this.tones.put(id, crc);
        }
        this.selectedTone = id;
        return true;
    }

    /** The tone list: a count, then each tone's id with bit 7 set for the one in use. */
    private byte[] toneList() {
        ByteArrayOutputStream list = new ByteArrayOutputStream();
        list.write(this.tones.size());
        for (int id : this.tones.keySet()) {
            list.write(id | (id == this.selectedTone ? 0x80 : 0));
        }
        return list.toByteArray();
    }

    private static byte[] concat(byte[] first, byte[] second) {
        byte[] both = java.util.Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, both, first.length, second.length);
        return both;
    }

    /**
     * Find mode on rings each earbud that is linked and out of the box; with none that can ring it
     * is refused. Off stops them all.
     */
    private boolean setFindMode(boolean on) {
        if (!on) {
            this.ringing.clear();
            return true;
        }
        for (int earbud : this.earbudsConnected) {
            if (!this.inBox.contains(earbud)) {
                this.ringing.add(earbud);
            }
        }
        return !this.ringing.isEmpty();
    }

    /**
     * It tells its battery over its headset connection as the vendor AT event +VDBTY (the count of parts, then each
     * part, 1 left, 2 right, 3 the box, and 1000 + its level), which the system broadcasts with the device.
     */
    public void tellBatteryOverHeadset(android.content.Context context, BluetoothDevice device) {
        Object[] args = new Object[1 + 2 * this.batteryLevels.size()];
        args[0] = this.batteryLevels.size();
        int at = 1;
        for (Map.Entry<Integer, Integer> level : this.batteryLevels.entrySet()) {
            args[at++] = level.getKey();
            args[at++] = 1000 + level.getValue();
        }
        context.sendBroadcast(new android.content.Intent("android.bluetooth.headset.action.VENDOR_SPECIFIC_HEADSET_EVENT")
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra("android.bluetooth.headset.extra.VENDOR_SPECIFIC_HEADSET_EVENT_CMD", "+VDBTY")
                .putExtra("android.bluetooth.headset.extra.VENDOR_SPECIFIC_HEADSET_EVENT_ARGS", args));
    }

    /** A part's battery level changes; the earphone reports its levels as it does on a change. */
    public void reportBattery(int part, int level) throws IOException {
        this.batteryLevels.put(part, level);
        send(0x8000 | BATTERY, 0, concat(new byte[]{0}, value(BATTERY, new byte[0])));
    }

    /** The control guide mode (set 0x043F, 1 on, its query 0x013F announced). */
    public static final int CONTROL_GUIDE = 0x013F;
    public static final int SET_CONTROL_GUIDE = 0x043F;
    public volatile boolean controlGuide;

    /**
     * A button used on an earbud: in the control guide mode, and during the wear and control check (ear_wear_control),
     * the earphone reports it (0x813F: status, device type, button, action and the function its key functions bind to it).
     */
    public void useButton(int deviceType, int button, int action) throws IOException {
        byte[] keys = this.values.get(KEY_FUNCTIONS);
        int function = 0;
        for (int at = 1; keys != null && at + 3 < keys.length; at += 4) {
            if (keys[at] == deviceType && keys[at + 1] == button && keys[at + 2] == action) {
                function = keys[at + 3] & 0xff;
            }
        }
        if (this.controlGuide || "true".equals(this.earChecks.get("ear_wear_control"))) {
            send(0x8000 | CONTROL_GUIDE, 0, new byte[]{0, (byte) deviceType, (byte) button, (byte) action, (byte) function});
        }
    }

    /**
     * The earbuds' wear changes (inEar, inBox); the earphone reports it as its ear status answer (0x8109: status, count,
     * then each earbud's device type and flags: bit 0 in the ear, bit 1 in the box, bit 3 it may be lost; then the box,
     * device type 3, with bit 2 its cover closed).
     */
    public void reportEarStatus() throws IOException {
        byte[] status = {0, 3, 1, 0, 2, 0, 3, 0};
        for (int earbud = 1; earbud <= 2; earbud++) {
            status[1 + 2 * earbud] = (byte) ((this.inEar.contains(earbud) ? 1 : 0) | (this.inBox.contains(earbud) ? 2 : 0)
                    | (this.mayBeLost.contains(earbud) ? 8 : 0));
        }
        status[7] = (byte) (this.boxCoverClosed ? 4 : 0);
        send(0x8109, 0, status);
    }

    /** An earbud put in the box stops ringing; with both in the box find mode ends. */
    public void putInBox(int earbud) {
        this.inBox.add(earbud);
        this.ringing.remove(earbud);
    }

    /**
     * A firmware file is complete once the file received holds its whole length: big-endian ints
     * protocol version, section count and each section's size, then the sections; the first
     * section starts with the new firmware version (2-byte length, UTF-8). The earbuds then run
     * that version and the earphone reports its versions (0x8105). Any other file (a dress's tone)
     * stays for the command that names it.
     */
    private void installFirmware() {
        byte[] file = this.receivedFile.toByteArray();
        java.nio.ByteBuffer header = java.nio.ByteBuffer.wrap(file);
        if (file.length < 8) {
            return;
        }
        header.getInt();
        int count = header.getInt();
        if (count <= 0 || count > 64 || file.length < 8 + 4 * count) {
            return;
        }
        long expected = 8 + 4L * count;
        for (int i = 0; i < count; i++) {
            expected += header.getInt() & 0xffffffffL;
        }
        if (file.length != expected || header.remaining() < 2) {
            return;
        }
        int versionLength = header.getShort() & 0xffff;
        if (versionLength == 0 || header.remaining() < versionLength) {
            return;
        }
        String version = new String(file, header.position(), versionLength, java.nio.charset.StandardCharsets.UTF_8);
        this.receivedFile.reset();
        this.installedFirmware = file;
        // The earbuds (device types 1 and 2) now run it.
        for (Object[] part : this.versions) {
            if (((Integer) part[0] == 1 || (Integer) part[0] == 2) && (Integer) part[1] == 2) {
                part[2] = version;
            }
        }
        this.pendingReport = true;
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

    /**
     * The hearing commands. The hearing test starts (type 1) or stops (type 0; then the value, 4
     * bytes each); while it runs, a tone (ear, frequency type, dB) is played; detection status 3
     * (hearing type, status, value, uid, 4 bytes each) puts the profile of the uid in use, hearing enhancement on; action 1
     * or 0 (then the uid, 4 bytes each) turns hearing enhancement on or off; action 4 asks for a
     * detection's filter curves from its points (after a 2-byte length: ear, frequency type, dB
     * each): the earphone answers each ear's curve, the dB of its points in frequency order, as
     * 4-byte little-endian floats. Numbers are little endian.
     */
    private void hearing(int key, byte[] request, int type) throws IOException {
        int length = (request[3] & 0xff) | ((request[4] & 0xff) << 8);
        java.nio.ByteBuffer data = java.nio.ByteBuffer.wrap(request, 5, Math.min(length, request.length - 5)).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        boolean taken = true;
        if (key == SET_HEARING_TEST && data.remaining() >= 4) {
            this.hearingTest = data.getInt() == 1;
        } else if (key == SET_HEARING_TONE && data.remaining() >= 3) {
            // A tone outside a running test is refused.
            taken = this.hearingTest;
            if (taken) {
                this.hearingTones.add(new int[]{data.get() & 0xff, data.get() & 0xff, data.get()});
            }
        } else if (key == SET_DETECT_STATUS && data.remaining() >= 16) {
            data.getInt();
            int status = data.getInt();
            data.getInt();
            int uid = data.getInt();
            if (status == 3) {
                this.hearingProfile = uid;
                reportHearingEnhancement(true, type);
            }
        } else if (key == SET_HEARING_ACTION && data.remaining() >= 8) {
            int action = data.getInt();
            int uid = data.getInt();
            if (action == 0 || action == 1) {
                reportHearingEnhancement(action == 1, type);
            } else if (action == 4 && data.remaining() >= 2) {
                data.getShort();
                send(0x8000 | key, type, new byte[]{0});
                sendFilterCurves(uid, data, type);
                return;
            }
        } else {
            taken = key == SET_EAR_RESTORE;
        }
        send(0x8000 | key, type, new byte[]{(byte) (taken ? 0 : 1)});
    }

    /** Hearing enhancement on or off; with feature switch 11 (hearing enhancement's) it reports the switch. */
    private void reportHearingEnhancement(boolean on, int type) throws IOException {
        this.hearingEnhancement = on;
        if (this.featureSwitches.containsKey(11)) {
            this.featureSwitches.put(11, on ? 1 : 0);
            send(0x8000 | FEATURE_SWITCH, type, concat(new byte[]{0}, value(FEATURE_SWITCH, new byte[]{1, 11})));
        }
    }

    private void sendFilterCurves(int uid, java.nio.ByteBuffer points, int type) throws IOException {
        Map<Integer, Map<Integer, Integer>> curves = new TreeMap<>();
        while (points.remaining() >= 3) {
            int ear = points.get() & 0xff;
            int frequency = points.get() & 0xff;
            curves.computeIfAbsent(ear, e -> new TreeMap<>()).put(frequency, (int) points.get());
        }
        int total = curves.isEmpty() ? 0 : curves.values().iterator().next().size();
        for (Map.Entry<Integer, Map<Integer, Integer>> earCurve : curves.entrySet()) {
            // An earbud out of the ear measures nothing: it has no curve.
            if (!this.inEar.contains(earCurve.getKey())) {
                continue;
            }
            Map<Integer, Integer> curve = earCurve.getValue();
            java.nio.ByteBuffer packet = java.nio.ByteBuffer.allocate(10 + 4 * curve.size());
            packet.put((byte) 0).putInt(uid).put((byte) 0).put((byte) total).put((byte) (total >> 8)).put((byte) (earCurve.getKey() - 1)).put((byte) 2);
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

    /** A paired handheld: its address, name, connection state (2 connected, 0 not) and whether it is this phone. */
    public static final class Handheld {
        public final String address;
        public final String name;
        public int state;
        public boolean current;

        public Handheld(String address, String name, int state, boolean current) {
            this.address = address;
            this.name = name;
            this.state = state;
            this.current = current;
        }
    }

    /** The count, then each handheld: address (6 bytes), state, flags (1 this phone), type (0), name length, name. */
    private void writeHandhelds(ByteArrayOutputStream out) throws IOException {
        out.write(this.handhelds.size());
        for (Handheld handheld : this.handhelds) {
            for (String part : handheld.address.split(":")) {
                out.write(Integer.parseInt(part, 16));
            }
            byte[] name = handheld.name.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            out.write(handheld.state);
            out.write(handheld.current ? 1 : 0);
            out.write(0);
            out.write(name.length);
            out.write(name);
        }
    }

    /**
     * Takes the functions of the buttons it has (device type, button and action), each in place of
     * the one it held; false, taking nothing, when one names a button or action it doesn't have.
     */
    private boolean setKeyFunctions(byte[] params) {
        byte[] held = this.values.get(KEY_FUNCTIONS);
        if (held == null || params.length < 1 || params.length < 1 + 4 * (params[0] & 0xff)) {
            return false;
        }
        byte[] next = held.clone();
        for (int i = 0; i < (params[0] & 0xff); i++) {
            int at = 1;
            while (at + 3 < next.length && !java.util.Arrays.equals(next, at, at + 3, params, 1 + 4 * i, 4 + 4 * i)) {
                at += 4;
            }
            if (at + 3 >= next.length) {
                return false;
            }
            next[at + 3] = params[4 + 4 * i];
        }
        this.values.put(KEY_FUNCTIONS, next);
        return true;
    }

    /**
     * Takes a handheld action (1 connect, 2 disconnect, 3 unpair, then the handheld's address);
     * false, taking nothing, for a handheld it doesn't hold or an action that changes nothing.
     */
    private boolean setHandheld(byte[] params, int at) {
        StringBuilder address = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            address.append(i > 0 ? ":" : "").append(String.format(java.util.Locale.US, "%02X", params[at + 1 + i] & 0xff));
        }
        for (Handheld handheld : this.handhelds) {
            if (handheld.address.equals(address.toString())) {
                int state = params[at] == 1 ? 2 : params[at] == 2 ? 0 : -1;
                if (params[at] == 3) {
                    return this.handhelds.remove(handheld);
                }
                if (state < 0 || handheld.state == state) {
                    return false;
                }
                handheld.state = state;
                return true;
            }
        }
        return false;
    }

    /*
     * Log collection (added for that job): it keeps a line of each packet it receives and answers
     * (time, rx or tx, key, payload in hex). The switch debug command (0x0F00: earbud, log type, log
     * level, 4 bytes each, little endian) starts the log of a linked earbud: it answers the log's
     * length (0x8F00: status, 4 bytes little endian), reports the debug feature it logs with
     * (0x8F04), then sends the log in blocks of LOG_BLOCK_SIZE bytes (0x8F01: status, log type 1,
     * the bytes); log type 0 with level 0xFF stops it (length 0). The debug feature set (0x0F04:
     * type, module count, then each module and level) is taken and answered with the feature.
     */
    public static final int SWITCH_DEBUG = 0x0F00;
    public static final int SET_DEBUG_FEATURE = 0x0F04;
    public static final int LOG_BLOCK = 0x8F01;
    public static final int LOG_BLOCK_SIZE = 8;
    /** Its log, a line a packet. */
    public final StringBuilder log = new StringBuilder();
    /** The logs it sent, by earbud (the part of the log that went out). */
    public final Map<Integer, byte[]> sentLogs = new java.util.concurrent.ConcurrentHashMap<>();
    /** How many blocks of a log it sends before it stops sending (a link that stalls); -1 for all. */
    public volatile int logBlocksToSend = -1;

    private void record(String direction, int key, byte[] payload) {
        StringBuilder line = new StringBuilder(String.format("%tF %<tT.%<tL ", System.currentTimeMillis())).append(direction)
                .append(String.format(" 0x%04X ", key));
        for (byte b : payload) {
            line.append(String.format("%02X", b));
        }
        synchronized (this.log) {
            this.log.append(line).append('\n');
        }
    }

    private void debug(int key, int type, byte[] params) throws IOException {
        java.nio.ByteBuffer request = java.nio.ByteBuffer.wrap(params).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        byte[] feature = this.values.getOrDefault(SET_DEBUG_FEATURE, new byte[]{0, 0});
        if (key == SET_DEBUG_FEATURE) {
            boolean taken = params.length >= 2 && params.length == 2 + 2 * (params[1] & 0xff);
            if (taken) {
                this.values.put(SET_DEBUG_FEATURE, params);
            }
            sendPaced(0x8000 | key, type, taken ? concat(new byte[]{0}, params) : new byte[]{1});
            return;
        }
        int earbud = params.length >= 12 ? request.getInt(0) : -1;
        boolean stop = params.length >= 12 && request.getInt(4) == 0 && request.getInt(8) == 0xFF;
        if (!stop && !this.earbudsConnected.contains(earbud)) {
            sendPaced(0x8000 | key, type, new byte[]{1});
            return;
        }
        byte[] log;
        synchronized (this.log) {
            log = stop ? new byte[0] : this.log.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
        }
        sendPaced(0x8000 | key, type, java.nio.ByteBuffer.allocate(5).order(java.nio.ByteOrder.LITTLE_ENDIAN).put((byte) 0).putInt(log.length).array());
        if (stop) {
            return;
        }
        sendPaced(0x8000 | SET_DEBUG_FEATURE, type, concat(new byte[]{0}, feature));
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        for (int at = 0, blocks = 0; at < log.length && blocks != this.logBlocksToSend; at += LOG_BLOCK_SIZE, blocks++) {
            byte[] block = java.util.Arrays.copyOfRange(log, at, Math.min(log.length, at + LOG_BLOCK_SIZE));
            sendPaced(LOG_BLOCK, type, concat(new byte[]{0, 1}, block));
            sent.write(block);
        }
        this.sentLogs.put(earbud, sent.toByteArray());
    }

    /** Sends once the phone has read what it sent before, as the link's flow control lets it (a burst would run frames together). */
    private void sendPaced(int key, int type, byte[] payload) throws IOException {
        for (int i = 0; i < 400 && this.appSide.available() > 0; i++) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        send(key, type, payload);
    }

    /*
     * Diagnosis (added for that job): the diagnostic command (0x0F03, a JSON text that names its
     * "cmd") is taken while bit 0x39 (0x0139) is announced, and answered with a JSON text from the
     * state: diag_enter / diag_exit start and end its diagnosis mode, switch_ear answers for an
     * earbud ("earside" L or R) that is linked, as an earbud's microphone check does; the earbuds'
     * volume, sound, wear and battery checks are taken while both are linked, get_battery answers their
     * levels; the box's light and button answer while the box has charge, its cover check while the box is there, and every other item reports result "0", or "1"
     * with the error numbers that its entry in diagnosisFaults holds.
     */
    public static final int DIAGNOSTIC = 0x0F03;
    /** The items that find a fault (a diagnosis command, e.g. "all_exception"), with their error numbers. */
    public final Map<String, java.util.List<String>> diagnosisFaults = new java.util.concurrent.ConcurrentHashMap<>();
    /** Whether the earphone is in its diagnosis mode. */
    public volatile boolean diagnosing;
    /** Whether the box button check is on (box_button enabled while the box has charge). */
    public volatile boolean boxButtonChecked;

    /** The earbuds' checks that the earphone took, by their command: the microphone on ("L talk"), the volume, on / off. */
    public final Map<String, String> earChecks = new java.util.concurrent.ConcurrentHashMap<>();

    /** Whether the box's cover is closed (it starts open). */
    public volatile boolean boxCoverClosed;

    /** The user presses the box's button: during the box button check the earphone reports it ("key" 1). */
    public void pressBoxButton() throws IOException {
        if (this.boxButtonChecked) {
            byte[] text = "{\"cmd\":\"box_button\",\"key\":1}".getBytes(java.nio.charset.StandardCharsets.UTF_8);
            send(0x8000 | DIAGNOSTIC, 0, concat(new byte[]{0, (byte) text.length, (byte) (text.length >> 8)}, text));
        }
    }

    private void diagnose(byte[] params, int type) throws IOException {
        if (!this.commands.contains(0x0139) || params.length < 2) {
            send(0x8000 | DIAGNOSTIC, type, new byte[]{1});
            return;
        }
        int length = Math.min((params[0] & 0xff) | ((params[1] & 0xff) << 8), params.length - 2);
        org.json.JSONObject answer = new org.json.JSONObject();
        try {
            org.json.JSONObject asked = new org.json.JSONObject(new String(params, 2, length, java.nio.charset.StandardCharsets.UTF_8));
            String cmd = asked.optString("cmd");
            answer.put("cmd", cmd);
            switch (cmd) {
                case "diag_enter":
                case "diag_exit":
                    this.diagnosing = cmd.equals("diag_enter");
                    answer.put("rsp", true);
                    break;
                case "switch_ear":
                    answer.put("earside", asked.optString("earside"));
                    answer.put("rsp", this.earbudsConnected.contains("R".equals(asked.optString("earside")) ? 2 : 1));
                    break;
                case "ear_mic":
                    // An earbud's microphone (mic_type, "null" turns it off) is taken while that earbud is linked.
                    boolean linked = this.earbudsConnected.contains("R".equals(asked.optString("earside")) ? 2 : 1);
                    if (linked) {
                        this.earChecks.put(cmd, asked.optString("earside") + " " + asked.optString("mic_type"));
                    }
                    answer.put("rsp", linked);
                    break;
                case "ear_volume":
                case "ear_audio":
                case "ear_wear_control":
                case "ear_bat_drop":
                    // The earbuds' checks (a volume, or on / off) are taken while both earbuds are linked.
                    boolean both = this.earbudsConnected.containsAll(java.util.Arrays.asList(1, 2));
                    if (both) {
                        this.earChecks.put(cmd, asked.has("vol") ? String.valueOf(asked.optInt("vol")) : String.valueOf(asked.optBoolean("enable")));
                    }
                    answer.put("rsp", both);
                    break;
                case "get_battery":
                    answer.put("rsp", true);
                    answer.put("L", this.batteryLevels.getOrDefault(1, 0));
                    answer.put("R", this.batteryLevels.getOrDefault(2, 0));
                    answer.put("B", this.batteryLevels.getOrDefault(3, 0));
                    break;
                case "box_cover":
                    // The cover's sensor answers while the box is there.
                    answer.put("rsp", this.batteryLevels.containsKey(3));
                    break;
                case "box_light":
                case "box_button":
                    Integer box = this.batteryLevels.get(3);
                    answer.put("rsp", box != null && box > 0);
                    if (cmd.equals("box_button")) {
                        this.boxButtonChecked = box != null && box > 0 && asked.optBoolean("enable");
                    }
                    break;
                default:
                    java.util.List<String> errors = this.diagnosisFaults.getOrDefault(cmd, java.util.Collections.emptyList());
                    org.json.JSONArray list = new org.json.JSONArray();
                    for (String error : errors) {
                        list.put(new org.json.JSONObject().put("error_no", error));
                    }
                    answer.put("diag_result", errors.isEmpty() ? "0" : "1");
                    answer.put("errors", list);
            }
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
        byte[] text = answer.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
        send(0x8000 | DIAGNOSTIC, type, concat(new byte[]{0, (byte) text.length, (byte) (text.length >> 8)}, text));
    }

    private void send(int key, int type, byte[] payload) throws IOException {
        if (key != LOG_BLOCK) {
            record("tx", key, payload);
        }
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
        byte[] bytes = frame.toByteArray();
        int cut = this.splitFrames ? bytes.length / 2 : bytes.length;
        this.toApp.write(bytes, 0, cut);
        this.toApp.flush();
        if (cut < bytes.length) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            this.toApp.write(bytes, cut, bytes.length - cut);
            this.toApp.flush();
        }
    }

    /** Each frame goes out in two parts, the second a moment later, as a link splits a frame across packets. */
    public volatile boolean splitFrames;
}
