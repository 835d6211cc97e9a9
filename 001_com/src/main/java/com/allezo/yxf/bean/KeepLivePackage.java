/*
 * Carries a package name, an integer keepLive value and a disable flag as an Android Parcelable so
 * the record can be flattened into a Parcel and rebuilt. writeToParcel writes the int, then the
 * flag as a byte, then the string; both the Parcel constructor and readFromParcel must read them
 * back in exactly that order.
 */
package com.allezo.yxf.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 需要后台保活的APP
 */
public class KeepLivePackage implements Parcelable {

    private int keepLive;

    /**
     * 是否禁用
     */
    private boolean disable;

    /**
     * 包名
     */
    private String packageName;

    public KeepLivePackage() {}

    public int getKeepLive() {
        return keepLive;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isDisable() {
        return disable;
    }

    /**
     * Refills an existing instance rather than creating one; the read order mirrors writeToParcel,
     * so reordering either side misassigns fields.
     */
    public void readFromParcel(Parcel source) {
        this.keepLive = source.readInt();
        this.disable = source.readByte() != 0;
        this.packageName = source.readString();
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    public void setKeepLive(int keepLive) {
        this.keepLive = keepLive;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        return "KeepLivePackage{" +
                "keepLive=" + keepLive +
                ", disable=" + disable +
                ", packageName='" + packageName + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero because only primitives and a string are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.keepLive);
        // Parcel has no boolean writer here, so true becomes 1 and false 0; readers treat any
        // non-zero byte as true.
        dest.writeByte(this.disable ? (byte) 1 : (byte) 0);
        dest.writeString(this.packageName);
    }

    public KeepLivePackage(int keepLive, boolean disable, String packageName) {
        this.keepLive = keepLive;
        this.disable = disable;
        this.packageName = packageName;
    }

    protected KeepLivePackage(Parcel in) {
        this.keepLive = in.readInt();
        this.disable = in.readByte() != 0;
        this.packageName = in.readString();
    }

    public static final Parcelable.Creator<KeepLivePackage> CREATOR = new Parcelable.Creator<KeepLivePackage>() {
        @Override
        public KeepLivePackage createFromParcel(Parcel source) {
            return new KeepLivePackage(source);
        }

        @Override
        public KeepLivePackage[] newArray(int size) {
            // The array's slots start out null; the framework fills them.
            return new KeepLivePackage[size];
        }
    };
}
