/*
 * Adapts one RTB ad item to the display-data interface used for playback. getContent chooses video
 * or image content from the ad type, and both go through getUrlFile. getUrlFile maps the item's
 * URL to a cached local path and returns the file only once it is on disk; otherwise it starts a
 * background download and returns null, so the content appears on a later call. onlyLoad uses the
 * same path to prefetch. Start and end times are plain fields filled through the setters, and the
 * scheduling answers (one-off, valid, RTB level, zero plan times) are fixed.
 */
package com.allezo.yixinfa.bean.compat;

import android.text.TextUtils;

import com.allezo.common.CommonUtils;
import com.allezo.component.beans.IAtTimeItem;
import com.allezo.component.beans.IDisplayData;
import com.allezo.component.beans.contents.IContent;
import com.allezo.component.beans.contents.ImageContent;
import com.allezo.component.beans.contents.VideoContent;
import com.allezo.component.utils.DownloadListener;
import com.allezo.network.protocols.RtbAdItem;
import com.allezo.yixinfa.EsApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DisplayRtbData implements IDisplayData {
    public RtbAdItem rtbAdItem;
    private long startTimeMillis;
    private long endTimeMillis;
    /**
     * Local path cached after the first non-empty lookup; an empty result is not cached, so the
     * lookup repeats on the next call.
     */
    private String urlToFilePath;

    public DisplayRtbData(RtbAdItem rtbAdItem) {
        this.rtbAdItem = rtbAdItem;
    }

    /**
     * A null input gives an empty list rather than null; items are wrapped in order, one wrapper
     * each.
     */
    public static List<IDisplayData> asDisplayDataList(List<RtbAdItem> data) {
        List<IDisplayData> displayDataList = new ArrayList<>();
        if (data != null) {
            for (RtbAdItem item : data) {
                displayDataList.add(new DisplayRtbData(item));
            }
        }
        return displayDataList;
    }

    private IContent getImageContent() {
        File file = getUrlFile();
        if (file == null) {
            return null;
        }
        return new ImageContent(file);
    }

    // Returns the local file if it is already there, otherwise starts the download and returns null
    private File getUrlFile() {
        String url = rtbAdItem.getUrl();
        if (TextUtils.isEmpty(urlToFilePath)) {
            urlToFilePath = CommonUtils.getLocalPath(EsApplication.getInstance(), url);
        }
        if (TextUtils.isEmpty(urlToFilePath)) {
            return null;
        }
        File file = new File(urlToFilePath);
        boolean exists = CommonUtils.isFileExists(file);
        if (exists) {
            return file;
        }
        // exists is false at this point because the true case returned above; IgnoreCallback means
        // nothing reacts when the download ends.
        ComponentDownload.download(url, urlToFilePath, null, exists, new IgnoreCallback());
        return null;
    }

    private IContent getVideoContent() {
        File file = getUrlFile();
        if (file == null) {
            return null;
        }
        return new VideoContent(file, null);
    }

    @Override
    public String getAdType() {
        return rtbAdItem == null ? null : rtbAdItem.getType();
    }

    @Override
    public IContent getContent() {
        String adType = getAdType();
        if (adType == null) {
            return null;
        }
        // Type strings match case-sensitively; any other type, such as "vdo", yields no content.
        switch (adType) {
            case "VDO":
                return getVideoContent();
            case "IMG":
                return getImageContent();
            default:
                return null;
        }
    }

    @Override
    public long getDurationMillis() {
        // Show time is scaled by 1000 into milliseconds, e.g. 15 becomes 15000; a missing item
        // gives 0.
        return rtbAdItem == null ? 0 : rtbAdItem.getShowTime() * 1000;
    }

    @Override
    public long getEndTime() {
        return endTimeMillis;
    }

    // RTB ids are negated
    @Override
    public int getId() {
        int adId = rtbAdItem == null ? 0 : rtbAdItem.getAdId();
        // For an ad id of 42 this returns -42; a missing item gives 0.
        return adId * -1;
    }

    @Override
    public int getScreenId() {
        return rtbAdItem == null ? 0 : rtbAdItem.getScreenId();
    }

    @Override
    public int getSlotId() {
        return rtbAdItem == null ? 0 : rtbAdItem.getYxfSlotId();
    }

    @Override
    public long getStartTime() {
        return startTimeMillis;
    }

    @Override
    public int getTemplateId() {
        return rtbAdItem == null ? 0 : rtbAdItem.getTemplateId();
    }

    @Override
    public String getTrackUrl() {
        // Empty string, not null, when there is no item.
        return rtbAdItem == null ? "" : rtbAdItem.getTrackUrl();
    }

    @Override
    public List<IAtTimeItem> getAtTimeItemList() {
        return null;
    }

    @Override
    public boolean isOneOff() {
        return true;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public Level level() {
        return Level.RTB;
    }

    @Override
    public long planEndMillis() {
        return 0;
    }

    @Override
    public long planStartMillis() {
        return 0;
    }

    @Override
    public int playCondition() {
        return 0;
    }

    @Override
    public void onlyLoad() {
        // Calls getUrlFile only for its side effect of starting the download when the file is
        // absent.
        getUrlFile();
    }

    /**
     * The listener is not kept; downloads here report to IgnoreCallback instead.
     */
    @Override
    public void setDownloadListener(DownloadListener listener) {

    }

    @Override
    public void setEndTime(long endTimeMillis) {
        this.endTimeMillis = endTimeMillis;
    }

    @Override
    public void setStartTime(long startTimeMillis) {
        this.startTimeMillis = startTimeMillis;
    }
}
