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
            case "/firmware/info":
                return firmwareInfo(body, base);
            case "/zen/scenes":
                return zenScenes(body, base);
            case "/resource/fetch":
                // The resource kind (version) of a product (deviceId): a package under resources/, else a video the
                // page plays from its address.
                String fetched = "resources/" + text(body, "deviceId") + "/fetch" + text(body, "version");
                Object fetchedZip = resource(fetched + ".zip", "resourceUrl", base);
                return fetchedZip != null ? fetchedZip : resource(fetched + ".mp4", "resourceUrl", base);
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
     * The newest firmware of data/firmware/<productId>/ for the earphone's hardware version and
     * vendor code, when it is newer than the version the earphone runs: files named
     * <n>_<hardware>_<version>_<vendor code>.bin (hardware "all" fits any), their update notes in
     * the .txt file of the same name. With none newer the content is empty (the app: up to date).
     */
    private static Object firmwareInfo(JsonObject body, String base) throws IOException {
        String productId = text(body, "productId");
        File[] files = new File(dataDir(), "firmware/" + productId).listFiles();
        if (productId.isEmpty() || !inside(new File(dataDir(), "firmware/" + productId)) || files == null) {
            return null;
        }
        String vendorCode = text(body, "vendorCode").isEmpty() ? "0" : text(body, "vendorCode");
        String running = text(body, "running");
        File newest = null;
        String newestVersion = running;
        java.util.regex.Pattern name = java.util.regex.Pattern.compile("^\\d+_([\\da-zA-Z]+)_(\\d+)_(\\d+)\\.bin$");
        for (File file : files) {
            java.util.regex.Matcher matcher = name.matcher(file.getName());
            if (matcher.find() && ("all".equalsIgnoreCase(matcher.group(1)) || matcher.group(1).equals(text(body, "hardware")))
                    && matcher.group(3).equals(vendorCode) && newer(matcher.group(2), newestVersion)) {
                newest = file;
                newestVersion = matcher.group(2);
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("productId", productId);
        // info.json beside the files gives the product's name and update text.
        File product = new File(dataDir(), "firmware/" + productId + "/info.json");
        if (product.isFile()) {
            JsonObject fields = JsonParser.parseString(Files.readString(product.toPath())).getAsJsonObject();
            for (String field : fields.keySet()) {
                info.add(field, fields.get(field));
            }
        }
        com.google.gson.JsonArray content = new com.google.gson.JsonArray();
        if (newest != null) {
            byte[] bytes = Files.readAllBytes(newest.toPath());
            File notes = new File(newest.getPath().replaceAll("\\.bin$", ".txt"));
            JsonObject entry = new JsonObject();
            entry.addProperty("name", newest.getName());
            entry.addProperty("url", base + "files/firmware/" + productId + "/" + newest.getName());
            entry.addProperty("size", bytes.length);
            entry.addProperty("firmwareSHA256", sha256(bytes));
            entry.addProperty("updateInfo", notes.isFile() ? new String(Files.readAllBytes(notes.toPath()), StandardCharsets.UTF_8).trim() : "");
            content.add(entry);
            info.addProperty("version", newestVersion);
        }
        info.add("content", content);
        return info;
    }

    /** Whether version a is higher than b, compared number by number between the dots (an empty b: any is). */
    private static boolean newer(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.isEmpty() ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            java.math.BigInteger p = i < x.length ? new java.math.BigInteger(x[i].replaceAll("\\D", "0")) : java.math.BigInteger.ZERO;
            java.math.BigInteger q = i < y.length ? new java.math.BigInteger(y[i].replaceAll("\\D", "0")) : java.math.BigInteger.ZERO;
            if (p.compareTo(q) != 0) {
                return p.compareTo(q) > 0;
            }
        }
        return false;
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

    /**
     * A scene's package <scene>.zip, with <scene>-anim.zip as its animation when the folder holds one, else the
     * package itself (the control scene's package is the one its animation address names).
     */
    private static Object resourceInfo(String path, String base) throws IOException {
        JsonObject answer = (JsonObject) resource(path + ".zip", "url", base);
        if (answer != null) {
            boolean anim = new File(dataDir(), path + "-anim.zip").isFile();
            answer.addProperty("animUrl", base + "files/" + path + (anim ? "-anim.zip" : ".zip"));
        }
        return answer;
    }

    /**
     * A dress list of data/dress/<productId>_<colorId>/: "series" its series.json, "series_dress" the
     * dresses of series_<seriesId>.json, "dress" the dresses of every series; nothing (404) for a product
     * and color without a folder.
     */
    private static Object dressList(String list, JsonObject body, String base) throws IOException {
        File dir = new File(dataDir(), "dress/" + text(body, "productId") + "_" + text(body, "colorId"));
        com.google.gson.JsonArray answer = new com.google.gson.JsonArray();
        if (!inside(dir) || !dir.isDirectory()) {
            return null;
        }
        File[] files = dir.listFiles();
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
