/*
 * Holds one window slot's media: an image file, a video Uri and a BackgroundLogoType naming which
 * kind applies. Alongside these it keeps the ad switch type and duration, a mute flag and a
 * TextContent, all written by the constructor into public fields. equals and hashCode are
 * overridden so that slots with the same media and switch settings match.
 */
package com.allezo.component.beans.contents;

import android.net.Uri;

import com.allezo.component.utils.Tools;

import java.io.File;

/**
 * Desc: WindowSlot
 *
 */

public class SlotContent implements IContent {

    public boolean isMutePlay;
    public int adSwitchType;
    public long adSwitchDuration;
    public File imageFile;
    public Uri videoUri;
    public BackgroundLogoType logoType;
    public TextContent textContent;

    public SlotContent(File file, Uri uri, BackgroundLogoType backgroundLogoType,int adSwitchType, long adSwitchDuration, boolean isMutePlay, TextContent textContent) {
        this.imageFile = file;
        this.videoUri = uri;
        this.logoType = backgroundLogoType;
        this.adSwitchType = adSwitchType;
        this.adSwitchDuration = adSwitchDuration;
        this.isMutePlay = isMutePlay;
        this.textContent = textContent;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (!(o instanceof SlotContent)) return false;

        SlotContent content1 = (SlotContent) o;

        // Compares the three primitives first, the file and Uri through Tools.equals, and logoType
        // by identity, which holds for enum constants. textContent takes no part, so two slots
        // that differ only in their text are equal.
        return adSwitchType == content1.adSwitchType
                && adSwitchDuration == content1.adSwitchDuration
                && isMutePlay == content1.isMutePlay
                && Tools.equals(imageFile, content1.imageFile)
                && Tools.equals(videoUri, content1.videoUri)
                && (logoType == content1.logoType);
    }

    @Override
    public int hashCode() {

        int result;
        // Hashes the same six fields that equals compares, so equal slots get equal hashes.
        result = Tools.hashCode(adSwitchType, adSwitchDuration, isMutePlay, imageFile, videoUri, logoType);
        return result;
    }

    public enum BackgroundLogoType {

        IMG, VDO
    }
}
