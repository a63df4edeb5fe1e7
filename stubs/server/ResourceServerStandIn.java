// Stand-in for the app's resource server (the cloud that ServerConfigProvider names; not to be had here): a small
// HTTP server on this machine's loopback that serves the app's cloud calls from the data folder beside it
// (stubs/server/data, or the folder that the setting melody.server.data names). Every answer is worked out from the
// request and the files the folder holds at that moment; README "The resource server stand-in" gives the layout.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ResourceServerStandIn {
    /** The setting that points the app's net client at a server (its base URL). */
    public static final String SETTING = "melody.server";
    /** The setting that names the data folder; stubs/server/data when unset. */
    public static final String DATA_SETTING = "melody.server.data";

    /** Every request's path as it came, in order (the tests count downloads by it). */
    public static final List<String> requests = new CopyOnWriteArrayList<>();

    private static String baseUrl;

    private ResourceServerStandIn() {
    }

    /** Starts the server once per JVM on a free loopback port, points the app at it and gives its base URL. */
    public static synchronized String start() {
        if (baseUrl == null) {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.createContext("/", ResourceServerStandIn::handle);
                server.start();
                baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            } catch (IOException e) {
                throw new IllegalStateException("resource server stand-in", e);
            }
        }
        System.setProperty(SETTING, baseUrl);
        return baseUrl;
    }

    /** The data folder the answers come from. */
    public static File dataDir() {
        return new File(System.getProperty(DATA_SETTING, "stubs/server/data"));
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        try (InputStream in = exchange.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            JsonObject body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            if (path.startsWith("/files/")) {
                File file = new File(dataDir(), path.substring("/files/".length()));
                if (!inside(file) || !file.isFile()) {
                    send(exchange, 404, "application/json", error("no file " + path));
                } else {
                    send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
                }
                return;
            }
            Object answer = answer(path, body, base);
            if (answer == null) {
                send(exchange, 404, "application/json", error("nothing for " + path));
            } else {
                send(exchange, 200, "application/json", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (NotSignedIn e) {
            send(exchange, 401, "application/json", error("not signed in"));
        } catch (RuntimeException e) {
            send(exchange, 400, "application/json", error(String.valueOf(e)));
        }
    }

    /** The JSON answer of a query path, or null when the data holds nothing for it. */
    private static Object answer(String path, JsonObject body, String base) throws IOException {
        switch (path) {
            case "/time":
                // The Date header carries it too.
                JsonObject time = new JsonObject();
                time.addProperty("time", System.currentTimeMillis());
                return time;
            case "/whitelist/info":
                return whitelistInfo(base);
            case "/zen/scenes":
                return zenScenes(body, base);
            case "/firmware/info":
                return firmwareInfo(body, base);
            case "/resource/fetch":
                // The resource kind (version) of a product (deviceId): a package under resources/.
                return resource("resources/" + text(body, "deviceId") + "/fetch" + text(body, "version") + ".zip", "resourceUrl", base);
            case "/resource/info":
                // A scene's resource of a product (tag), with its animation beside it.
                return resourceInfo("resources/" + text(body, "tag") + "/" + text(body, "scene"), base);
            case "/dress/series":
            case "/dress/series_dress":
            case "/dress/dress":
                return dressList(path.substring("/dress/".length()), body, base);
            case "/dress/personal":
                return linked(new File(dataDir(), "dress/" + text(body, "key") + "/personal.json"), base);
            case "/account/info":
                // Sign-in is not to be had here: nobody is signed in.
                throw new NotSignedIn();
            default:
                return null;
        }
    }

    /** The whitelist's version (the versionCode of data/whitelist/whitelist.json), its address and SHA-256. */
    private static Object whitelistInfo(String base) throws IOException {
        File file = new File(dataDir(), "whitelist/whitelist.json");
        if (!file.isFile()) {
            return null;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        JsonObject content = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject info = new JsonObject();
        info.addProperty("version", content.get("versionCode").getAsLong());
        info.addProperty("downloadUrl", base + "files/whitelist/whitelist.json");
        info.addProperty("sha256", sha256(bytes));
        return info;
    }

    /**
     * The zen mode scenes of the product and color that the request's key names ("productId_colorId"):
     * each entry of data/zen/<key>/scenes.json with its picture, background and audio as addresses
     * under files/ and the audio's SHA-256 as the folder holds it; an empty list for a product
     * without scenes.
     */
    private static Object zenScenes(JsonObject body, String base) throws IOException {
        com.google.gson.JsonArray answer = new com.google.gson.JsonArray();
        String key = body.has("key") ? body.get("key").getAsString() : "";
        File dir = new File(dataDir(), "zen/" + key);
        File list = new File(dir, "scenes.json");
        if (key.isEmpty() || !inside(list) || !list.isFile()) {
            return answer;
        }
        String files = base + "files/zen/" + key + "/";
        for (com.google.gson.JsonElement element : JsonParser.parseString(Files.readString(list.toPath())).getAsJsonArray()) {
            JsonObject entry = element.getAsJsonObject();
            JsonObject scene = new JsonObject();
            scene.addProperty("resId", entry.get("resId").getAsString());
            scene.addProperty("name", entry.get("name").getAsString());
            scene.addProperty("description", entry.get("description").getAsString());
            scene.addProperty("imgUrl", files + entry.get("img").getAsString());
            scene.addProperty("backgroundUrl", files + entry.get("background").getAsString());
            scene.addProperty("audioUrl", files + entry.get("audio").getAsString());
            scene.addProperty("audioSha256", sha256(Files.readAllBytes(new File(dir, entry.get("audio").getAsString()).toPath())));
            answer.add(scene);
        }
        return answer;
    }

    /** A request field as text; "" when absent. */
    private static String text(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : "";
    }

    /** The part of a firmware name that is its software version, as a number ("1.0.3" -> 103). */
    private static long versionNumber(String version) {
        String digits = version == null ? "" : version.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    /**
     * The firmware of a product for a hardware version: the files of data/firmware/<productId>/ named
     * <product>_<hardware or "all">_<software>[_<vendor>].bin whose software version is higher than the
     * request's, newest first; none (an empty content list, "no update") when the folder holds no
     * higher version. info.json beside them gives the product name and the update text.
     */
    private static Object firmwareInfo(JsonObject body, String base) throws IOException {
        String productId = text(body, "productId");
        File dir = new File(dataDir(), "firmware/" + productId);
        JsonObject answer = new JsonObject();
        answer.addProperty("productId", productId);
        com.google.gson.JsonArray content = new com.google.gson.JsonArray();
        File info = new File(dir, "info.json");
        if (inside(info) && info.isFile()) {
            JsonObject fields = JsonParser.parseString(Files.readString(info.toPath())).getAsJsonObject();
            for (String name : fields.keySet()) {
                answer.add(name, fields.get(name));
            }
        }
        long current = versionNumber(text(body, "version"));
        long newest = current;
        File[] files = inside(dir) ? dir.listFiles() : null;
        java.util.List<File> newer = new java.util.ArrayList<>();
        java.util.regex.Pattern pattern = java.util.regex.Pattern.compile("^(\\d+)_([\\da-zA-Z]+)_(\\d+)(?:_(\\d+))?");
        for (File file : files == null ? new File[0] : files) {
            java.util.regex.Matcher matcher = pattern.matcher(file.getName());
            if (file.isFile() && matcher.find() && Long.parseLong(matcher.group(3)) > current
                    && ("all".equalsIgnoreCase(matcher.group(2)) || matcher.group(2).equals(text(body, "hwVersion")))) {
                newer.add(file);
                newest = Math.max(newest, Long.parseLong(matcher.group(3)));
            }
        }
        newer.sort((a, b) -> b.getName().compareTo(a.getName()));
        for (File file : newer) {
            JsonObject entry = new JsonObject();
            entry.addProperty("name", file.getName());
            entry.addProperty("url", base + "files/firmware/" + productId + "/" + file.getName());
            entry.addProperty("size", file.length());
            entry.addProperty("firmwareSHA256", sha256(Files.readAllBytes(file.toPath())));
            content.add(entry);
        }
        answer.addProperty("version", String.valueOf(newest));
        answer.add("content", content);
        return answer;
    }

    /** A package file: its address under the given name and its SHA-256; null when the folder doesn't hold it. */
    private static Object resource(String path, String urlName, String base) throws IOException {
        File file = new File(dataDir(), path);
        if (!inside(file) || !file.isFile()) {
            return null;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty(urlName, base + "files/" + path);
        answer.addProperty("sha256", sha256(Files.readAllBytes(file.toPath())));
        return answer;
    }

    /** A scene's package <scene>.zip, with <scene>-anim.zip as its animation when the folder holds one. */
    private static Object resourceInfo(String path, String base) throws IOException {
        JsonObject answer = (JsonObject) resource(path + ".zip", "url", base);
        if (answer != null && new File(dataDir(), path + "-anim.zip").isFile()) {
            answer.addProperty("animUrl", base + "files/" + path + "-anim.zip");
        }
        return answer;
    }

    /**
     * A dress list of data/dress/<productId>_<colorId>/: "series" its series.json, "series_dress" the
     * dresses of series_<seriesId>.json, "dress" the dresses of every series; an empty list for a product
     * and color without a folder.
     */
    private static Object dressList(String list, JsonObject body, String base) throws IOException {
        File dir = new File(dataDir(), "dress/" + text(body, "productId") + "_" + text(body, "colorId"));
        com.google.gson.JsonArray answer = new com.google.gson.JsonArray();
        File[] files = inside(dir) && dir.isDirectory() ? dir.listFiles() : new File[0];
        java.util.Arrays.sort(files);
        for (File file : files) {
            boolean wanted = "series".equals(list) ? file.getName().equals("series.json")
                    : "series_dress".equals(list) ? file.getName().equals("series_" + text(body, "seriesId") + ".json")
                    : file.getName().matches("series_.+\\.json");
            if (wanted) {
                answer.addAll(((com.google.gson.JsonElement) linked(file, base)).getAsJsonArray());
            }
        }
        return answer;
    }

    /**
     * The JSON of a data file, each text that names a file beside it turned into its address, with
     * the file's SHA-256 and size under the field's name less "Url" plus "SHA256" and "Size"
     * (animUrl: animSHA256, animSize); null when the file is not there.
     */
    private static Object linked(File file, String base) throws IOException {
        if (!inside(file) || !file.isFile()) {
            return null;
        }
        com.google.gson.JsonElement json = JsonParser.parseString(Files.readString(file.toPath()));
        link(json, file.getParentFile(), base + "files/" + dataDir().getCanonicalFile().toPath()
                .relativize(file.getParentFile().getCanonicalFile().toPath()).toString().replace(File.separatorChar, '/') + "/");
        return json;
    }

    private static void link(com.google.gson.JsonElement json, File dir, String files) throws IOException {
        if (json.isJsonArray()) {
            for (com.google.gson.JsonElement item : json.getAsJsonArray()) {
                link(item, dir, files);
            }
        } else if (json.isJsonObject()) {
            JsonObject object = json.getAsJsonObject();
            for (String name : new java.util.ArrayList<>(object.keySet())) {
                com.google.gson.JsonElement value = object.get(name);
                File named = value.isJsonPrimitive() && value.getAsJsonPrimitive().isString() ? new File(dir, value.getAsString()) : null;
                if (named != null && !value.getAsString().isEmpty() && inside(named) && named.isFile()) {
                    String stem = name.endsWith("Url") ? name.substring(0, name.length() - 3) : name;
                    object.addProperty(name, files + value.getAsString());
                    object.addProperty(stem + "SHA256", sha256(Files.readAllBytes(named.toPath())));
                    object.addProperty(stem + "Size", named.length());
                } else {
                    link(value, dir, files);
                }
            }
        }
    }

    /** The answer to a sign-in request. */
    private static final class NotSignedIn extends RuntimeException {
    }

    static String sha256(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean inside(File file) throws IOException {
        return file.getCanonicalPath().startsWith(dataDir().getCanonicalPath() + File.separator);
    }

    private static byte[] error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
