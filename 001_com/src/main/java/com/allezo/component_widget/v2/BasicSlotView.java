/*
 * Base FrameLayout for one slot cell. The cell shows either its fallback slot content or a display
 * item, and it hands validity checks and downloads to the IAssist held by the ComponentManager
 * singleton. setSlotData, or set, must run first to store the screen, template and slot ids, the
 * size and the type; setSlotData then clears the children and calls def. display sends a new item
 * to onDisplay, only runs the offset hooks when an equal item is already tagged, and falls back to
 * def on null. Subclasses create the content view in newContentView and fill it in
 * setupContentView, while an optional centred logo ImageView marks the default state.
 */
package com.allezo.component_widget.v2;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.concurrent.DeviceUtils;
import com.allezo.component_widget.R;
import com.allezo.component_widget.slot.SlotView;

public abstract class BasicSlotView<Content extends IContent> extends FrameLayout {
    public final static String TAG = BasicSlotView.class.getSimpleName();

    /**
     * These three ids identify the slot and feed hashCode, equals and the Temp key that def passes
     * to downloadContent.
     */
    protected int screenId, templateId, slotId;
    /**
     * Slot size as passed to set. logoView sizes the logo from these values, so they are 0 until
     * set runs.
     */
    public int width, height;
    public String slotType;

    /**
     * Fallback content, cast unchecked from ISlotData in setSlotData and cleared on detach.
     */
    private Content slotContent;

    public IDisplayData displayData;

    /**
     * When this is false, logoView returns null and removeLogoView returns at once, so no logo is
     * ever added.
     */
    private boolean withLogo;

    public BasicSlotView(@NonNull Context context) {
        super(context);
    }

    /**
     * If the assist accepts slotContent for slotType, the logo is dropped, the background is made
     * transparent and the content is shown. Otherwise the default look is applied and a download
     * is requested under a Temp whose adId stays 0. getAssist must be set beforehand.
     */
    public void def() {
        if (ComponentManager.getInstance().getAssist().isValidSlotContent(slotType, slotContent)) {
            removeLogoView();
            setBackgroundColor(Color.TRANSPARENT);
            onSlotContent(slotContent);
        } else {
            setupDef();
            Temp temp = new Temp(screenId, templateId, slotId);
            ComponentManager.getInstance()
                            .getAssist()
                            .downloadContent(temp, slotType, slotContent);
        }
    }

    /**
     * Stores the item first, even on the short-circuit path, so getDisplayData always reflects the
     * latest call.
     */
    @SuppressWarnings("unchecked")
    public void display(IDisplayData displayData, int position) {
        this.displayData = displayData;
        if (displayData != null) {
            // This tag holds the item last bound by setDisplayTag; equality means the content is
            // already in place.
            Object tag = getTag(R.id.tag_display_ing);

            if (tag != null && tag.equals(displayData)) {
                // Replay runs only for positions 0 to 999 and only on a SlotView. Position 1000 or
                // -1 skips it but still reaches displayOffset.
                if (position >= 0 && position < 1000 && this instanceof SlotView) {
                    ((SlotView) this).replay();
                }

                displayOffset(position);
                return;
            }

            onDisplay(displayData, position);
        } else {
            // With a null item, the tags are reset to idle before the cell falls back to its slot
            // content.
            setDisplayTag(null);
            def();
        }
    }

    final void displayOffset(int position) {
        onDisplayOffset(position);
    }

    /**
     * Compares hashCode values, so views of different subclasses with equal ids count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        return obj != null && obj instanceof BasicSlotView && (obj.hashCode() == hashCode());
    }

    /**
     * Returns the first child that is not the logo ImageView. If there is none, it asks
     * newContentView for one and adds it at full size. The default newContentView gives null, so
     * setupContentView may receive null.
     */
    protected View getContentView() {
        int childCount = getChildCount();
        if (childCount > 0) {

            for (int index = 0; index < childCount; index++) {
                View childAt = getChildAt(index);
                if (!(childAt.getId() == R.id.logo_view_def
                      && childAt instanceof ImageView)) {
                    return childAt;
                }
            }

        }
        View contentView = newContentView();
        if (contentView == null)
            return null;
        int width = LayoutParams.MATCH_PARENT;
        int height = LayoutParams.MATCH_PARENT;
        addView(contentView, new FrameLayout.LayoutParams(width, height));
        return contentView;
    }

    public IDisplayData getDisplayData() {
        return displayData;
    }

    public int getScreenId() {
        return screenId;
    }

    public Content getSlotContent() {
        return slotContent;
    }

    public int getSlotId() {
        return slotId;
    }

    public int getTemplateId() {
        return templateId;
    }

    @Override
    public int hashCode() {
        return DeviceUtils.hashAll(screenId, templateId, slotId);
    }

    /**
     * Reuses the existing logo found by id and type. Otherwise it adds a centred one at half the
     * slot size with a 148 maximum width and height; for example, a 400x300 slot gives 200x150
     * layout params.
     */
    @Nullable
    protected ImageView logoView() {
        if (!withLogo)
            return null;
        int width;
        int height;
        int childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            View view = getChildAt(index);
            if (view.getId() == R.id.logo_view_def
                && view instanceof ImageView)
                return (ImageView) view;
        }
        width = this.width / 2;
        height = this.height / 2;
        LayoutParams layoutParams = new LayoutParams(width, height);
        layoutParams.gravity = Gravity.CENTER;
        ImageView imageView = new ImageView(getContext());
        imageView.setId(R.id.logo_view_def);
        imageView.setMaxWidth(148);
        imageView.setMaxHeight(148);
        addView(imageView, layoutParams);
        return imageView;
    }

    public void onContentUpdate(Content content) {
        setupContentView(getContentView(), content);
    }

    /**
     * Drops the content, the item and the type. The ids and the size remain.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        slotContent = null;
        displayData = null;
        slotType = null;
    }

    protected abstract int getDefBackgroundLogColor();

    protected abstract int getDefBackgroundLogResId();

    /**
     * For a valid item, the tag is recorded before the content is bound, and that lets a repeat
     * call with an equal item short-circuit in display. An invalid item only triggers
     * downloadDisplayContent, and the view and its tags stay as they were.
     */
    protected void onDisplay(IDisplayData displayData, int position) {
        if (ComponentManager.getInstance().getAssist().isValidDisplayContent(displayData)) {
            removeLogoView();
            setBackgroundColor(Color.TRANSPARENT);
            setDisplayTag(displayData);
            onContentUpdate(displayData.getDisplayContent());
            displayOffset(position);
        } else {
            ComponentManager.getInstance()
                            .getAssist()
                            .downloadDisplayContent(displayData);
        }
    }

    public void onDisplayOffset(int position) {

    }

    public void onPause() {

    }

    public void onResume() {

    }

    protected View newContentView() {
        return null;
    }

    protected void onSlotContent(Content slotContent) {
        onContentUpdate(slotContent);
    }

    public void refreshSlotContent() {
        def();
    }

    /**
     * Removes the first matching logo and stops.
     */
    protected void removeLogoView() {
        if (!withLogo)
            return;
        View view;
        int childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            view = getChildAt(index);
            if (view.getId() == R.id.logo_view_def
                && view instanceof ImageView) {
                removeView(view);
                return;
            }
        }
    }

    public void set(int screenId, int templateId, int slotId, int width, int height, String type) {
        set(screenId, templateId, slotId, width, height, type, true);
    }

    /**
     * Sets three tags together: the item, an idle flag that is true only for null, and the ad type
     * or null.
     */
    public void setDisplayTag(IDisplayData displayData) {
        setTag(R.id.tag_display_ing, displayData);
        setTag(R.id.tag_display_idle, displayData == null);
        setTag(R.id.tag_display_type, displayData == null ? null : displayData.getAdType());
    }

    /**
     * removeAllViews also drops the logo and the content view, and clearing the tag stops the next
     * display from short-circuiting. This path always enables the logo.
     */
    @SuppressWarnings("unchecked")
    public void setSlotData(@NonNull ISlotData slotData) {
        removeAllViews();
        setTag(R.id.tag_display_ing, null);
        set(slotData.getScreenId(), slotData.getTemplateId(), slotData.getSlotId(),
                slotData.width(), slotData.height(), slotData.getType());
        slotContent = (Content) slotData.getSlotContent();
        def();
    }

    @SuppressWarnings("unchecked")
    protected void setupContentView(View contentView, Content content) {

    }

    /**
     * The logo image is set only when the logo is enabled, but the default background colour is
     * always applied.
     */
    protected void setupDef() {
        int defBackgroundLogResId = getDefBackgroundLogResId();
        int defBackgroundLogColor = getDefBackgroundLogColor();
        ImageView logoView = logoView();
        if (logoView != null) {
            logoView.setImageResource(defBackgroundLogResId);
        }
        setBackgroundColor(defBackgroundLogColor);
    }

    @Override
    public String toString() {
        return "{" +
               "screenId : " + screenId +
               ",templateId : " + templateId +
               ",slotId : " + slotId +
               "}";
    }

    /**
     * Only stores the values; nothing is redrawn until def or display runs.
     */
    public void set(int screenId, int templateId, int slotId, int width, int height,
                    String type, boolean withLogo) {
        this.screenId = screenId;
        this.templateId = templateId;
        this.slotId = slotId;
        this.width = width;
        this.height = height;
        this.slotType = type;
        this.withLogo = withLogo;
    }

    public interface DisplayCallback {

        void onDisplayEnd(BasicSlotView slotView, IDisplayData displayData);

        void onDisplayIng(BasicSlotView slotView, IDisplayData displayData, int position);

        void onDisplayStart(BasicSlotView slotView, IDisplayData displayData);

        void onIdle(BasicSlotView slotView);

    }

    final int maxLogoWidth = 148;
    final int maxLogoHeight = 148;

}
