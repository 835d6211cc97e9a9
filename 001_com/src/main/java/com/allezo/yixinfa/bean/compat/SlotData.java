/*
 * Adapts one ad component to the slot-data interface: getContent dispatches on the component's
 * type string to a builder for that kind of content, and the geometry accessors feed the layout
 * factory. Media builders go through getUrlFile, which returns a local file when it is already on
 * disk. Otherwise it starts a download whose completion asks ComponentManager to update this slot,
 * so getContent runs again and finds the file. HTML content follows the same pattern with a zip
 * that is downloaded, unpacked beside it and searched for index.html. Weather content blocks the
 * calling thread for up to five seconds, and its last result is kept in a field.
 */
package com.allezo.yixinfa.bean.compat;

import android.net.Uri;
import androidx.core.content.FileProvider;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.allezo.common.ColorParser;
import com.allezo.common.CommonUtils;
import com.allezo.common.NumberUtils;
import com.allezo.common.log.LogUtils;
import com.allezo.component.ComponentManager;
import com.allezo.component.beans.ISlotData;
import com.allezo.component.beans.RichLayoutFactory;
import com.allezo.component.beans.contents.CountDownTimeContent;
import com.allezo.component.beans.contents.FontContent;
import com.allezo.component.beans.contents.HtmlContent;
import com.allezo.component.beans.contents.IContent;
import com.allezo.component.beans.contents.InterContent;
import com.allezo.component.beans.contents.OperatingContent;
import com.allezo.component.beans.contents.SignalContent;
import com.allezo.component.beans.contents.SignalStrengthContent;
import com.allezo.component.beans.contents.SlotContent;
import com.allezo.component.beans.contents.TextContent;
import com.allezo.component.beans.contents.ThrowingScreenContent;
import com.allezo.component.beans.contents.TimeContent;
import com.allezo.component.beans.contents.WeatherContent;
import com.allezo.component.beans.contents.WebContent;
import com.allezo.component_download.DownloadCallback;
import com.allezo.network.protocols.AdComponent;
import com.allezo.yixinfa.EsApplication;
import com.allezo.yixinfa.R;
import com.allezo.yixinfa.device.DeviceInfo;
import com.allezo.yixinfa.helper.CompressHelper;
import com.allezo.yixinfa.helper.WeatherHelper;
import com.allezo.yixinfa.signalStrength.SignalDrawableHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SlotData implements ISlotData {
    /**
     * Duration handed to every SlotContent built by getSlotContent, for both image and video
     * gaskets.
     */
    public static final long DEF_DURATION_MILLIS = 1000;
    public AdComponent adComponent;
    /**
     * Last non-null weather result; a later call that gets null or times out returns this earlier
     * value, or null if none arrived yet.
     */
    private WeatherContent weatherContent = null;

    public SlotData(AdComponent component) {
        this.adComponent = component;
    }

    public static List<ISlotData> asSlotDataList(List<AdComponent> components) {
        // A null list yields null; each component gets its own wrapper in order.
        if (components == null) {
            return null;
        }
        List<ISlotData> slotDataList = new ArrayList<>();
        for (AdComponent component : components) {
            slotDataList.add(new SlotData(component));
        }
        return slotDataList;
    }

    // Looks for index.html directly inside rootFile; deletes rootFile when it is not usable
    public static File findIndexFile(File rootFile) {
        // Only direct children are checked, so an index.html inside a subfolder is not found. A
        // missing root returns null without deleting anything, while a plain file, an empty folder
        // or a folder without index.html reaches the delete below.
        if (CommonUtils.isFileExists(rootFile)) {
            if (!rootFile.isDirectory()) {
                LogUtils.e("html根目录不是文件夹");
            } else {
                File[] files = rootFile.listFiles();
                if (files == null || files.length == 0) {
                    LogUtils.e("html根目录内无文件");
                } else {
                    for (int i = 0; i < files.length; i++) {
                        if ("index.html".equals(files[i].getName())) {
                            return files[i];
                        }
                    }
                    LogUtils.e("html根目录内未发现index.html");
                }
            }
            rootFile.delete();
        }
        return null;
    }


    @Override
    public int getBackgroundLogColor() {
        // A missing component or an empty color string yields 0; otherwise the string goes to
        // ColorParser.
        if (adComponent == null) {
            return 0;
        }
        String color = adComponent.getBackground();
        if (TextUtils.isEmpty(color)) {
            return 0;
        }
        return ColorParser.parseColor(color);
    }

    @Override
    public IContent getContent() {
        String type = getType();
        if (TextUtils.isEmpty(type)) {
            LogUtils.e("type isEmpty");
            return null;
        }
        switch (type) {
            case "img":
                return getImageContent();
            case "video":
                return getVideoContent();
            case "web":
                return getWebContent();
            case "txt":
                // Text content uses the component's background as its background color, whereas
                // slot text uses the font background color.
                String background = adComponent.getBackground();
                return getTextContent(background);
            case "html":
                return getHtmlContent();
            case "weather":
                return getWeatherContent();
            case "time":
                return getTimerContent();
            case "inter":
                return getInterContent();
            case "slot":
                return getSlotContent();
            case "appInterface":
                return getSignalContent();
            case "launchTime":
                return getOperatingContent();
            case "wifi":
                return getWifiContent();
            case "sweepScreen":
                return getThrowingScreenContent();
            case "countdown":
                return getCountDownTimeContent();
            default:
                return null;
        }
    }

    private IContent getCountDownTimeContent() {
        CountDownTimeContent contentBean = new CountDownTimeContent();
        // Any failure in the conversions, such as a non-numeric start time making Long.parseLong
        // throw, makes the whole countdown yield null instead of partial content.
        try {
            contentBean.setId(adComponent.getElementId());
            contentBean.setCountdownBgColor(ColorParser.parseColor(adComponent.getCountdownBgColor()));
            contentBean.setCountdownFontColor(ColorParser.parseColor(adComponent.getCountdownFontColor()));
            contentBean.setCountdownStyleType(adComponent.getCountdownStyleType());
            contentBean.setCountdownTimeModule(adComponent.getCountdownTimeModule());
            contentBean.setCountdownFontSize(NumberUtils.parseFontSize(adComponent.getCountdownFontSize()));
            contentBean.setCountdownStartTime(Long.parseLong(adComponent.getCountdownStartTime()));
            contentBean.setCountdownEndTime(Long.parseLong(adComponent.getCountdownEndTime()));
        } catch (Exception e) {
            LogUtils.e("倒计时组件数据转换出错" + e.getMessage());
            return null;
        }

        return contentBean;
    }

    // Returns the unpacked index.html if present, otherwise downloads and/or unpacks the zip and returns null
    private IContent getHtmlContent() {
        String htmlSrc = adComponent.getHtmlSrc();
        if (TextUtils.isEmpty(htmlSrc)) {
            LogUtils.e("htmlSrc isEmpty");
            return null;
        }
        String path = CommonUtils.getLocalPath(EsApplication.getInstance(), htmlSrc);
        // A null path or one without a dot is logged and yields null, since the unpack folder name
        // is derived by cutting at the last dot.
        int index = path == null ? -1 : path.lastIndexOf(".");
        if (path == null || index == -1) {
            LogUtils.e("htmlSrc 转本地路径 格式错误 " + path);
            return null;
        }
        // Keeps the text before the last dot: for "/a/b.c/x.zip" this gives "/a/b.c/x".
        String splitPath = path.substring(0, index);
        // The unpack folder sits beside the zip, named like the zip without its extension.
        File rootFile = new File(splitPath);
        File indexFile = findIndexFile(rootFile);
        // Fast path: the site was unpacked earlier, so no download or unpacking is done.
        if (CommonUtils.isFileExists(indexFile)) {
            return new HtmlContent(indexFile);
        }
        File zipFile = new File(path);
        // Run only after a successful unpack that left an index.html, asking ComponentManager to
        // update this slot so getContent is called again and takes the fast path.
        Runnable unCompress = () -> {
            ComponentManager.getInstance().update(SlotData.this);
        };
        // A missing zip is downloaded first and unpacked in onSuccess; a present zip is unpacked
        // now. Either way this call returns null.
        if (!CommonUtils.isFileExists(zipFile)) {
            ComponentDownload.downloadHtml(htmlSrc, new DownloadCallback(htmlSrc) {
                @Override
                public void onSuccess(File downloadFile) {
                    // The parent's onSuccess runs before unpacking so its own handling is kept.
                    super.onSuccess(downloadFile);
                    unCompressInternal(zipFile, rootFile, unCompress);
                }
            });
        } else {
            unCompressInternal(zipFile, rootFile, unCompress);
        }
        return null;
    }

    private void unCompressInternal(File zipFile, File rootFile, Runnable unCompress) {
        // On failure the unpack folder is deleted; on success index.html is checked again and its
        // absence is treated as a failure, so an update is requested only when the site can be
        // shown.
        ComponentDownload.unCompress(zipFile, rootFile, new CompressHelper.DecompressListener() {
            @Override
            public void deCompressFailure() {
                rootFile.delete();
            }

            @Override
            public void deCompressSuccess(String target) {
                File indexFile = findIndexFile(rootFile);
                if (CommonUtils.isFileExists(indexFile)) {
                    unCompress.run();
                    return;
                }
                LogUtils.e("indexFile 不可用");
                deCompressFailure();
            }
        });
    }

    private IContent getImageContent() {
        // Null until the file is on disk; the pending download triggers the update that rebuilds
        // this content.
        File file = getUrlFile(adComponent.getSrc());
        if (file == null) {
            return null;
        }
        return new com.allezo.component.beans.contents.ImageContent(file);
    }

    private IContent getInterContent() {
        InterContent interContent = new InterContent();

        interContent.type = CommonUtils.parseInt(adComponent.getInterType());
        interContent.carouselType = CommonUtils.parseInt(adComponent.getInterCarouselType());
        // Carousel time is scaled by 1000, e.g. a parsed 5 becomes 5000 milliseconds.
        interContent.carouselTimeMillis = CommonUtils.parseInt(adComponent.getInterCarouselTime()) * 1000;
        interContent.interTypeVal = adComponent.getTemplateID();
        // The background may be null while its download runs; unlike image content, the inter
        // content is still returned.
        File file = getUrlFile(adComponent.getInterBg());
        interContent.backgroundFile = file;

        // The carousel date is stored as parsed, with no scaling.
        interContent.aotuJumpTemplateTimeMillis = CommonUtils.parseLong(adComponent.getInterCarouselDate());
        interContent.aotuJumpTemplateType = CommonUtils.parseInt(adComponent.getInterCarouselTimeType());

        return interContent;
    }

    private IContent getOperatingContent() {
        OperatingContent content = new OperatingContent();
        // The background file may be null while it is downloading; the launch time value is still
        // set.
        content.setLaunchTimeBgFile(getUrlFile(adComponent.getLaunchTimeBg()));
        content.setLaunchTimeValue(adComponent.getLaunchTimeValue());
        return content;
    }

    private IContent getSignalContent() {
        return new SignalContent(adComponent.getAppInterfaceType());
    }

    private IContent getSlotContent() {
        int type = adComponent.getAdSwitchType();
        String adGasketType = adComponent.getAdGasketType();
        // An empty gasket type falls back to image; any value other than "IMG" is treated as
        // video.
        if (TextUtils.isEmpty(adGasketType)) {
            LogUtils.w("垫片类型为空,默认为图片类型");
            adGasketType = "IMG";
        }
        IContent content;
        File file = getUrlFile(adComponent.getAdGasket());
        // Both branches attach a text layer built with the font background color; only the video
        // branch uses the mute setting, while the image branch passes false.
        if ("IMG".equals(adGasketType)) {
            content = new SlotContent(file, null, SlotContent.BackgroundLogoType.IMG, type, DEF_DURATION_MILLIS, false, getTextContent(adComponent.getFontBackgroundColor()));
        } else {
            Uri videoUri = null;
            // The video URI stays null until the gasket file is on disk.
            if (CommonUtils.isFileExists(file)) {
                // The authority string must match a FileProvider the app declares, or
                // getUriForFile throws IllegalArgumentException.
                videoUri = FileProvider.getUriForFile(EsApplication.getInstance(), "com.allezo.yixinfa.fileprovider", file);
            }
            content = new SlotContent(null, videoUri, SlotContent.BackgroundLogoType.VDO, type, DEF_DURATION_MILLIS, adComponent.isMutePlay(), getTextContent(adComponent.getFontBackgroundColor()));
        }
        return content;
    }

    /**
     * The color argument sets only the background; every other field comes from the component,
     * with the font size narrowed to int by the cast.
     */
    private TextContent getTextContent(String color) {
        TextContent content = new TextContent();
        content.fontColor = ColorParser.parseColor(adComponent.getFontColor());
        content.fontSize = (int) adComponent.getFontSize();
        content.direction = adComponent.getDirection();
        content.fontLocation = adComponent.getLocation();
        content.speed = adComponent.getSpeed();
        content.text = adComponent.getTextContent();
        content.backgroundColor = ColorParser.parseColor(color);
        // An empty continuity flag leaves TextContent's default in place.
        if (!TextUtils.isEmpty(adComponent.getTxtIsContinuous())) {
            content.txtIsContinuous = adComponent.getTxtIsContinuous();
        }
        return content;
    }

    private IContent getThrowingScreenContent() {
        File file = getUrlFile(adComponent.getSrc());
        if (file == null) {
            return null;
        }
        return new ThrowingScreenContent(file);
    }

    private IContent getTimerContent() {
        TimeContent timeContent = new TimeContent();
        timeContent.text = adComponent.getElement();
        timeContent.fontColor = ColorParser.parseColor(adComponent.getFontColor());
        timeContent.fontSize = (int) adComponent.getFontSize();
        String lunarDate = adComponent.getLunarDate();
        boolean value = false;
        try {
            // Boolean.parseBoolean is true only for "true" in any letter case, so null or "1"
            // gives false and the lunar date is not shown.
            value = Boolean.parseBoolean(lunarDate);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        timeContent.setShowLunar(value);
        return timeContent;
    }

    // Returns the local file if it is already there, otherwise starts the download and returns null
    private File getUrlFile(String url) {
        // An empty url or an unmappable local path yields null without starting a download.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String localPath = CommonUtils.getLocalPath(EsApplication.getInstance(), url);
        if (TextUtils.isEmpty(localPath)) {
            return null;
        }
        File file = new File(localPath);
        if (CommonUtils.isFileExists(file)) {
            return file;
        }
        // Passes false as the exists flag; when the download's onFinished fires, ComponentManager
        // is asked to update this slot so its content is rebuilt and finds the file.
        ComponentDownload.download(url, localPath, null, false, new IgnoreCallback() {
            @Override
            public void onFinished() {
                super.onFinished();
                LogUtils.d("download()> onFinished()");
                ComponentManager.getInstance().update(SlotData.this);
            }

            @Override
            public void onSuccess(File downloadFile) {
                super.onSuccess(downloadFile);
                LogUtils.d("download()> onSuccess()");
            }
        });
        return null;
    }

    private IContent getVideoContent() {
        File file = getUrlFile(adComponent.getSrc());
        if (file == null) {
            return null;
        }
        File coverFile = null;
        // The cover path is only mapped; the cover file is neither checked nor downloaded here, so
        // it may not exist yet.
        String path = CommonUtils.getLocalPath(EsApplication.getInstance(), adComponent.getCoverUrl());
        if (!TextUtils.isEmpty(path)) {
            coverFile = new File(path);
        }
        return new com.allezo.component.beans.contents.VideoContent(file, coverFile);
    }

    // Waits up to 5 seconds for the weather callback
    private IContent getWeatherContent() {
        // One count: the weather callback counts down once, whether or not it delivered data.
        CountDownLatch latch = new CountDownLatch(1);
        FontContent bean = new FontContent();
        bean.text = adComponent.getElement();
        bean.fontColor = ColorParser.parseColor(adComponent.getFontColor());
        bean.fontSize = (int) adComponent.getFontSize();
        // The bean carries the component's text and font styling to the weather loader.
        WeatherHelper.loadWeather(bean, info -> {
            if (info != null) {
                weatherContent = info;
            }
            latch.countDown();
        });
        try {
            // Returns once the callback has run or after five seconds, whichever comes first; an
            // interrupt also ends the wait, and the current field value is returned.
            latch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException ignore) {
        }
        return weatherContent;
    }

    private IContent getWebContent() {
        String src = adComponent.getSrc();
        // Web content uses the src address as it is, with no download.
        if (TextUtils.isEmpty(src)) {
            return null;
        }
        return new WebContent(src);
    }

    private IContent getWifiContent() {
        SignalDrawableHelper helper = new SignalDrawableHelper();
        SignalStrengthContent signalStrengthContent = new SignalStrengthContent();
        signalStrengthContent.setWifiBgColor(ColorParser.parseColor(adComponent.getWifiBgColor()));
        int netType = DeviceInfo.getInstance().getNetworkType();
        int drawableId;
        // Network types 1 and 3 use the mobile signal icon and 2 the wifi icon, each chosen by
        // signal level; any other value shows the no-signal drawable.
        switch (netType) {
            case 1:
                drawableId = helper.getMobileDrawableId(DeviceInfo.getInstance().getSignalLevel());
                break;
            case 2:
                drawableId = helper.getWifiDrawableId(DeviceInfo.getInstance().getSignalLevel());
                break;
            case 3:
                drawableId = helper.getMobileDrawableId(DeviceInfo.getInstance().getSignalLevel());
                break;
            default:
                drawableId = R.drawable.no_singnal;
                break;
        }
        signalStrengthContent.setDrawableId(drawableId);
        return signalStrengthContent;
    }

    @Override
    public FrameLayout.LayoutParams frameLayoutParams() {
        // Layout parameters are built by RichLayoutFactory from this slot.
        return RichLayoutFactory.createLayoutParams(this);
    }

    @Override
    public int getScreenId() {
        // A missing component gives -1 here and in getTemplateId.
        return adComponent == null ? -1 : adComponent.getScreenId();
    }

    @Override
    public int getSlotId() {
        return adComponent.getAreaNO();
    }

    @Override
    public int getTemplateId() {
        return adComponent == null ? -1 : adComponent.getTemplateId();
    }

    @Override
    public String getType() {
        return adComponent.getType();
    }

    @Override
    public int height() {
        return adComponent.getHeight();
    }

    @Override
    public int left() {
        // Left and top are narrowed to int by casting.
        return (int) adComponent.getLeft();
    }

    @Override
    public int top() {
        return (int) adComponent.getTop();
    }

    @Override
    public int width() {
        return adComponent.getWidth();
    }
}
