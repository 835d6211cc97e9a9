/*
 * Describes a per-screen scaling request: a screen id, a scale flag and a target width and height.
 * Identity rests on the screen id alone, so sets or maps keyed by these objects hold at most one
 * entry per screen. It is Parcelable, and the write, read and Parcel-constructor paths all use the
 * same field order.
 */
package com.allezo.yxf.bean;

import android.os.Parcel;
import android.os.Parcelable;

import app.concurrent.DeviceUtils;

public class TemplateMeasureScale implements Parcelable {
    /**
     * Fields are package-private; targetHeight and screenId are declared further down, after the
     * constructors.
     */
    boolean scale;
    int targetWidth;

    public TemplateMeasureScale() {
    }

    /**
     * Leaves scale false and both target sizes 0.
     */
    public TemplateMeasureScale(int screenId) {
        this.screenId = screenId;
    }

    public TemplateMeasureScale(int screenId, boolean scale) {
        this.screenId = screenId;
        this.scale = scale;
    }

    public TemplateMeasureScale(int screenId, boolean scale, int targetWidth, int targetHeight) {
        this.screenId = screenId;
        this.scale = scale;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }

    int targetHeight;
    int screenId;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Only the exact class matches, and only screenId is compared. Screen 1 scaled to 1920
        // wide equals screen 1 with no size set.
        if (null == obj || TemplateMeasureScale.class != obj.getClass()) return false;
        TemplateMeasureScale scale = (TemplateMeasureScale) obj;
        return screenId == scale.screenId;
    }

    public int getScreenId() {
        return screenId;
    }

    public int getTargetHeight() {
        return targetHeight;
    }

    public int getTargetWidth() {
        return targetWidth;
    }

    @Override
    public int hashCode() {
        // Hashes only the boxed screenId, which matches equals.
        return DeviceUtils.hashAll(Integer.valueOf(this.screenId));
    }

    public boolean isScale() {
        return scale;
    }

    /**
     * Reads screenId, the scale byte, width and height in that order. The order must mirror
     * writeToParcel, or values shift into the wrong fields.
     */
    public void readFromParcel(Parcel in) {
        this.screenId = in.readInt();
        // Any non-zero byte reads as true; writeToParcel writes 1 or 0.
        this.scale = in.readByte() != 0;
        this.targetWidth = in.readInt();
        this.targetHeight = in.readInt();
    }

    public void setScale(boolean scale) {
        this.scale = scale;
    }

    public void setScreenId(int screenId) {
        this.screenId = screenId;
    }

    public void setTargetHeight(int targetHeight) {
        this.targetHeight = targetHeight;
    }

    public void setTargetWidth(int targetWidth) {
        this.targetWidth = targetWidth;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here defines the parcel layout that both readers expect.
        dest.writeInt(this.screenId);
        dest.writeByte(this.scale ? (byte) 1 : (byte) 0);
        dest.writeInt(this.targetWidth);
        dest.writeInt(this.targetHeight);
    }

    /**
     * Called by CREATOR to rebuild an instance from a parcel, reading the same order as
     * readFromParcel.
     */
    protected TemplateMeasureScale(Parcel in) {
        this.screenId = in.readInt();
        this.scale = in.readByte() != 0;
        this.targetWidth = in.readInt();
        this.targetHeight = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field to unmarshal the type and to allocate arrays of
     * it.
     */
    public static final Creator<TemplateMeasureScale> CREATOR = new Creator<TemplateMeasureScale>() {
        @Override
        public TemplateMeasureScale createFromParcel(Parcel source) {
            return new TemplateMeasureScale(source);
        }

        @Override
        public TemplateMeasureScale[] newArray(int size) {
            return new TemplateMeasureScale[size];
        }
    };
}
