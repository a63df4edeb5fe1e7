package com.oplus.melody.model.net;

import com.google.gson.reflect.TypeToken;
import com.oplus.melody.common.util.JsonUtils;
import com.oplus.melody.model.net.data.PersonalDressInfoDO;
import com.oplus.melody.model.net.data.PersonalDressSeriesInfoDO;
import com.oplus.melody.model.net.data.ResourceFetchDO;
import com.oplus.melody.model.repository.zenmode.ZenModeCallback;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * The app's client of its resource server. No file gives the server's endpoints, so this
 * stand-in answers nothing: every request and download fails with an IOException, and callers
 * take their failure paths (cached data or none). Answers that do arrive as JSON text are parsed
 * by parse/parseResponse.
 */
public class MelodyNetClient extends app.feature.BaseRepository {
    public MelodyNetClient() {
        super(2000);
    }

    private static final class Holder {
        static final MelodyNetClient INSTANCE = new MelodyNetClient();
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

    private static <T> CompletableFuture<T> noServer(String what) {
        CompletableFuture<T> future = new CompletableFuture<>();
        future.completeExceptionally(new IOException("no server for " + what));
        return future;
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

    public CompletableFuture<String> queryInfo(String endpoint, String token, String clientVersion, String context, String authResponse, String refreshRequest) {
        return noServer("queryInfo");
    }

    public CompletableFuture<String> fetchResource(int productId, int version, String deviceId) {
        return noServer("fetchResource");
    }

    /** The resource info of a scene (type, scene, tag), as JSON text. */
    public CompletableFuture<String> fetchResourceInfo(int type, String scene, String tag) {
        return noServer("fetchResourceInfo");
    }

    public CompletableFuture<String> fetchPersonalDress(int size, String key, String type) {
        return noServer("fetchPersonalDress");
    }

    /**
     * A dress list of a product and color from the dress server: "series" (its series),
     * "series_dress" (the dresses of seriesId) or "dress" (all its dresses).
     */
    public CompletableFuture<String> fetchDressList(String list, String productId, int colorId, int seriesId) {
        return noServer("fetchDressList " + list);
    }

    public CompletableFuture<String> requestZenModeScenes(Object extra, String key, String code) {
        return noServer("requestZenModeScenes");
    }

    public CompletableFuture<String> requestFirmwareInfo(String productId, String vendor, String hwVersion, String version, String others) {
        return noServer("requestFirmwareInfo");
    }

    public CompletableFuture<String> request(String resId, String url, String sha256) {
        return noServer("request");
    }

    public CompletableFuture<File> download(String url, String sha256, String algorithm, ZenModeCallback callback) {
        return noServer("download");
    }

    public CompletableFuture<File> downloadFile(String url, String fileName, String algorithm, ZenModeCallback callback) {
        return noServer("downloadFile");
    }
}
