/*
 * Builds one ad out of several child slot views laid out inside a FrameLayout. setupContentView
 * creates one child per DisplayRichData through ViewFactory. refreshUI, getDisplayData and
 * getIDisplayData then walk those children through getView, which hands image and video children
 * to a callback. Reports take the ad id and trace id from the RichAdContent that setupContentView
 * stored, so those lookups rely on setup having run. onResume and onPause pass the lifecycle on to
 * every BasicSlotView child.
 */
package com.allezo.component_widget.rich;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.allezo.component_widget.img.ImageContent;
import com.allezo.component_widget.img.ImageControl;
import com.allezo.component_widget.rich.content.DisplayRichData;
import com.allezo.component_widget.rich.content.RichAdContent;
import com.allezo.component_widget.rich.item.RichReport;
import com.allezo.component_widget.v2.BasicSlotView;
import com.allezo.component_widget.v2.IDisplayData;
import com.allezo.component_widget.v2.ViewFactory;
import com.allezo.component_widget.vdo.VideoContent;
import com.allezo.component_widget.vdo.VideoControl;

import java.util.ArrayList;
import java.util.List;

import app.log.Logger;

/**
 * 混合模板
 */
public class RichAdControl extends BasicSlotView<RichAdContent> {

    /**
     * Set by newContentView and read by every child walk; getView needs it to exist, while
     * getViewList returns null when it does not.
     */
    private FrameLayout mContentView;
    /**
     * Kept from the last setupContentView call so that getDisplayData can copy its ad id and trace
     * id into each report.
     */
    private RichAdContent mRichAdContent;

    public RichAdControl(Context context) {
        super(context);
    }

    @Override
    protected View newContentView() {
        return mContentView = new FrameLayout(getContext());
    }

    @Override
    protected int getDefBackgroundLogColor() {
        return 0;
    }

    @Override
    protected int getDefBackgroundLogResId() {
        return 0;
    }

    /**
     * 回调方法
     */
    public interface OnCallBackControl {

        /**
         * Each lookup below implements both methods anonymously; for a given child only the method
         * matching its type is called.
         */
        void onImageControl(ImageControl imageControl);

        void onVideoControl(VideoControl videoControl);

    }


    /**
     * 遍历view
     */
    private void getView(OnCallBackControl onView) {
        // VideoControl is tested first, so a child that is both goes only to onVideoControl;
        // children of any other type get no callback at all.
        int childCount = mContentView.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View childAt = mContentView.getChildAt(i);
                if (childAt instanceof VideoControl) {
                    onView.onVideoControl((VideoControl) childAt);
                } else if (childAt instanceof ImageControl) {
                    onView.onImageControl((ImageControl) childAt);
                }
            }
        }
    }

    /**
     * 刷新当前UI
     */
    public void refreshUI(final String mediaName) {
        getView(new OnCallBackControl() {
            @Override
            public void onImageControl(ImageControl imageControl) {
                ImageContent imgContent = (ImageContent) imageControl.getSlotContent();
                // Matches on the local file's name, not the url. Each matching child is
                // re-rendered with the content it already holds, so two children sharing a name
                // are both refreshed.
                if (TextUtils.equals(mediaName, imgContent.file.getName())) {
                    imageControl.onContentUpdate(imgContent);
                }
            }

            @Override
            public void onVideoControl(VideoControl videoControl) {
                VideoContent vdoContent = (VideoContent) videoControl.getSlotContent();
                if (TextUtils.equals(mediaName, vdoContent.file.getName())) {
                    videoControl.onContentUpdate(vdoContent);
                }
            }
        });
    }


    public RichReport getDisplayData(final String url) {
        // A one-element array is used because the anonymous callback can only write through an
        // effectively final local. A later match overwrites an earlier one, so the last matching
        // child wins; null means no child has that url.
        final RichReport[] richReport = {null};
        getView(new OnCallBackControl() {
            @Override
            public void onImageControl(ImageControl imageControl) {
                ImageContent imgContent = (ImageContent) imageControl.getSlotContent();
                if (TextUtils.equals(imgContent.url, url)) {
                    RichReport report = new RichReport();
                    report.setAdId(mRichAdContent.getAdId());
                    report.setTraceId(mRichAdContent.getTraceId());
                    report.setUrl(imgContent.url);
                    richReport[0] = report;
                }
            }

            @Override
            public void onVideoControl(VideoControl videoControl) {
                VideoContent vdoContent = (VideoContent) videoControl.getSlotContent();
                if (TextUtils.equals(vdoContent.url, url)) {
                    RichReport report = new RichReport();
                    report.setAdId(mRichAdContent.getAdId());
                    report.setTraceId(mRichAdContent.getTraceId());
                    report.setUrl(vdoContent.url);
                    richReport[0] = report;
                }
            }
        });
        return richReport[0];
    }


    /**
     * 根据文件获取数据
     */
    public IDisplayData getIDisplayData(final String fileName) {
        final IDisplayData[] iDisplayData = {null};
        getView(new OnCallBackControl() {
            @Override
            public void onImageControl(ImageControl imageControl) {
                ImageContent imgContent = (ImageContent) imageControl.getSlotContent();
                if (TextUtils.equals(fileName, imgContent.file.getName())) {
                    // This calls the no-argument getDisplayData, not the url overload above, so
                    // the result does not depend on which child matched. The file name only
                    // decides whether it is null.
                    iDisplayData[0] = getDisplayData();
                }
            }

            @Override
            public void onVideoControl(VideoControl videoControl) {
                VideoContent vdoContent = (VideoContent) videoControl.getSlotContent();
                if (TextUtils.equals(fileName, vdoContent.file.getName())) {
                    iDisplayData[0] = getDisplayData();
                }
            }
        });

        return iDisplayData[0];
    }


    /**
     * Walks the children of the inner FrameLayout and returns null rather than an
     * empty list when there are none.
     */
    public List<BasicSlotView<?>> getViewList() {
        if (mContentView == null) return null;
        int childCount = mContentView.getChildCount();
        if (childCount == 0) return null;
        List<BasicSlotView<?>> list = new ArrayList<>();
        for (int i = 0; i < childCount; i++) {
            View childAt = mContentView.getChildAt(i);
            // Children that are not BasicSlotView are left out, so the list can be empty even when
            // the layout has children; callers check for both null and empty.
            if (childAt != null && childAt instanceof BasicSlotView) {
                list.add((BasicSlotView<?>) childAt);
            }
        }
        return list;
    }


    @Override
    protected void setupContentView(View contentView, RichAdContent richAdContent) {
        // Stored before the null check so that lookups can still read the ad id and trace id when
        // there is no view to fill.
        this.mRichAdContent = richAdContent;
        if (contentView == null)
            return;
        ViewGroup frameLayout = (ViewGroup) contentView;
        // Clearing the old children keeps a second setup from stacking new items on top of the
        // previous ones.
        if (frameLayout.getChildCount() > 0) {
            frameLayout.removeAllViews();
        }
        // Any exception, a null item list included, ends the loop and is only logged. Children
        // added before the failure stay in the layout.
        try {
            List<DisplayRichData> list = richAdContent.getRichAdItemList();
            for (DisplayRichData data : list) {
                // The factory picks the view from the item's type string, so a CODE item gets the
                // same view as an IMG item. A null result, such as for an unknown type, skips that
                // item.
                BasicSlotView slotView = ViewFactory.generateSlotViewByType(getContext(), data.getType());
                if (slotView != null) {
                    slotView.setSlotData(data);
                    // Each child is placed by its own layout params, built from the item's x, y,
                    // width and height.
                    frameLayout.addView(slotView, data.frameLayoutParams());
                }
            }
        } catch (Exception e) {
            Logger.debug("混合模板组件渲染出错！");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lifecycle is forwarded to the BasicSlotView sub-views inside the FrameLayout.
        List<BasicSlotView<?>> viewList = getViewList();
        if (viewList == null || viewList.isEmpty())
            return;
        for (BasicSlotView slotView : viewList) {
            slotView.onResume();
        }
    }

    @Override
    public void onPause() {
        // Mirrors onResume: the control pauses itself first, then each BasicSlotView child.
        super.onPause();
        List<BasicSlotView<?>> viewList = getViewList();
        if (viewList == null || viewList.isEmpty())
            return;
        for (BasicSlotView slotView : viewList) {
            slotView.onPause();
        }
    }

}
