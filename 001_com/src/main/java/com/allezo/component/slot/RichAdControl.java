/*
 * Mixed-layout slot that builds one child slot view per rich item in the content. It picks a
 * video, image or text control from the item's type and places the child with the item's own frame
 * layout params. Pause and destroy calls are passed on to every child that is a BasicSlotView.
 */
package com.allezo.component.slot;

import android.content.Context;
import android.view.View;

import com.allezo.component.BasicSlotView;
import com.allezo.component.beans.IRichData;
import com.allezo.component.beans.contents.RichAdContent;
import com.allezo.component.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 混合布局组件
 */
public class RichAdControl extends BasicSlotView<RichAdContent> {

    public RichAdControl(Context context) {
        super(context);
    }

    @Override
    protected int getDefBackgroundLogResId() {
        return 0;
    }

    @Override
    protected int getDefBackgroundLogColor() {
        return 0;
    }

    /**
     * 根据广告类型获取不同的View
     *
     * @return 对应类型的View，未知类型返回null
     */
    private BasicSlotView generateSlotViewByType(int type) {
        // Type 1 gives VideoControl, 0 and 3 both give ImageControl, and 2 gives TextControl; any
        // other value returns null, and onContentUpdate skips that item.
        BasicSlotView slotView = null;
        if (type == 1) { // 视频
            slotView = new VideoControl(getContext());
        } else if (type == 0) { // 图片
            slotView = new ImageControl(getContext());
        } else if (type == 2) { // 文字
            slotView = new TextControl(getContext());
        } else if (type == 3) {
            slotView = new ImageControl(getContext());
        }
        return slotView;
    }

    public List<BasicSlotView> getViewList() {
        // Returns null when there are no children at all, and an empty list when children exist
        // but none is a BasicSlotView, so callers check both cases.
        List<BasicSlotView> slotViews = null;
        int childCount = getChildCount();
        if (childCount != 0) {
            slotViews = new ArrayList<>();
            for (int i = 0; i < childCount; i++) {
                View view = getChildAt(i);
                if (view != null && view instanceof BasicSlotView) {
                    slotViews.add((BasicSlotView) view);
                }
            }
        }
        return slotViews;
    }

    @Override
    public void onDestroy() {
        List<BasicSlotView> slotViews = getViewList();
        if (slotViews != null && !slotViews.isEmpty()) {
            for (BasicSlotView view : slotViews) {
                view.onDestroy();
            }
        }
    }

    @Override
    public void onPause() {
        List<BasicSlotView> slotViews = getViewList();
        if (slotViews != null && !slotViews.isEmpty()) {
            for (BasicSlotView view : slotViews) {
                view.onPause();
            }
        }
    }

    @Override
    protected void onContentUpdate(RichAdContent content) {
        List<IRichData> richAdItemList = content.getRichAdItemList();
        if (richAdItemList != null) {
            for (IRichData richAdItem : richAdItemList) {
                // Each child gets the item as its slot data before it is asked to display.
                // Children are added in list order, so later items draw above earlier ones.
                BasicSlotView slotView = generateSlotViewByType(richAdItem.getRichType());
                if (slotView != null) {
                    slotView.setSlotData(richAdItem);
                    slotView.displayRichData(richAdItem);
                    addView(slotView, richAdItem.frameLayoutParams());
                }
            }
        } else {
            // A null item list logs an error and adds nothing.
            LogUtils.e("混合模板组件为空");
        }
    }
}
