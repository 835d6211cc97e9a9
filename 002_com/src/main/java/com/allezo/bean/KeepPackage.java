/*
 * Holds a package name with a duration and a keep-alive flag, and carries them across process
 * boundaries as a Parcelable; the parcel constructor, readFromParcel and writeToParcel all use the
 * same field order.
 */
package com.allezo.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class KeepPackage implements Parcelable {
    /**
     * Starts at 180 when the no-argument constructor is used; both parcel read paths overwrite it.
     */
    private int duration = 3 * 60 ;
    private boolean keepAlive ;
    private String packageName ;

    public KeepPackage() { }

    public KeepPackage(int duration, boolean keepAlive, String packageName) {
        this.duration = duration;
        this.keepAlive = keepAlive;
        this.packageName = packageName;
    }


    /**
     * Reads int, byte, string in exactly the order writeToParcel writes them; changing one side
     * alone shifts every later field.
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

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Inverted view of keepAlive, so a default-constructed instance reports true because keepAlive
     * starts false.
     */
    public boolean isDisable() {
        return !keepAlive;
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(duration);
        // The boolean travels as one byte, 1 or 0; both readers treat any non-zero byte as true.
        dest.writeByte((byte) (keepAlive ? 1 : 0));
        dest.writeString(packageName);
    }

    public void readFromParcel(Parcel dest) {
        duration = dest.readInt();
        keepAlive = dest.readByte() != 0;
        packageName = dest.readString();
    }

    @Override
    public String toString() {
        return "KeepLivePackage{" +
                "duration=" + duration +
                ", keepAlive=" + keepAlive +
                ", packageName='" + packageName + '\'' +
                '}';
    }
}
