/*
 * Says whether the package named by packageName is kept alive and for what duration, and can be
 * passed between Android processes as a Parcelable. The default duration is 180, from 3 * 60. The
 * parcel layout is an int, a byte and then a string, and writeToParcel, readFromParcel and the
 * Parcel constructor all share it.
 */
package com.allezo.yxf.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class KeepPackage implements Parcelable {
    private int duration = 3 * 60;
    private boolean keepAlive;
    private String packageName;

    public int getDuration() {
        return duration;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Returns the inverse of keepAlive, so an instance built with the no-argument constructor
     * reports itself as disabled.
     */
    public boolean isDisable() {
        return !keepAlive;
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    public void readFromParcel(Parcel in) {
        duration = in.readInt();
        // The boolean travels as a single byte, and any nonzero byte reads back as true, which
        // matches the 1 or 0 that writeToParcel writes.
        keepAlive = in.readByte() != 0;
        packageName = in.readString();
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        return "KeepLivePackage{" +
                "duration=" + duration +
                ", keepAlive=" + keepAlive +
                ", packageName='" + packageName + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(duration);
        dest.writeByte(this.keepAlive ? (byte) 1 : (byte) 0);
        dest.writeString(packageName);
    }

    /**
     * Leaves duration at 180, keepAlive false and packageName null.
     */
    public KeepPackage() {
    }

    public KeepPackage(int duration, boolean keepAlive, String packageName) {
        this.duration = duration;
        this.keepAlive = keepAlive;
        this.packageName = packageName;
    }

    /**
     * Performs the same three reads as readFromParcel; CREATOR calls it to build new instances.
     */
    protected KeepPackage(Parcel in) {
        duration = in.readInt();
        keepAlive = in.readByte() != 0;
        packageName = in.readString();
    }

    public static final Creator<KeepPackage> CREATOR = new Creator<KeepPackage>() {
        @Override
        public KeepPackage createFromParcel(Parcel in) {
            return new KeepPackage(in);
        }

        @Override
        public KeepPackage[] newArray(int size) {
            return new KeepPackage[size];
        }
    };
}
