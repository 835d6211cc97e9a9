/*
 * Parcelable record of one storage media file: its path, an AdType code for image or video, a
 * display duration that defaults to 15 seconds, and an optional cover path. The Parcel constructor
 * reads the fields in exactly the order writeToParcel writes them, so the two must change
 * together.
 */
package com.allezo.udisk.external;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>
 * <p>
 * 说明：外部存储 U盘等其他媒体文件信息
 */

public class ExternalResInfo implements Parcelable {

    /**
     * 文件路径
     */
    public String path;
    /**
     * 图片 或 视频 播放类型  参考 {@link com.allezo.udisk.AdType}
     */
    public String type;
    /**
     * 默认持续时间
     */
    public static final long DEF_DURATION_MILLIS = 15 * 1000;
    /**
     * Constructors that take no duration keep this default; the views subtract 1000 ms from it to
     * time their prepare-next callback.
     */
    public long durationMillis = DEF_DURATION_MILLIS;
    /**
     * 封面
     */
    public String coverPath;

    @Override
    public String toString() {
        return "ExternalResInfo{" +
                "path='" + path + '\'' +
                ", type='" + type + '\'' +
                ", durationMillis=" + durationMillis +
                ", coverPath='" + coverPath + '\'' +
                '}';
    }

    public ExternalResInfo() {

    }

    public ExternalResInfo(String path, String type) {
        this.path = path;
        this.type = type;
    }

    /**
     * Takes the duration as given, with no check on its range.
     */
    public ExternalResInfo(String path, String type, long durationMillis, String coverPath) {
        this.path = path;
        this.type = type;
        this.durationMillis = durationMillis;
        this.coverPath = coverPath;
    }

    protected ExternalResInfo(Parcel in) {
        path = in.readString();
        type = in.readString();
        durationMillis = in.readLong();
        coverPath = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(type);
        dest.writeLong(durationMillis);
        dest.writeString(coverPath);
    }

    /**
     * Required by the Parcelable contract to rebuild instances from a Parcel.
     */
    public static final Creator<ExternalResInfo> CREATOR = new Creator<ExternalResInfo>() {
        @Override
        public ExternalResInfo createFromParcel(Parcel in) {
            return new ExternalResInfo(in);
        }

        @Override
        public ExternalResInfo[] newArray(int size) {
            return new ExternalResInfo[size];
        }
    };
}
