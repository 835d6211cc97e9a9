/*
 * Builds a FrameLayout that holds one BasicSlotView for each slot in an ITemplateData, and passes
 * lifecycle calls down to those children. generateTemplateView stores the template data first. It
 * then skips null slot entries and slots whose view cannot be built, and adds each remaining view
 * with that slot's own FrameLayout params. Slot views are not kept in a field: getSlotViewList
 * rebuilds the list from the current children on every call, so lookups and lifecycle calls see
 * only the children present at that moment. Equality and hashing rest on the screen id and
 * template id, and detaching from the window clears both the children and the data.
 */
package com.allezo.component;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

import com.allezo.component.beans.ISlotData;
import com.allezo.component.beans.ITemplateData;
import com.allezo.component.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class TemplateView extends FrameLayout implements ILifecycle {

    /**
     * Set only through setTemplateData and cleared to null in onDetachedFromWindow; once it is
     * null, hashCode falls back to the identity hash.
     */
    private ITemplateData templateData;

    /**
     * Copied from the template data whenever that data is set, and not reset on detach, so it
     * keeps the last id it was given.
     */
    private int templateId;

    public TemplateView(Context context) {
        super(context);
    }

    /**
     * 生成模板组件
     *
     * @param context      上下文
     * @param templateData 模板数据
     */
    public static TemplateView generateTemplateView(final Context context, @NonNull ITemplateData templateData, ComponentManager.OnInterClickListener onInterClickListener) {
        int templateId = templateData.getTemplateId();
        List<ISlotData> slotDataList = templateData.getSlotDataList();
        TemplateView templateView = new TemplateView(context);
        // Data is attached before the empty-list check, so even a view with no slots carries its
        // template data and id.
        templateView.setTemplateData(templateData);

        // A missing or empty slot list still yields a view, just one with no children, rather than
        // null.
        if (slotDataList == null || slotDataList.isEmpty()) {
            LogUtils.e(templateId + " 模板广告位为空");
            return templateView;
        }

        for (ISlotData slotData : slotDataList) {
            if (slotData == null) {
                LogUtils.e(templateId + " 模板,广告位数据为null");
                continue;
            }

            BasicSlotView basicSlotView = BasicSlotView.generateSlotView(context, slotData, onInterClickListener);
            if (basicSlotView == null) {
                LogUtils.e("生产广告位失败");
                continue;
            }

            // Attaches the slot data to the created view, then places the view using the layout
            // params the slot itself supplies.
            basicSlotView.setSlotData(slotData);
            templateView.addView(basicSlotView, slotData.frameLayoutParams());
        }

        return templateView;
    }

    /**
     * Two TemplateViews are equal when their hash codes match, so distinct views for the same
     * screen id and template id compare equal; the instanceof check also rejects null.
     */
    @Override
    public boolean equals(Object obj) {
        //防止对象为空
        return obj != null && obj instanceof TemplateView && obj.hashCode() == hashCode();
    }

    /**
     * A negative id returns null without scanning; otherwise the first child slot view whose
     * getSlotId matches is returned, or null if none matches.
     */
    public BasicSlotView findSlotViewById(int slotId) {
        if (slotId < 0) {
            return null;
        }

        List<BasicSlotView> basicSlotViewList = getSlotViewList();
        if (basicSlotViewList == null || basicSlotViewList.isEmpty()) {
            return null;
        }

        for (BasicSlotView basicSlotView : basicSlotViewList) {
            if (slotId == basicSlotView.getSlotId()) {
                return basicSlotView;
            }
        }

        return null;
    }

    /**
     * Returns null, not an empty list, when there are no children, so callers must check for both
     * null and empty; children that are not BasicSlotView are skipped.
     */
    public List<BasicSlotView> getSlotViewList() {
        int childCount = getChildCount();
        if (childCount == 0) {
            return null;
        }

        List<BasicSlotView> basicSlotViewList = new ArrayList<>();

        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            if (view == null) {
                continue;
            }

            if (view instanceof BasicSlotView) {
                basicSlotViewList.add((BasicSlotView) view);
            }
        }

        return basicSlotViewList;
    }

    public ITemplateData getTemplateData() {
        return templateData;
    }

    public int getTemplateId() {
        return templateId;
    }

    /**
     * Hashes a string built from the screen id and template id; for example, screenId 3 and
     * templateId 7 hash the text "TemplateView :{screenId:3,templateId:7}". Because detaching
     * clears the data, the hash of a view changes after detach.
     */
    @Override
    public int hashCode() {
        if (templateData == null) {
            return super.hashCode();
        }

        String sreenName = "screenId:" + templateData.getScreenId();
        String templateName = ",templateId:" + templateData.getTemplateId();
        return ("TemplateView :{" + sreenName + templateName + "}").hashCode();
    }


    /**
     * Calls onCreate on each child slot view in child order; onPause and onResume below follow the
     * same pattern.
     */
    @Override
    public void onCreate() {
        List<BasicSlotView> basicSlotViewList = getSlotViewList();
        if (basicSlotViewList == null || basicSlotViewList.isEmpty()) {
            return;
        }

        for (BasicSlotView basicSlotView : basicSlotViewList) {
            basicSlotView.onCreate();
        }
    }

    /**
     * Unlike the other lifecycle callbacks, this does not forward to the slot views.
     */
    @Override
    public void onDestroy() {
    }

    /**
     * Children and data are dropped before the super call; afterwards getSlotViewList returns null
     * and hashCode falls back to the identity hash.
     */
    @Override
    protected void onDetachedFromWindow() {
        removeAllViews();
        templateData = null;
        super.onDetachedFromWindow();
    }

    @Override
    public void onPause() {
        List<BasicSlotView> basicSlotViewList = getSlotViewList();
        if (basicSlotViewList == null || basicSlotViewList.isEmpty()) {
            return;
        }

        for (BasicSlotView basicSlotView : basicSlotViewList) {
            basicSlotView.onPause();
        }
    }

    @Override
    public void onResume() {
        List<BasicSlotView> basicSlotViewList = getSlotViewList();
        if (basicSlotViewList == null || basicSlotViewList.isEmpty()) {
            return;
        }

        for (BasicSlotView basicSlotView : basicSlotViewList) {
            basicSlotView.onResume();
        }
    }

    /**
     * A null argument is logged and ignored, so the previous data and templateId are kept.
     */
    public void setTemplateData(ITemplateData templateData) {
        if (templateData == null) {
            LogUtils.e("设置模板数据为null");
            return;
        }

        this.templateData = templateData;
        templateId = templateData.getTemplateId();
    }
}
