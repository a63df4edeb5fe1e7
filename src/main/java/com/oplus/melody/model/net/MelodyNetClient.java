package com.oplus.melody.model.net;

import android.text.TextUtils;

import app.callbacks.AppUtils;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.JsonUtils;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.net.data.PersonalDressInfoDO;
import com.oplus.melody.model.net.data.PersonalDressSeriesInfoDO;
import com.oplus.melody.model.net.data.ResourceFetchDO;
import com.oplus.melody.model.net.data.ResourceInfoDO;
import com.oplus.melody.model.net.data.WhitelistInfoDO;
import com.oplus.melody.model.repository.zenmode.ZenModeCallback;
import com.platform.account.net.netrequest.service.CloudInnerService;

import net.jalriro.ServerConfigProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The app's client of its resource server. Requests go through the app's cloud service
 * (AppUtils.createCloudService: its header, logging and retry interceptors and the Gson converters)
 * to the address that ServerConfigProvider gives, or to the one the setting "melody.server" names;
 * each query is a JSON body POSTed to its path, answered with JSON text. Downloads land in the
 * cache and are checked against their digest. Answers parse by parse/parseResponse.
 */
public class MelodyNetClient extends app.feature.BaseRepository {
    /** The setting that points the client at another server (a base URL). */
    public static final String SERVER_SETTING = "melody.server";

    private String serviceUrl;
    private CloudInnerService service;

    public MelodyNetClient() {
        super(2000);
    }

    private static final class Holder {
        static final MelodyNetClient INSTANCE = new Client();
    }

    /** The client, which also names its servers: "pall", the time server, is the server's "time". */
    private static final class Client extends DownloadApi {
        @Override
        public ServerConfig getServerConfig(String name) {
            return new ServerConfig("pall".equals(name) ? getServerUrl() + "time" : "");
        }
    }

    public static MelodyNetClient getInstance() {
        return Holder.INSTANCE;
    }

    public static final class PersonalDressInfoToken extends TypeToken<PersonalDressInfoDO> {
    }

    /** Element type chosen: the dress series list. */
    public static final class DressListToken extends TypeToken<List<PersonalDressSeriesInfoDO>> {
    }

    /** Element type chosen: the dress items of a series. */
    public static final class DressItemListToken extends TypeToken<List<PersonalDressInfoDO>> {
    }

    public static final class ResourceFetchResult extends TypeToken<ResourceFetchDO> {
    }

    public static final class WhitelistInfoKey extends TypeToken<WhitelistInfoDO> {
    }

    public static final class ResourceInfoKey extends TypeToken<ResourceInfoDO> {
    }

    /** Parses the JSON text as the type that the TypeToken subclass names; null for bad input. */
    public static Object parseResponse(Class<? extends TypeToken<?>> tokenClass, String json) {
        try {
            TypeToken<?> token = tokenClass.getDeclaredConstructor().newInstance();
            return JsonUtils.fromJson(json, token.getType());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(tokenClass.getName(), e);
        }
    }

    public static Object parse(Class<? extends TypeToken<?>> tokenClass, String json) {
        return parseResponse(tokenClass, json);
    }

    /** The server's base URL: the setting's when it is set, else the one the app's config gives. */
    public static String getServerUrl() {
        String setting = System.getProperty(SERVER_SETTING);
        return TextUtils.isEmpty(setting) ? ServerConfigProvider.INSTANCE.getServerConfig().getFirst() : setting;
    }

    private synchronized CloudInnerService service() {
        String url = getServerUrl();
        if (service == null || !url.equals(serviceUrl)) {
            service = (CloudInnerService) AppUtils.createCloudService(url);
            serviceUrl = url;
        }
        return service;
    }

    /** POSTs the fields as JSON to the path; the future gives the answer's JSON text. */
    public CompletableFuture<String> query(String path, Map<String, Object> fields) {
        CompletableFuture<String> future = new CompletableFuture<>();
        String key = ServerConfigProvider.INSTANCE.getServerConfig().getSecond();
        service().query(path, key, fields).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.isSuccessful() && response.body() != null) {
                    future.complete(response.body().toString());
                } else {
                    future.completeExceptionally(new IOException(path + ": HTTP " + response.code() + " " + errorText(response)));
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                future.completeExceptionally(t);
            }
        });
        return future;
    }

    private static String errorText(Response<?> response) {
        try (ResponseBody error = response.errorBody()) {
            return error == null ? "" : error.string();
        } catch (IOException e) {
            return e.toString();
        }
    }

    private static Map<String, Object> fields(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                map.put((String) pairs[i], pairs[i + 1]);
            }
        }
        return map;
    }

    /** The whitelist's version, download address and SHA-256, as JSON text. */
    public CompletableFuture<String> requestWhitelistInfo() {
        return query("whitelist/info", Collections.emptyMap());
    }

    public CompletableFuture<String> queryInfo(String endpoint, String token, String clientVersion, String context, String authResponse, String refreshRequest) {
        return query("account/info", fields("endpoint", endpoint, "token", token, "clientVersion", clientVersion,
                "context", context, "authResponse", authResponse, "refreshRequest", refreshRequest));
    }

    public CompletableFuture<String> fetchResource(int productId, int version, String deviceId) {
        return query("resource/fetch", fields("productId", productId, "version", version, "deviceId", deviceId));
    }

    /** The resource info of a scene (type, scene, tag), as JSON text. */
    public CompletableFuture<String> fetchResourceInfo(int type, String scene, String tag) {
        return query("resource/info", fields("type", type, "scene", scene, "tag", tag));
    }

    public CompletableFuture<String> fetchPersonalDress(int size, String key, String type) {
        return query("dress/personal", fields("size", size, "key", key, "type", type));
    }

    /**
     * A dress list of a product and color from the dress server: "series" (its series),
     * "series_dress" (the dresses of seriesId) or "dress" (all its dresses).
     */
    public CompletableFuture<String> fetchDressList(String list, String productId, int colorId, int seriesId) {
        return query("dress/" + list, fields("productId", productId, "colorId", colorId, "seriesId", seriesId));
    }

    public CompletableFuture<String> requestZenModeScenes(Object extra, String key, String code) {
        return query("zen/scenes", fields("extra", extra == null ? null : String.valueOf(extra), "key", key, "code", code));
    }

    /** The firmware of the product for the earphone's hardware version, running version and vendor code. */
    public CompletableFuture<String> requestFirmwareInfo(String productId, String hardware, String running, String vendorCode, String others) {
        return query("firmware/info", fields("productId", productId, "hardware", hardware, "running", running,
                "vendorCode", vendorCode, "others", others));
    }

    public CompletableFuture<String> request(String resId, String url, String sha256) {
        return query("resource/request", fields("resId", resId, "url", url, "sha256", sha256));
    }

    /** Downloads url into the cache; with a digest given, a file whose digest differs is refused. */
    public CompletableFuture<File> download(String url, String sha256, String algorithm, ZenModeCallback callback) {
        return transfer(url, UUID.randomUUID().toString(), sha256, algorithm, callback);
    }

    /** Downloads url into the cache under fileName; its digest is checked by the caller. */
    public CompletableFuture<File> downloadFile(String url, String fileName, String algorithm, ZenModeCallback callback) {
        return transfer(url, fileName, null, algorithm, callback);
    }

    /**
     * The download: the callback hears onSelected(url) at the start, onStateChanged(percent) as the
     * bytes come, onNameChanged(path) when the file is there and onDetailChanged(code, url, message)
     * when it fails (code -1 for a refused digest).
     */
    private CompletableFuture<File> transfer(String url, String fileName, String sha256, String algorithm, ZenModeCallback callback) {
        CompletableFuture<File> future = new CompletableFuture<>();
        if (TextUtils.isEmpty(url)) {
            future.completeExceptionally(new IOException("download: no url"));
            return future;
        }
        if (callback != null) {
            callback.onSelected(url);
        }
        service().download(url, Collections.emptyMap()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                boolean told = false;
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException(url + ": HTTP " + response.code() + " " + errorText(response));
                    }
                    File dir = new File(AppContext.application.getCacheDir(), "melody-net");
                    if (!dir.mkdirs() && !dir.isDirectory()) {
                        throw new IOException("mkdirs " + dir);
                    }
                    File file = new File(dir, new File(fileName).getName());
                    String digest = save(body, file, TextUtils.isEmpty(algorithm) ? "SHA-256" : algorithm, callback);
                    if (!TextUtils.isEmpty(sha256) && !sha256.equalsIgnoreCase(digest)) {
                        file.delete();
                        if (callback != null) {
                            callback.onDetailChanged(-1, url, "digest mismatch");
                        }
                        told = true;
                        throw new IOException(url + ": digest " + digest + " is not " + sha256);
                    }
                    if (callback != null) {
                        callback.onNameChanged(file.getAbsolutePath());
                    }
                    future.complete(file);
                } catch (IOException | RuntimeException e) {
                    LogUtil2.warn("MelodyNetClient", "download failed: " + e);
                    if (callback != null && !told) {
                        callback.onDetailChanged(0, url, String.valueOf(e));
                    }
                    future.completeExceptionally(e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (callback != null) {
                    callback.onDetailChanged(0, url, String.valueOf(t));
                }
                future.completeExceptionally(t);
            }
        });
        return future;
    }

    /** Writes the body to the file and gives its digest in hex. */
    private static String save(ResponseBody body, File file, String algorithm, ZenModeCallback callback) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        long total = body.contentLength();
        long done = 0;
        int lastPercent = -1;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                digest.update(buffer, 0, n);
                done += n;
                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                if (callback != null && percent != lastPercent) {
                    callback.onStateChanged(percent);
                    lastPercent = percent;
                }
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
