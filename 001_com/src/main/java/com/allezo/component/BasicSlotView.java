/*
 * A FrameLayout base for one display slot, typed by the content class it renders. A static factory
 * turns the slot's type string into a concrete control; the caller then sets slot data, and
 * displayData or displayRichData clears the view and either routes valid data through
 * onDisplayData into contentUpdate or falls back to a background colour and centred logo.
 * contentUpdate stores the content, runs the subclass hook and tells a start-display listener,
 * passing a separate lightweight view that carries only ids. Equality and hashing come from a
 * cached string of screen, template and slot ids.
 */
package com.allezo.component;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.allezo.common.CommonUtils;
import com.allezo.component.beans.IDisplayData;
import com.allezo.component.beans.IRichData;
import com.allezo.component.beans.ISlotData;
import com.allezo.component.beans.SimpleSlotData;
import com.allezo.component.beans.contents.IContent;
import com.allezo.component.beans.contents.InterContent;
import com.allezo.component.beans.contents.OperatingContent;
import com.allezo.component.slot.CountDownTimeControl;
import com.allezo.component.slot.HtmlControl;
import com.allezo.component.slot.ImageControl;
import com.allezo.component.slot.InteractControl;
import com.allezo.component.slot.OperatingControl;
import com.allezo.component.slot.SignalControl;
import com.allezo.component.slot.SignalStrengthControl;
import com.allezo.component.slot.SlotView;
import com.allezo.component.slot.TextControl;
import com.allezo.component.slot.ThrowingScreenControl;
import com.allezo.component.slot.TimeControl2;
import com.allezo.component.slot.VideoControl;
import com.allezo.component.slot.WeatherControl;
import com.allezo.component.slot.WebControl;
import com.allezo.component.utils.LogUtils;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public abstract class BasicSlotView<Content extends IContent> extends
        FrameLayout implements ILifecycle {
    /**
     * Built once by buildStr and then kept, so hashCode and equals keep reflecting the slot data
     * present at the first call even if setSlotData runs again.
     */
    private String buildStr;
    /**
     * Set only by displayData, not displayRichData; contentUpdate notifies the listener only while
     * this is non-null.
     */
    public IDisplayData displayData;
    protected ISlotData slotData;
    protected MediaPlayer.OnCompletionListener onCompletionListener;
    protected int slotId;
    protected OnStartDisplayListener onStartDisplayListener;
    private Content content;
    /**
     * Zero here means unset, so displayBackgroundLogo falls back to the abstract getters.
     */
    protected int defBackgroundLogColor;
    protected int defBackgroundLogResId;
    /**
     * Caps passed to ImageView.setMaxWidth and setMaxHeight for the fallback logo, in pixels.
     */
    final int maxLogoWidth = 148;
    final int maxLogoHeight = 148;
    protected long offset;

    /**
     * Receives a new view whose slot data holds the ids of the data being shown, not this view
     * itself.
     */
    public interface OnStartDisplayListener {
        void onStartDisplay(BasicSlotView slotView, IDisplayData displayData);
    }

    protected abstract int getDefBackgroundLogColor();

    protected abstract int getDefBackgroundLogResId();

    public BasicSlotView(Context context) {
        super(context);
    }

    /**
     * Returns null for an empty or unknown type, so callers must check. The returned view has no
     * slot data yet; setSlotData must come before buildStr, hashCode-based identity or the
     * fallback logo path. The inter and launchTime controls forward clicks to the listener,
     * checking it for null at click time; launchTime always passes -100 as the stage index.
     */
    public static BasicSlotView generateSlotView(Context context,
                                                 ISlotData slotData,
                                                 final ComponentManager.OnInterClickListener onInterClickListener) {
        String type = slotData.getType();
        if (TextUtils.isEmpty(type)) {
            LogUtils.e("广告位类型为null");
            return null;
        }
        switch (type) {
            case "slot":
                return new SlotView(context);
            case "img":
                return new ImageControl(context);
            case "txt":
                return new TextControl(context);
            case "video":
                return new VideoControl(context);
            case "web":
                return new WebControl(context);
            case "html":
                return new HtmlControl(context);
            case "inter":
                return new InteractControl(context) {
                    @Override
                    public void onInterClick(ISlotData slotData,
                                             InterContent content, int stageIndex) {
                        if (onInterClickListener != null) {
                            onInterClickListener.onInterClick(slotData,
                                    content, stageIndex);
                        }
                    }
                };
            case "launchTime":
                return new OperatingControl(context) {
                    @Override
                    public void onInterClick(ISlotData slotData,
                                             OperatingContent content) {
                        if (onInterClickListener != null) {
                            onInterClickListener
                                    .onInterClick(
                                            slotData,
                                            content,
                                            -100);
                        }
                    }
                };
            case "weather":
                return new WeatherControl(context);
            case "time":
                return new TimeControl2(context);
            case "appInterface":
                return new SignalControl(context);
            case "wifi":
                return new SignalStrengthControl(context);
            case "countdown":
                return new CountDownTimeControl(context);
            case "sweepScreen":
                return new ThrowingScreenControl(context);
            default:
                return null;
        }
    }

    /**
     * True as soon as one entry passes isValidData, e.g. a list of a null entry followed by data
     * with content gives true; a null control, null list or empty list gives false.
     */
    public static boolean hasValidData(BasicSlotView slotControl,
                                       List<IDisplayData> displayDatas) {
        if (slotControl == null || displayDatas == null || displayDatas.isEmpty()) {
            return false;
        }

        ListIterator<IDisplayData> it = displayDatas.listIterator();
        while (it.hasNext()) {
            IDisplayData detailData = it.next();
            if (slotControl.isValidData(detailData)) {
                return true;
            }
        }

        return false;

    }

    /**
     * Every entry must pass and the loop stops at the first failure; unlike a vacuous all-match,
     * an empty list returns false.
     */
    public static boolean isValidDataList(BasicSlotView slotControl,
                                          List<IDisplayData> displayDatas) {
        if (slotControl == null || displayDatas == null || displayDatas.isEmpty()) {
            return false;
        }

        Iterator<IDisplayData> datas = displayDatas.iterator();
        while (datas.hasNext()) {
            IDisplayData detailData = datas.next();
            if (!slotControl.isValidData(detailData)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The lifecycle hooks are empty here; onDestroy is called from onDetachedFromWindow, so an
     * override runs whenever the view is detached.
     */
    @Override
    public void onCreate() {
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * Yields a string like BasicSlotView :{screenId:1,templateId:2,slotId:3}; slotData must be
     * non-null on the first call.
     */
    public String buildStr() {
        if (TextUtils.isEmpty(buildStr)) {
            StringBuilder sb = new StringBuilder();
            sb.append("BasicSlotView").append(" :");
            sb.append("{");
            sb.append("screenId:").append(slotData.getScreenId());
            sb.append(",templateId:").append(slotData.getTemplateId());
            sb.append(",slotId:").append(slotData.getSlotId());
            sb.append("}");
            buildStr = sb.toString();
            sb.setLength(0);
        }
        return buildStr;
    }

    /**
     * The content is stored before the subclass hook runs, so the hook can rely on it. The
     * listener gets a fresh anonymous BasicSlotView whose SimpleSlotData combines displayData's
     * screen and template ids with this slotId, so its equals and hashCode match any slot view
     * with the same ids.
     */
    protected void contentUpdate(Content content) {
        this.content = content;
        onContentUpdate(content);

        if (onStartDisplayListener != null && displayData != null) {
            BasicSlotView slotView = new BasicSlotView(getContext()) {
                @Override
                protected int getDefBackgroundLogColor() {
                    return 0;
                }

                @Override
                protected int getDefBackgroundLogResId() {
                    return 0;
                }
            };
            slotView.setSlotData(new SimpleSlotData(displayData.getScreenId(),
                    displayData.getTemplateId(), slotId));
            onStartDisplayListener.onStartDisplay(slotView, displayData);
        }
    }

    protected void onContentUpdate(Content content) {

    }

    /**
     * Zero counts as no colour, so a slot colour of zero leaves the background transparent.
     */
    protected void def() {
        if (getChildCount() > 0) {
            removeAllViews();
        }

        int defBackgroundColor;
        if (slotData != null
                && (defBackgroundColor = slotData.getBackgroundLogColor()) != 0) {
            setBackgroundColor(defBackgroundColor);
            return;
        }

        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Instance defaults win over the abstract getters only when non-zero, and the slot's own
     * colour wins over both inside displayBackgroundLogoDef. slotData must be non-null here,
     * because it is read before the try block.
     */
    protected void displayBackgroundLogo() {
        int defBackgroundLogColor = this.defBackgroundLogColor;
        if (defBackgroundLogColor == 0) {
            defBackgroundLogColor = getDefBackgroundLogColor();
        }
        int defBackgroundLogResId = this.defBackgroundLogResId;
        if (defBackgroundLogResId == 0) {
            defBackgroundLogResId = getDefBackgroundLogResId();
        }
        displayBackgroundLogoDef(defBackgroundLogColor, defBackgroundLogResId,
                slotData.getBackgroundLogColor());

        try {
            IContent content = slotData.getContent();
            if (content == null) {
                return;
            }
            // When the slot data carries its own content, def clears the logo just added and that
            // content is shown in its place.
            def();
            @SuppressWarnings("unchecked")
            Content castContent = (Content) content;
            contentUpdate(castContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Colour priority is slot colour, then default colour; when both are zero it returns before
     * adding any logo. The logo box is half the slot, centred, with the image capped at 148: a 400
     * by 300 slot gives 200 by 150 layout params and an image limited to 148 on each side.
     */
    protected void displayBackgroundLogoDef(int defBackgroundColor,
                                            int defBackgroundLogResId, int backgroundLogColor) {
        if (backgroundLogColor != 0) {
            setBackgroundColor(backgroundLogColor);
        } else if (defBackgroundColor != 0) {
            setBackgroundColor(defBackgroundColor);
        } else {
            return;
        }

        if (defBackgroundLogResId != 0) {
            int slotWidth = slotData.width();
            int slotHeight = slotData.height();

            int width = slotWidth / 2;
            int height = slotHeight / 2;

            LayoutParams layoutParams = new LayoutParams(width, height);
            layoutParams.gravity = Gravity.CENTER;
            ImageView imageView = new ImageView(getContext());
            imageView.setMaxWidth(maxLogoWidth);
            imageView.setMaxHeight(maxLogoHeight);
            imageView.setImageResource(defBackgroundLogResId);
            addView(imageView, layoutParams);
        }
    }

    /**
     * def runs before the validity check, so the previous children and background are cleared on
     * both branches.
     */
    public void displayData(IDisplayData displayData) {
        this.displayData = displayData;
        def();
        if (isValidData(displayData)) {
            onDisplayData(displayData);
        } else {
            displayBackgroundLogo();
        }
    }

    /**
     * Same flow as displayData, but the displayData field keeps whatever displayData last stored,
     * which decides whether contentUpdate notifies the listener.
     */
    public void displayRichData(IRichData displayData) {
        def();
        if (isValidData(displayData)) {
            onDisplayData(displayData);
        } else {
            displayBackgroundLogo();
        }
    }

    /**
     * Valid means non-null with non-null content; the factory helpers above use this public
     * overload.
     */
    public boolean isValidData(IDisplayData displayData) {
        return displayData != null && displayData.getContent() != null;
    }

    public boolean isValidData(IRichData displayData) {
        return displayData != null && displayData.getContent() != null;
    }

    /**
     * The cast to the type variable is erased and never fails at this line; a mismatched content
     * class surfaces as a ClassCastException when contentUpdate reaches a subclass's typed
     * onContentUpdate, still inside this try, and is logged there.
     */
    @SuppressWarnings("unchecked")
    protected void onDisplayData(IDisplayData displayData) {
        IContent content = displayData.getContent();
        try {
            Content castContent = null;
            if (content == null) {
                LogUtils.e("castContent == null");
                return;
            } else {
                castContent = (Content) content;
            }

            contentUpdate(castContent);
        } catch (Exception e) {
            LogUtils.e("类型转换异常", e);
        }
    }

    @SuppressWarnings("unchecked")
    protected void onDisplayData(IRichData displayData) {
        IContent content = displayData.getContent();
        try {
            Content castContent = null;
            if (content == null) {
                LogUtils.e("castContent == null");
                return;
            } else {
                castContent = (Content) content;
            }

            contentUpdate(castContent);
        } catch (Exception e) {
            LogUtils.e("类型转换异常", e);
        }
    }

    /**
     * Two slot views are equal when their hash codes match, which for views with slot data means
     * the same screen, template and slot id string.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof BasicSlotView)) {
            return false;
        } else {
            return o.hashCode() == hashCode();
        }
    }

    public IDisplayData getDisplayData() {
        return displayData;
    }

    public void setDefBackgroundLogColor(int defBackgroundLogColor) {
        this.defBackgroundLogColor = defBackgroundLogColor;
    }

    public void setDefBackgroundLogResId(@DrawableRes int defBackgroundLogResId) {
        this.defBackgroundLogResId = defBackgroundLogResId;
    }

    public void setOnCompletionListener(
            MediaPlayer.OnCompletionListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
    }

    public void setOnStartDisplayListener(
            OnStartDisplayListener onStartDisplayListener) {
        this.onStartDisplayListener = onStartDisplayListener;
    }

    public ISlotData getSlotData() {
        return slotData;
    }

    /**
     * slotId is copied here, so it only follows slotData through this setter.
     */
    public void setSlotData(@NonNull ISlotData slotData) {
        this.slotData = slotData;
        this.slotId = slotData.getSlotId();
    }

    public int getSlotId() {
        return slotId;
    }

    public void offset(long offset) {
        this.offset = offset;
    }

    /**
     * onDestroy runs while the children are still attached, before they are removed and the
     * framework detach completes.
     */
    @Override
    protected void onDetachedFromWindow() {
        onDestroy();
        removeAllViews();
        super.onDetachedFromWindow();
    }

    /**
     * Falls back to the identity hash until slot data is set.
     */
    @Override
    public int hashCode() {
        if (slotData == null) {
            return super.hashCode();
        }
        return buildStr().hashCode();
    }

    /**
     * Built fresh on each call rather than from the cached buildStr, with no separators between
     * the fields.
     */
    @Override
    public String toString() {
        if (slotData == null) {
            return super.toString();
        }

        return "BasicSlotView{"
                + "screenId : "
                + slotData.getScreenId()
                + "templateId : "
                + slotData.getTemplateId()
                + "slotId : "
                + slotData.getSlotId() + "}";
    }

    protected final boolean isValidFile(File file) {
        return CommonUtils.isValidFile(file);
    }

    /**
     * Paths of six characters or fewer are ignored; a seven-character path leaves a one-character
     * file path.
     */
    protected void updateLastModified(Uri uri) {
        if (uri == null) {
            return;
        }
        String path = uri.getPath();
        if (!TextUtils.isEmpty(path) && path.length() > 6) {
            // the local file path follows a six-character prefix
            String finalPath = path.substring(6);
            updateLastModified(new File(finalPath));
        }
    }

    /**
     * Sets the modification time to now only when CommonUtils accepts the file.
     * File.setLastModified throws IllegalArgumentException for negative times, which the time
     * check and catch both cover; its boolean result is ignored.
     */
    protected void updateLastModified(File file) {
        if (isValidFile(file)) {
            try {
                long time = System.currentTimeMillis();
                if (time > 0) {
                    file.setLastModified(time);
                }
            } catch (IllegalArgumentException e) {
                LogUtils.w("SlotDisplay", "updateLastModified", e);
            }
        }
    }

    /**
     * Empty hooks that subclasses override for wifi level and countdown display.
     */
    public void updateWifiIcon(int level) {

    }

    public void showCountDownTimer() {

    }
}
