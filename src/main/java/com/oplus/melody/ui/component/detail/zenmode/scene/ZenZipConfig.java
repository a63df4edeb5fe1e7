/*
 * Parcelable configuration for zen mode resources: the root path and strings file from the base
 * feature plus three resource entries (guide video, default music, default white noise).
 * writeToParcel and the Parcel constructor must keep the same field order, because the parcel
 * carries no names and a reorder on either side would assign values to the wrong fields.
 */
package com.oplus.melody.ui.component.detail.zenmode.scene;

import android.os.Parcel;
import android.os.Parcelable;

import com.oplus.melody.model.zipdata.MelodyResourceDO;

import app.settings.resource.MelodyFeatureBase;

public class ZenZipConfig extends MelodyFeatureBase implements Parcelable {
    /**
     * The platform uses this creator to rebuild instances and arrays when a parcel is read.
     */
    public static final Parcelable.Creator<ZenZipConfig> CREATOR = new Parcelable.Creator() { // from class: com.oplus.melody.ui.component.detail.zenmode.scene.ZenZipConfig.1
        @Override // android.os.Parcelable.Creator
        public ZenZipConfig createFromParcel(Parcel parcel) {
            return new ZenZipConfig(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public ZenZipConfig[] newArray(int size) {
            return new ZenZipConfig[size];
        }
    };
    private MelodyResourceDO defaultMusic;
    private MelodyResourceDO defaultWhiteNoise;
    private MelodyResourceDO guideVideo;

    /**
     * Leaves all three resources null until the setters are called.
     */
    public ZenZipConfig() {
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public MelodyResourceDO getDefaultMusic() {
        return this.defaultMusic;
    }

    public MelodyResourceDO getDefaultWhiteNoise() {
        return this.defaultWhiteNoise;
    }

    public MelodyResourceDO getGuideVideo() {
        return this.guideVideo;
    }

    public void setDefaultMusic(MelodyResourceDO melodyResourceDO) {
        this.defaultMusic = melodyResourceDO;
    }

    public void setDefaultWhiteNoise(MelodyResourceDO melodyResourceDO) {
        this.defaultWhiteNoise = melodyResourceDO;
    }

    public void setGuideVideo(MelodyResourceDO melodyResourceDO) {
        this.guideVideo = melodyResourceDO;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(getRootPath());
        parcel.writeString(getStringsFile());
        // Flags 0 writes each resource as a plain value; a null resource is written too, so
        // reading it back yields null.
        parcel.writeParcelable(this.guideVideo, 0);
        parcel.writeParcelable(this.defaultMusic, 0);
        parcel.writeParcelable(this.defaultWhiteNoise, 0);
    }

    public ZenZipConfig(Parcel parcel) {
        setRootPath(parcel.readString());
        setStringsFile(parcel.readString());
        // This class's loader is passed so readParcelable can locate the creator of
        // MelodyResourceDO.
        ClassLoader classLoader = getClass().getClassLoader();
        this.guideVideo = (MelodyResourceDO) parcel.readParcelable(classLoader);
        this.defaultMusic = (MelodyResourceDO) parcel.readParcelable(classLoader);
        this.defaultWhiteNoise = (MelodyResourceDO) parcel.readParcelable(classLoader);
    }
}
