package com.allezo.yxf.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One display of the device as sent at registration: its number and its size in pixels.
 */
public class Screen implements Parcelable {
    private int id;
    private int width;
    private int height;

    public Screen(int id, int width, int height) {
        this.id = id;
        this.width = width;
        this.height = height;
    }

    protected Screen(Parcel in) {
        this.id = in.readInt();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    public int getId() {
        return id;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    public static final Creator<Screen> CREATOR = new Creator<Screen>() {
        @Override
        public Screen createFromParcel(Parcel source) {
            return new Screen(source);
        }

        @Override
        public Screen[] newArray(int size) {
            return new Screen[size];
        }
    };

    @Override
    public String toString() {
        return "Screen{" +
                "id=" + id +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}
