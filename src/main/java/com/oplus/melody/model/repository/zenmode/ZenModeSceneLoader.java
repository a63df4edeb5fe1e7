/*
 * Maps a MAC address to its stored ZenModeInfoDO. It builds a "scene" key from the MAC, prefix,
 * version and suffix through ZenModeRepository2.buildKey. It reads that key's string from
 * SharedPreferences and parses it with JsonUtil.
 */
package com.oplus.melody.model.repository.zenmode;

import android.content.SharedPreferences;

import com.oplus.melody.common.util.JsonUtil;
import com.oplus.melody.model.net.data.ZenModeInfoDO;

import java.util.function.Function;

public final /* synthetic */ class ZenModeSceneLoader implements Function {
    public final /* synthetic */ String prefix;
    public final /* synthetic */ int version;
    public final /* synthetic */ String suffix;
    public final /* synthetic */ SharedPreferences preferences;

    public ZenModeSceneLoader(String prefix, int version, String suffix, SharedPreferences preferences) {
        this.prefix = prefix;
        this.version = version;
        this.suffix = suffix;
        this.preferences = preferences;
    }

    @Override
    public final Object apply(Object mac) {
        SharedPreferences sharedPreferences = this.preferences;
        // The key parts are passed in this order: MAC, prefix, version, suffix. Changing the order
        // or the version changes the key, so entries stored under the old key are no longer found.
        Object[] args = {(String) mac, this.prefix, Integer.valueOf(this.version), this.suffix};
        // getString returns null when nothing is stored under the key, and that null is passed to
        // the parser.
        return (ZenModeInfoDO) JsonUtil.parseDataObject(ZenModeInfoDO.class, sharedPreferences.getString(ZenModeRepository2.buildKey("scene", args), null));
    }
}
