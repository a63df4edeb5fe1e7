/*
 * A parcelable event that carries an int title and a string address. writeToParcel writes the
 * title first and then the address, and the Parcel constructor reads them back in that same order.
 * CREATOR uses that constructor to rebuild instances on the receiving side. The static helpers
 * change the fields of an instance passed in, just as the setters do.
 */
package com.oplus.melody.ui.component.detail.opsreduction.buttonseekbar;

import android.os.Parcel;
import android.os.Parcelable;

import com.oplus.melody.common.data.BtEventData;

public class NoiseReductionInfoBus extends BtEventData implements Parcelable {
    /**
     * Android uses this factory to rebuild instances from a Parcel, and newArray supplies an array
     * of the right type.
     */
    public static final Parcelable.Creator<NoiseReductionInfoBus> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new NoiseReductionInfoBus(parcel);
        }

        @Override
        public final Object[] newArray(int size) {
            return new NoiseReductionInfoBus[size];
        }
    };
    private String address;
    private int title;

    private NoiseReductionInfoBus() {
    }

    /**
     * The read order (int, then string) must match writeToParcel exactly, or the address would be
     * read from the title's bytes.
     */
    public NoiseReductionInfoBus(Parcel parcel) {
        this.title = parcel.readInt();
        this.address = parcel.readString();
    }

    public static void assignAddress(NoiseReductionInfoBus noiseReductionInfoBus, String address) {
        noiseReductionInfoBus.address = address;
    }

    /**
     * Sets the title back to 0, the same value an instance built with the no-argument constructor
     * starts with.
     */
    public static void resetTitle(NoiseReductionInfoBus noiseReductionInfoBus) {
        noiseReductionInfoBus.title = 0;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the contents are file descriptors.
        return 0;
    }

    public String getAddress() {
        return this.address;
    }

    public int getTitle() {
        return this.title;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setTitle(int title) {
        this.title = title;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Keep this order in step with the Parcel constructor.
        parcel.writeInt(this.title);
        parcel.writeString(this.address);
    }

    /**
     * Delegates to the no-argument constructor, so the result has a null address and a title of 0.
     */
    public NoiseReductionInfoBus(int i10) {
        this();
    }
}
