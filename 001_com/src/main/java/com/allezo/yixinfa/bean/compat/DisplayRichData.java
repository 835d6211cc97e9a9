/*
 * Adapts one item of a rich ad to IRichData. It exposes the item's position and size for layout
 * and builds image, video, text or QR-code content according to the item type. Image and video use
 * a cached local file; when that file is missing, a background download starts, RichAdReporter is
 * notified and null is returned, so the caller retries later. Template, screen and slot ids and
 * the background log color are always 0.
 */
package com.allezo.yixinfa.bean.compat;

import android.text.TextUtils;
import android.widget.FrameLayout;

import com.allezo.common.ColorParser;
import com.allezo.common.CommonUtils;
import com.allezo.component.beans.IRichData;
import com.allezo.component.beans.RichLayoutFactory;
import com.allezo.component.beans.contents.IContent;
import com.allezo.component.beans.contents.ImageContent;
import com.allezo.component.beans.contents.RichAdItem;
import com.allezo.component.beans.contents.TextContent;
import com.allezo.component.beans.contents.VideoContent;
import com.allezo.component.utils.LogUtils;
import com.allezo.yixinfa.EsApplication;
import com.allezo.yixinfa.helper.RichAdReporter;
import com.allezo.yixinfa.utils.QrCodeGenerator;

import java.io.File;

public class DisplayRichData implements IRichData {

    private RichAdItem richAdItem;

    private int mId;

    private String mTraceId;

    private String urlToFilePath;

    /**
     * id is the owning ad's id and is passed to QrCodeGenerator along with the QR-code URL.
     */
    DisplayRichData(RichAdItem richAdItem, int id, String traceId) {
        this.richAdItem = richAdItem;
        this.mId = id;
        this.mTraceId = traceId;
    }

    @Override
    public IContent getContent() {
        // Any type outside 0 to 3 yields null.
        final int type = richAdItem.getType();
        // 0 图片, 1 视频, 2 文字, 3 二维码
        switch (type) {
            case 1:
                return getVideoContent();
            case 0:
                return getImgContent();
            case 2:
                return getTextContent();
            case 3:
                return getCodeContent();
            default:
        }
        return null;
    }

    @Override
    public String getType() {
        return null;
    }

    @Override
    public int getRichType() {
        return richAdItem.getType();
    }

    @Override
    public int height() {
        // The float geometry is truncated by the cast, so 120.9 becomes 120; RichLayoutFactory
        // builds the frame layout params from these four values.
        return (int) richAdItem.getH();
    }

    @Override
    public int left() {
        return (int) richAdItem.getX();
    }

    @Override
    public int top() {
        return (int) richAdItem.getY();
    }

    @Override
    public int width() {
        return (int) richAdItem.getW();
    }

    @Override
    public int getTemplateId() {
        return 0;
    }

    @Override
    public int getScreenId() {
        return 0;
    }

    @Override
    public int getSlotId() {
        return 0;
    }

    @Override
    public int getBackgroundLogColor() {
        return 0;
    }

    @Override
    public FrameLayout.LayoutParams frameLayoutParams() {
        return RichLayoutFactory.createLayoutParams(this);
    }

    /**
     * Encodes the item's url at its own width and height by calling QrCodeGenerator on every
     * getContent; a null result or any exception yields null.
     */
    private IContent getCodeContent() {
        try {
            int w = (int) (richAdItem.getW());
            int h = (int) (richAdItem.getH());
            File qrcodeFile = QrCodeGenerator.generate(richAdItem.getUrl(), mId, w, h);
            if (null != qrcodeFile) {
                return new ImageContent(qrcodeFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("混合广告二维码生成失败");
        }
        return null;
    }

    private IContent getImgContent() {
        File urlFile = getUrlFile(richAdItem.getSrc());
        if (null == urlFile) {
            richAdReport();
            return null;
        }
        return new ImageContent(urlFile);
    }

    /**
     * Copies every text field. A txt position that is not numeric leaves fontLocation at its
     * default while the other fields are still set.
     */
    private IContent getTextContent() {
        TextContent content = new TextContent();
        content.fontColor = ColorParser.parse(richAdItem.getTxtColor());
        content.fontSize = richAdItem.getFontSize();
        content.direction = richAdItem.getOrienta();
        try {
            content.fontLocation = Integer.parseInt(richAdItem.getTxtPostion());
        } catch (Exception e) {
            e.printStackTrace();
        }
        content.speed = richAdItem.getTxtSpeed();
        content.text = richAdItem.getText();
        content.backgroundColor = ColorParser.parse(richAdItem.getBgColor());
        return content;
    }

    /**
     * The local path comes from the first URL passed and is cached. A valid file is returned at
     * once; otherwise a download starts and null is returned, and later calls return the file once
     * it is on disk.
     */
    private File getUrlFile(String url) {
        if (TextUtils.isEmpty(urlToFilePath)) {
            urlToFilePath = CommonUtils.getLocalPath(EsApplication.getInstance(), url);
        }
        if (TextUtils.isEmpty(urlToFilePath)) return null;
        File file = new File(urlToFilePath);
        if (CommonUtils.isFileValid(file)) {
            return file;
        }
        ComponentDownload.download(url, urlToFilePath, null, false, new IgnoreCallback(){
            @Override
            public void onSuccess(File statusFile) {
                super.onSuccess(statusFile);
                LogUtils.e("混合模板的资源下载成功");
            }
        });
        return null;
    }

    private IContent getVideoContent() {
        File urlFile = getUrlFile(richAdItem.getSrc());
        if (null == urlFile) {
            richAdReport();
            return null;
        }
        // Video items are built without a cover file.
        return new VideoContent(urlFile, null);
    }

    private void richAdReport() {
        RichAdReporter.getInstance().report();
    }
}
