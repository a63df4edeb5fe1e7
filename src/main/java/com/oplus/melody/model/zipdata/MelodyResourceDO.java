/*
 * Holds one resource entry of a product's resource config and carries it between processes as a
 * Parcelable. The parcel constructor reads the fields in exactly the order and with the same kinds
 * that writeToParcel writes them, and CREATOR rebuilds instances from that stream. Of the setters
 * shown, only path, text and type can be changed after construction; the other fields are filled
 * here only from a parcel.
 */
package com.oplus.melody.model.zipdata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One resource entry of a product's resource zip config: a file path inside the zip, or a text; with
 * optional text size and colours (day and night) and edges (dp or percent of the parent) for placing it.
 */
public class MelodyResourceDO implements Parcelable {
    /**
     * Each string holds the config value as given and none is parsed in this class, so a size,
     * colour or edge is whatever text the config held, or null.
     */
    private String mPath;
    private String mText;
    private String mTextSize;
    private String mTextColor;
    private String mTextColorNight;
    private String mBackgroundColor;
    private String mBackgroundColorNight;
    /**
     * The four edges can each be given in dp or as a percent of the parent; the string keeps that
     * form.
     */
    private String mLeft;
    private String mTop;
    private String mRight;
    private String mBottom;
    /** The image's luminance, 0 to 1; null when the config gives none. */
    private Double mLuminance;
    /** What the resource is for, as the resource config numbers it (18: the zen mode guide video). */
    private int mType;

    public MelodyResourceDO() {
    }

    /**
     * The reads must match writeToParcel one for one: since the first eleven fields are all
     * strings, swapping two reads would not fail but would silently move values between fields.
     */
    protected MelodyResourceDO(Parcel parcel) {
        this.mPath = parcel.readString();
        this.mText = parcel.readString();
        this.mTextSize = parcel.readString();
        this.mTextColor = parcel.readString();
        this.mTextColorNight = parcel.readString();
        this.mBackgroundColor = parcel.readString();
        this.mBackgroundColorNight = parcel.readString();
        this.mLeft = parcel.readString();
        this.mTop = parcel.readString();
        this.mRight = parcel.readString();
        this.mBottom = parcel.readString();
        // readValue with the Double class loader pairs with writeValue, which writes a type tag
        // before the value, so a null luminance comes back as null rather than 0.
        this.mLuminance = (Double) parcel.readValue(Double.class.getClassLoader());
        // The type is a primitive int and is read last, as it is written last.
        this.mType = parcel.readInt();
    }

    /**
     * Returns null, not a default, when luminance is unknown, so a caller must check before
     * unboxing.
     */
    public Double getLuminance() {
        return this.mLuminance;
    }

    public String getPath() {
        return this.mPath;
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    public String getText() {
        return this.mText;
    }

    public void setText(String text) {
        this.mText = text;
    }

    public String getTextSize() {
        return this.mTextSize;
    }

    public String getTextColor() {
        return this.mTextColor;
    }

    public String getTextColorNight() {
        return this.mTextColorNight;
    }

    public String getBackgroundColor() {
        return this.mBackgroundColor;
    }

    public String getBackgroundColorNight() {
        return this.mBackgroundColorNight;
    }

    public String getLeft() {
        return this.mLeft;
    }

    public String getTop() {
        return this.mTop;
    }

    public String getRight() {
        return this.mRight;
    }

    public String getBottom() {
        return this.mBottom;
    }

    public int getType() {
        return this.mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    /**
     * The write order here is the contract with the parcel constructor; a field added to one must
     * be added at the same place in the other.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.mPath);
        parcel.writeString(this.mText);
        parcel.writeString(this.mTextSize);
        parcel.writeString(this.mTextColor);
        parcel.writeString(this.mTextColorNight);
        parcel.writeString(this.mBackgroundColor);
        parcel.writeString(this.mBackgroundColorNight);
        parcel.writeString(this.mLeft);
        parcel.writeString(this.mTop);
        parcel.writeString(this.mRight);
        parcel.writeString(this.mBottom);
        // writeValue rather than writeDouble, because the field can be null.
        parcel.writeValue(this.mLuminance);
        parcel.writeInt(this.mType);
    }

    /**
     * 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform finds this static field by name to rebuild instances; newArray lets typed
     * arrays of this class be read back.
     */
    public static final Creator<MelodyResourceDO> CREATOR = new Creator<MelodyResourceDO>() {
        @Override
        public MelodyResourceDO createFromParcel(Parcel parcel) {
            return new MelodyResourceDO(parcel);
        }

        @Override
        public MelodyResourceDO[] newArray(int size) {
            return new MelodyResourceDO[size];
        }
    };

    /**
     * Only path and text are printed; the colours, edges and type are left out.
     */
    @Override
    public String toString() {
        return "MelodyResourceDO{path=" + this.mPath + ", text=" + this.mText + '}';
    }
}
