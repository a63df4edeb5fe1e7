/*
 * Holds a mutable pair of doubles used as a chart point and lets it travel through a Parcel.
 * writeToParcel writes x and then y, and the Parcel constructor reads them back in that same
 * order; changing either order would swap the coordinates.
 */
package com.oplus.melody.ui.component.hearingenhance.graph;

import android.os.Parcel;
import android.os.Parcelable;

import com.oplus.melody.common.data.BtEventData;

import radar.XyPoint;

public class DataPoint extends BtEventData implements XyPoint, Parcelable {
    /**
     * Android's Parcelable contract looks for this static CREATOR to rebuild instances, and it
     * delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<DataPoint> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new DataPoint(parcel);
        }

        @Override
        public final Object[] newArray(int size) {
            return new DataPoint[size];
        }
    };
    private double mX;
    private double mY;

    public DataPoint(double x, double y) {
        this.mX = x;
        this.mY = y;
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcelled content holds no file descriptors.
        return 0;
    }

    @Override
    public double getX() {
        return this.mX;
    }

    @Override
    public double getY() {
        return this.mY;
    }

    public void setX(double x) {
        this.mX = x;
    }

    public void setY(double y) {
        this.mY = y;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeDouble(this.mX);
        parcel.writeDouble(this.mY);
    }

    public DataPoint(Parcel parcel) {
        this.mX = parcel.readDouble();
        this.mY = parcel.readDouble();
    }
}
