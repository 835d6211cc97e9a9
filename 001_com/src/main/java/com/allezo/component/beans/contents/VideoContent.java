/*
 * Pairs a video file with a background file kept by FileContent. The two-argument constructor
 * leaves isMutePlay false, while the three-argument one sets it and does not mark vdoFile
 * @NonNull.
 */
package com.allezo.component.beans.contents;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * Desc: 视频 内容
 */

public class VideoContent extends FileContent {
    public File vdoFile;
    public boolean isMutePlay;
    public VideoContent(@NonNull File vdoFile, @NonNull File bgFile) {
        super(bgFile);
        this.vdoFile = vdoFile;
    }

    public VideoContent(File vdoFile, @NonNull File bgFile, boolean isMutePlay) {
        super(bgFile);
        this.vdoFile = vdoFile;
        this.isMutePlay = isMutePlay;
    }
}
