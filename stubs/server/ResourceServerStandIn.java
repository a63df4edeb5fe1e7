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
