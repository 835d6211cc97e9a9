/*
 * Wraps a network ad record as a playable item. It decides whether the ad may play now, turns its
 * material into a content object, and starts background downloads of the media and cover files.
 * isValid checks the planned window, then at the ATTIME level walks today's time slots, and
 * finally checkValid confirms that the local media file exists; start times not yet reached are
 * handed to AlarmAssist so the ad is checked again later. Count-limited slots share a per-day
 * counter in PlayCountStore, which isValid reads and playCountNote increments. Local paths, the
 * sorted slot list and the image and video content are cached on the instance after first use.
 */
package com.allezo.yixinfa.bean.compat;

import android.text.TextUtils;

import com.allezo.common.ColorParser;
import com.allezo.common.CommonUtils;
import com.allezo.component.beans.IAtTimeItem;
import com.allezo.component.beans.IDisplayData;
import com.allezo.component.beans.IRichData;
import com.allezo.component.beans.OneOffChecker;
import com.allezo.component.beans.contents.IContent;
import com.allezo.component.beans.contents.ImageContent;
import com.allezo.component.beans.contents.RichAdContent;
import com.allezo.component.beans.contents.RichAdItem;
import com.allezo.component.beans.contents.TextContent;
import com.allezo.component.beans.contents.VideoContent;
import com.allezo.component.beans.contents.WebContent;
import com.allezo.component.utils.AlarmAssist;
import com.allezo.component.utils.DownloadListener;
import com.allezo.component.utils.LogUtils;
import com.allezo.network.protocols.AdContent;
import com.allezo.network.protocols.AdItem;
import com.allezo.network.protocols.AtTimeAdItem;
import com.allezo.yixinfa.EsApplication;
import com.allezo.yixinfa.storage.PlayCountStore;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class DisplayData implements IDisplayData {

    /**
     * Passed to every media download that getUrlFile starts, so it must be set before onlyLoad or
     * getContent for the listener to receive the downloaded file.
     */
    private DownloadListener downloadListener;

    /**
     * Stores the file from onSuccess and hands it to the listener in onFinished; the listener gets
     * null if onSuccess has not run before onFinished.
     */
    static class InternalIgnoreCallback extends IgnoreCallback {
        private File result;
        private DownloadListener downloadListener;

        public InternalIgnoreCallback(DownloadListener downloadListener) {
            this.downloadListener = downloadListener;
        }

        @Override
        public void onFinished() {
            super.onFinished();
            if (null != downloadListener) {
                downloadListener.onFinished(result);
            }
        }

        @Override
        public void onSuccess(File file) {
            this.result = file;
            super.onSuccess(file);
        }
    }

    /**
     * Only Level.ATTIME turns on the time-slot handling in getAtTimeItemList, isValid and
     * playCountNote; every other level checks only the plan window and the file.
     */
    private Level level = Level.NORAML;

    /**
     * Built and sorted once on first use, then reused, so later changes to the timer beans of
     * adItem are not picked up.
     */
    ArrayList<IAtTimeItem> atTimeItems = null;

    public AdItem adItem;

    /**
     * Set and read only through setStartTime/setEndTime; unrelated to the planned window that
     * planStartMillis/planEndMillis parse from adItem.
     */
    private long startTimeMillis;
    private long endTimeMillis;
    private String thumbnailPath;
    private File thumbnailFile;
    private String urlToFilePath;
    private ImageContent imageContent;
    private VideoContent videoContent;

    /**
     * adItem must not be null here because its cover URL is read at once. thumbnailFile stays null
     * when no local path can be resolved, and getVideoContent then skips the cover download.
     */
    public DisplayData(AdItem adItem) {
        this.adItem = adItem;
        thumbnailPath = CommonUtils.getLocalPath(EsApplication.getInstance(), adItem.getCoverUrl());
        if (!TextUtils.isEmpty(thumbnailPath)) {
            thumbnailFile = new File(thumbnailPath);
        }
    }

    /**
     * Returns null for a null list and an empty list for an empty one; every wrapper keeps the
     * default level.
     */
    public static List<IDisplayData> asDisplayDataList(List<AdItem> adList) {
        if (null == adList) return null;
        List<IDisplayData> dataList = new ArrayList<>();
        for (AdItem item: adList) {
            dataList.add(new DisplayData(item));
        }
        return dataList;
    }

    /**
     * Same as above, but every wrapper gets the given level; the wildcard lets lists of
     * AtTimeAdItem be passed for the ATTIME level.
     */
    public static List<IDisplayData> asDisplayDataList(List<? extends AdItem> adList, Level level) {
        if (null == adList) return null;
        List<IDisplayData> dataList = new ArrayList<>();
        for (AdItem item: adList) {
            dataList.add(new DisplayData(item, level));
        }
        return dataList;
    }

    public DisplayData(AdItem adItem, Level level) {
        this(adItem);
        this.level = level;
    }

    @Override
    public boolean isOneOff() {
        return OneOffChecker.isOneOff(this);
    }

    public AdItem getAdItem() {
        return adItem;
    }

    @Override
    public String getAdType() {
        if (null == adItem) return null;
        return adItem.getMaterialType();
    }

    @Override
    public List<IAtTimeItem> getAtTimeItemList() {
        // Slots exist only when adItem really is an AtTimeAdItem and the level is ATTIME;
        // otherwise null, which isValid treats as "no slots set".
        if (adItem instanceof AtTimeAdItem && Level.ATTIME == level) {
            if (null == atTimeItems) {
                atTimeItems = AtTimeItem.
                    asAtTimeItemList(((AtTimeAdItem) adItem).getAdtimerbeans());
                // Sorted by ascending start so isValid and playCountNote reach the earliest slot
                // first; slots starting at 14:00 and 9:00 are visited 9:00 first.
                Collections.sort(atTimeItems, (item1, item2) -> {
                    Long lv1 = new Long(item1.startTimeMillis());
                    Long lv2 = new Long(item2.startTimeMillis());
                    return lv1.compareTo(lv2);
                });
            }
            return atTimeItems;
        }
        return null;
    }

    @Override
    public IContent getContent() {
        // The material type code selects the builder; an unknown code yields null content.
        final String adType = getAdType();
        //视频
        switch (adType) {
            case "VDO":
                return getVideoContent();
            case "IMG":
                return getImageContent();
            case "CONTENT":
                return getTextContent();
            case "WEB":
                return getWebContent();
            case "RICH":
                return getRichContent();
            default:
        }
        return null;
    }

    @Override
    public long getDurationMillis() {
        if (null == adItem) return 0;
        // Converts the duration from seconds to milliseconds, so 15 becomes 15000.
        return adItem.getDuration() * 1000;
    }

    @Override
    public long getEndTime() {
        return endTimeMillis;
    }

    @Override
    public int getId() {
        if (null == adItem) return 0;
        return adItem.getId();
    }

    @Override
    public int getScreenId() {
        if (null == adItem) return 0;
        return adItem.getScreenId();
    }

    @Override
    public int getSlotId() {
        if (null == adItem) return 0;
        return adItem.getSlotId();
    }

    @Override
    public long getStartTime() {
        return startTimeMillis;
    }

    @Override
    public int getTemplateId() {
        if (null == adItem) return 0;
        return adItem.getTemplateId();
    }

    @Override
    public String getTrackUrl() {
        return adItem.getTrackUrl();
    }

    @Override
    public boolean isValid() {

        // The do/while(false) lets each failed check break out to the single return false at the
        // end.
        do {
            //0.校验广告类型
            if (TextUtils.isEmpty(getAdType())) break;

            //1.校验开始时间、结束时间
            final long now = CommonUtils.currentTimeMillis();
            final long planStart = planStartMillis();
            final long planEnd = planEndMillis();

            // A parsed plan time of zero or less for either bound rejects the ad.
            if (0 >= planStart || 0 >= planEnd) {
                log("计划开始|结束时间异常");
                break;
            }

            // Before the planned start, an alarm keyed by the ad id is set for that start so the
            // ad is checked again then; it is still invalid now.
            if (now < planStart) {
                AlarmAssist.alarmAd(EsApplication.getInstance(), this, AlarmAssist.hashCode(getId()), planStart);
                log("未到播放时间");
                break;
            }

            if (now > planEnd) {
                log("已过期");
                break;
            }

            //2.判断插播的日期
            if (Level.ATTIME != level) {
                // Every level other than ATTIME skips the slot checks and goes straight to the
                // material file check.
                return checkValid();
            }
            List<IAtTimeItem> items = getAtTimeItemList();
            if (null == items || items.isEmpty()) {
                log("未设置插播时间段");
                break;
            }
            Calendar calendar = Calendar.getInstance();
            // Calendar numbers days from Sunday = 1 to Saturday = 7, and a slot matches only if
            // its weeks array uses the same numbering.
            final int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            //3.判断插播时间段
            for (IAtTimeItem item : items) {
                // The first slot for today that has started and is neither exhausted nor expired
                // decides the result through checkValid. A slot that has not started gets its own
                // alarm, keyed by ad id and slot id, and the loop goes on. If no slot qualifies,
                // the method falls through to false.
                int[] weeks = item.weeks();
                int atTimerId = item.id();
                if (CommonUtils.contains(weeks, dayOfWeek)) {
                    long s = item.startTimeMillis();
                    if (now < s) {
                        log(",AtTimeItem : " + atTimerId + " 插播未到播放时间");
                        AlarmAssist.alarmAd(EsApplication.getInstance(), this,
                            AlarmAssist.hashCode(getId(), atTimerId), s);
                        continue;
                    }
                    // A slot with playCount 3 and a stored count of 3 for today is skipped, while
                    // a slot whose end is positive is judged only by its end time.
                    long end = item.endTimeMillis();
                    int playCount = item.playCount();
                    //结束时间大于 0 表示有时间段 ,否则按 播放次数
                    if (0 >= end) {
                        //按播放次数
                        if (localPlayCount(atTimerId) >= playCount) {
                            log(",AtTimeItem : " + atTimerId + " 插播播放次数已用尽");
                            continue;
                        }
                    } else {
                        if (end < now) {
                            log(",AtTimeItem : " + atTimerId + " 插播时间段过期");
                            continue;
                        }
                    }
                    return checkValid();
                } else {
                    log(",AtTimeItem : " + atTimerId + " dayOfWeek : " +
                        dayOfWeek + "未在星期列表内," + weeks);
                }
            }
        } while (false);
        return false;
    }

    @Override
    public Level level() {
        return level;
    }

    void log(String text) {
        // Prefixes the message with toString, meaning the ad id and level, so log lines can be
        // told apart by ad.
        LogUtils.w(toString() + text);
    }

    @Override
    public void onlyLoad() {
        // Prefetches the media file for VDO and IMG through getUrlFile without building content;
        // RICH and every other type do nothing.
        final String adType = getAdType();
        switch (adType) {
            case "VDO":
                getUrlFile();
                break;
            case "IMG":
                getUrlFile();
                break;
            case "RICH":
                break;
            default:
        }
    }

    @Override
    public long planEndMillis() {
        // Returns 0 without an adItem, and isValid rejects that value.
        if (null == adItem) return 0;
        return CommonUtils.parseTimeMillis(adItem.getEndTime());
    }

    @Override
    public long planStartMillis() {
        if (null == adItem) return 0;
        return CommonUtils.parseTimeMillis(adItem.getStartTime());
    }

    @Override
    public int playCondition() {
        return adItem.getPlayCondition();
    }

    /**
     * The key joins ad id, slot id and the local date, so counts start fresh each day. Ad 12 with
     * slot 3 gives "adId : 12, atTimeItemId : 3, date : " followed by year-month-day; 1 is added
     * to the month because Calendar.MONTH counts from 0.
     */
    private String getPlayCountKey(int atTimerId) {
        StringBuilder builder = new StringBuilder();
        builder.append("adId : " + getId() + ", ");
        builder.append("atTimeItemId : " + atTimerId + ", ");
        Calendar calendar = Calendar.getInstance();
        builder.append("date : " + calendar.get(Calendar.YEAR));
        builder.append("-" + (calendar.get(Calendar.MONTH) + 1));
        builder.append("-" + (calendar.get(Calendar.DAY_OF_MONTH)));
        String key = builder.toString();
        builder.setLength(0);
        return key;
    }

    /**
     * Uses the same instance lock as playCountNote; the lock is reentrant, so playCountNote can
     * call this while holding it.
     */
    private synchronized long localPlayCount(int atTimerId) {
        String key = getPlayCountKey(atTimerId);
        return PlayCountStore.getCount(key);
    }

    /**
     * Records one play against the first count-limited slot for today that has started and still
     * has plays left; slots with a positive end time are skipped, and at most one counter moves
     * per call. With playCount 2 and a stored count of 1, the count becomes 2 and later calls pass
     * over that slot.
     */
    public synchronized void playCountNote() {
        final long now = CommonUtils.currentTimeMillis();
        List<IAtTimeItem> items = getAtTimeItemList();
        if (null == items || items.isEmpty()) return;
        Calendar calendar = Calendar.getInstance();
        final int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        for (IAtTimeItem item : items) {
            int[] weeks = item.weeks();
            int atTimerId = item.id();
            if (CommonUtils.contains(weeks, dayOfWeek)) {
                long end = item.endTimeMillis();
                //结束时间大于 0 表示有时间段 ,否则按 播放次数
                if (0 < end) {
                    //时间段
                    continue;
                }
                long s = item.startTimeMillis();
                int playCount = item.playCount();
                //没超过最大播放次数
                if (localPlayCount(atTimerId) >= playCount) continue;
                // The start must be strictly in the past; a call at exactly the start time records
                // nothing.
                if (now > s) {
                    String key = getPlayCountKey(atTimerId);
                    long count = PlayCountStore.getCount(key);
                    PlayCountStore.putCount(key, ++count);
                    LogUtils.d("查找到" + key + " ,记录播放次数 " + count);
                    break;
                }
            }
        }
    }

    @Override
    public void setDownloadListener(DownloadListener listener) {
        this.downloadListener = listener;
    }

    @Override
    public void setEndTime(long timeMillis) {
        this.endTimeMillis = timeMillis;
    }

    @Override
    public void setStartTime(long timeMillis) {
        this.startTimeMillis = timeMillis;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("id:").append(getId()).append(", ");
        builder.append("level:").append(level).append(" ");
        return builder.toString();
    }

    /**
     * For VDO and IMG the material's local file must resolve and pass isFileValid. If it does not,
     * alarmAdAtOnce is raised and false is returned. Every other type passes without a file check.
     */
    private boolean checkValid() {
        final String urlString = adItem.getUrl();
        final String adType = getAdType();

        //1.校验素材文件
        if ("VDO".equals(adType) || "IMG".equals(adType)) {
            do {
                final String tokenFilePath = CommonUtils.getLocalPath(
                    EsApplication.getInstance(), urlString);
                if (TextUtils.isEmpty(tokenFilePath)) break;
                File file = new File(tokenFilePath);
                if (!CommonUtils.isFileValid(file)) break;
                return true;
            } while (false);
            AlarmAssist.alarmAdAtOnce(EsApplication.getInstance(), this);
        } else {
            return true;
        }
        return false;
    }

    /**
     * The local path is resolved once and cached. ComponentDownload.download is called on every
     * call, together with a flag saying whether the file is already valid. The file is returned
     * only if it was valid before this call, so the first call for new media usually gives null
     * and content appears on a later call.
     */
    private File getUrlFile() {
        final String urlString = adItem.getUrl();
        final String mark = adItem.getFileMd5();
        if (TextUtils.isEmpty(urlToFilePath)) {
            urlToFilePath = CommonUtils
                .getLocalPath(EsApplication.getInstance(), urlString);
        }
        if (TextUtils.isEmpty(urlToFilePath)) {
            return null;
        }

        final File file = new File(urlToFilePath);
        final boolean exists = CommonUtils.isFileValid(file);
        //异步下载
        ComponentDownload.download(urlString, urlToFilePath, adItem,
            exists, new InternalIgnoreCallback(downloadListener));
        if (exists) {
            return file;
        }
        return null;
    }

    private IContent getVideoContent() {
        final boolean thumbnailExists = CommonUtils
            .isFileValid(thumbnailFile);
        // The thumbnail is fetched in the background and is not waited for. The fetch is skipped
        // when thumbnailFile is null because the cover path was empty.
        if (!thumbnailExists && null != thumbnailFile) {
            //异步下载
            ComponentDownload.download(adItem.getCoverUrl(),
                thumbnailFile.getAbsolutePath(),
                null, false, new IgnoreCallback());
        }
        // Without a valid media file no video content is built, although the cover download may
        // already have started.
        File file = getUrlFile();
        if (null == file) {
            return null;
        }
        // The content is built once with the first valid file and then reused; the cover is passed
        // only if it already existed at that moment.
        if (null == videoContent) {
            videoContent = new VideoContent(file,
                thumbnailExists ? thumbnailFile : null, adItem.isMutePlay());
        }
        if (thumbnailExists) {
            videoContent.setFile(thumbnailFile);
        }
        return videoContent;
    }

    /**
     * Null until the media file is on disk; after that, one ImageContent is built and reused.
     */
    private IContent getImageContent() {
        File file = getUrlFile();
        if (null == file) return null;
        if (null == imageContent) {
            imageContent = new ImageContent(file);
        }
        return imageContent;
    }

    /**
     * Parses the JSON in the content field. Color and size replace the TextContent defaults only
     * when present and positive. Any parse or color error is caught and yields null.
     */
    private IContent getTextContent() {
        try {
            AdContent adContent = new Gson().fromJson(adItem.getContent(), AdContent.class);
            TextContent content = new TextContent();
            String fontColor = adContent.getFont_color();
            if (!TextUtils.isEmpty(fontColor)) {
                content.fontColor = ColorParser.parse(fontColor);
            }
            int fontSize = adContent.getFont_size();
            if (0 < fontSize) {
                content.fontSize = fontSize;
            }
            String bgColor = adContent.getBg_color();
            if (!TextUtils.isEmpty(bgColor)) {
                content.backgroundColor = ColorParser.parse(bgColor);
            }
            content.text = adContent.getContent();
            return content;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private IContent getWebContent() {
        String content = adItem.getContent();
        if (!TextUtils.isEmpty(content)) {
            return new WebContent(content);
        }
        return null;
    }

    private IContent getRichContent() {

        if (null == adItem) return null;

        String richAdsList = adItem.getContent();
        if (TextUtils.isEmpty(richAdsList)) return null;

        // Strips every backslash so that escaped JSON can be parsed, turning [{\"type\":0}] into
        // [{"type":0}].
        String content = richAdsList.replace("\\", "");
        RichAdContent richAdContent = new RichAdContent();
        richAdContent.setAdId(adItem.getId());

        List<IRichData> datas = new ArrayList<>();
        Type mType = new TypeToken<List<RichAdItem>>() {}.getType();
        try {
            List<RichAdItem> items = new Gson().fromJson(content, mType);

            // An empty list counts as no content, the same as a parse failure.
            if (0 < items.size()) {
                for (RichAdItem richAdItem: items) {
                    IRichData data = new DisplayRichData(richAdItem, adItem.getId(), adItem.getTraceId());
                    // 图片或视频素材未就绪时整条混合广告不可用
                    if (richAdItem.getType() == 0
                            || richAdItem.getType() == 1) {
                        if (!TextUtils.isEmpty(richAdItem.getSrc())) {
                            // Calling getContent here also starts the download of a missing file
                            // and sends a report, so a later call can succeed once the files are
                            // on disk. Image and video items with an empty src are added without
                            // this check.
                            if (null == data.getContent()) {
                                return null;
                            }
                        }
                    }
                    datas.add(data);
                }
                richAdContent.setRichAdItemList(datas);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return richAdContent;
    }

}
