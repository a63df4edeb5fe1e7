package com.oplus.melody.model.db;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.oplus.melody.model.net.data.ZenModeInfoDO;

/** A stored zen mode scene, keyed by its resource id. */
@Entity(tableName = "zen_mode_information")
public class ZenModeInformationEntity {
    @PrimaryKey
    @NonNull
    private String mResId = "";
    private String mName;
    private String mDescription;
    private String mImgUrl;
    private String mBackgroundUrl;
    private String mAudioUrl;
    private String mAudioSha256;

    /**
     * Writes the scene's values into the entity, or into a new one when the entity is null, and returns
     * it. Without a scene the entity is returned unchanged.
     */
    public static ZenModeInformationEntity covertToZenModeInformationEntity(ZenModeInfoDO info, ZenModeInformationEntity entity) {
        ZenModeInformationEntity result = entity != null ? entity : new ZenModeInformationEntity();
        if (info == null) {
            return result;
        }
        result.mResId = info.getResId() != null ? info.getResId() : "";
        result.mName = info.getName();
        result.mDescription = info.getDescription();
        result.mImgUrl = info.getImgUrl();
        result.mBackgroundUrl = info.getBackgroundUrl();
        result.mAudioUrl = info.getAudioUrl();
        result.mAudioSha256 = info.getAudioSha256();
        return result;
    }

    @NonNull
    public String getResId() {
        return this.mResId;
    }

    public String getName() {
        return this.mName;
    }

    public String getDescription() {
        return this.mDescription;
    }

    public String getImgUrl() {
        return this.mImgUrl;
    }

    public String getBackgroundUrl() {
        return this.mBackgroundUrl;
    }

    public String getAudioUrl() {
        return this.mAudioUrl;
    }

    public String getAudioSha256() {
        return this.mAudioSha256;
    }
}
