/*
 * Three functions chosen by constructor: the repository constructor sets variant 0, the time-key
 * constructor sets variant 1, and the kind constructor sets variant 2. Variant 0 takes a cache
 * File and, unless it already is a directory, fetches resource info for type, scene and tag and
 * passes it to ResourceFunction variant 0 to download under key. Variant 1 stores a fetched list
 * of zen mode entries in the melody-model-zen2 preferences. Variant 2 maps an AccountRepository to
 * its ssoid.
 */
package app.download;

import android.content.SharedPreferences;

import app.ai.helpers.MelodyPreferences2;
import app.zen.DataMapper;
import com.oplus.melody.common.util.JsonUtils;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.net.MelodyNetClient;
import com.oplus.melody.model.net.data.ZenModeInfoDO;
import com.oplus.melody.model.repository.zenmode.SceneListRemoteLog;
import com.oplus.melody.model.repository.zenmode.ZenModeRepository2;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import meltetec.AccountRepository;

public final class ZenModeFunction implements Function {
    // Selects which of the two functions apply() runs
    public final int variant;
    /**
     * Holds the ModelDownloadRepository in variant 0 and the String time key in variant 1; apply()
     * casts it by variant, and variant 2 leaves it null.
     */
    public final Object context;
    public final int type;
    public final String key;
    public final String tag;
    public final String scene;

    public ZenModeFunction(ModelDownloadRepository repository, String key, String tag, int type, String scene) {
        this.variant = 0;
        this.context = repository;
        this.key = key;
        this.tag = tag;
        this.type = type;
        this.scene = scene;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        switch (this.variant) {
            case 0: {
                File file = (File) obj;
                ModelDownloadRepository repository = (ModelDownloadRepository) this.context;
                MelodyNetClient client = MelodyNetClient.getInstance();
                String scene = this.scene;
                String tag = this.tag;
                int type = this.type;
                CompletableFuture future = client.fetchResourceInfo(type, scene, tag).thenApply(new DataMapper(client, 8))
                        .thenCompose(new ResourceFunction(repository, this.key, scene, tag, type));
                return file.isDirectory() ? CompletableFuture.completedFuture(file) : future;
            }
            case 2:
                // The signed-in account's id is the token the account key is checked with.
                return ((AccountRepository) obj).getSsoid();
            default: {
                // Variant 1, set only by the time-key constructor, is the one variant that reaches
                // this branch.
                List list = (List) obj;
                SharedPreferences.Editor editor = MelodyPreferences2.get("melody-model-zen2").edit();
                ArrayList resIds = new ArrayList<>(list.size());
                Iterator iterator = list.iterator();
                while (iterator.hasNext()) {
                    Object[] keyArgs = new Object[4];
                    ZenModeInfoDO zenModeInfo = (ZenModeInfoDO) iterator.next();
                    // Each entry is stored as JSON under a key built from "scene" and the entry's
                    // resId, key, type and tag, and its resId is also collected for the index
                    // list.
                    resIds.add(keyArgs[0] = zenModeInfo.getResId());
                    keyArgs[1] = this.key;
                    keyArgs[2] = this.type;
                    keyArgs[3] = this.tag;
                    editor.putString(ZenModeRepository2.buildKey("scene", keyArgs), JsonUtils.toJson(zenModeInfo));
                }
                String json = JsonUtils.toJson(resIds);
                String scene = this.scene;
                // The resId list goes under scene and the current time under the time key, all
                // committed in one apply(); an empty list still writes an empty index and a fresh
                // time.
                editor.putString(scene, json);
                long currentTimeMillis = System.currentTimeMillis();
                editor.putLong((String) this.context, currentTimeMillis);
                editor.apply();
                LogUtil2.debugLazy("ZenModeRepository", new SceneListRemoteLog(0, scene, list));
                return list;
            }
        }
    }

    public ZenModeFunction(int type, String key, String tag, String scene, String timeKey) {
        this.variant = 1;
        this.key = key;
        this.type = type;
        this.tag = tag;
        this.scene = scene;
        this.context = timeKey;
    }

    /** Kind 12: maps the account repository to the account's token. */
    public ZenModeFunction(int kind) {
        // Only kind 12 is accepted; any other value throws, so variant 2 is never built for
        // another kind.
        if (kind != 12) {
            throw new IllegalArgumentException("unknown kind " + kind);
        }
        this.variant = 2;
        this.key = null;
        this.type = kind;
        this.tag = null;
        this.scene = null;
        this.context = null;
    }
}
