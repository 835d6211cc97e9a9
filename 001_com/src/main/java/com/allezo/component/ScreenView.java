/*
 * A FrameLayout for one screen area that shows the current TemplateView as the first child of an
 * inner full-size layout. pageChange swaps templates, pushing the outgoing template data onto a
 * back stack unless going back, and clearing the stack once the main template id is shown again.
 * back pops that stack and hands the popped data to the BackClickListener. Lifecycle calls are
 * forwarded to the current template view, and equality and hashing depend only on screenId, where
 * 0 is the main screen and any other id a secondary one.
 */
package com.allezo.component;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.allezo.component.beans.IPageChange;
import com.allezo.component.beans.IScreenData;
import com.allezo.component.beans.ITemplateData;
import com.allezo.component.utils.BackStack;
import com.allezo.component.utils.LogUtils;
import com.allezo.component.utils.TemplateChangeNormal;
import com.allezo.component.utils.UnDoubleClickListener;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 版面视图,一块屏幕区域
 *
 */
@SuppressWarnings("WeakerAccess")
public class ScreenView extends FrameLayout implements ILifecycle {

    /**
     * 返回按钮点击监听
     */
    private BackClickListener backClickListener;
    /**
     * 内部真实展示布局
     */
    private FrameLayout internalLayout;
    /**
     * 返回栈
     */
    private StaticBackStack backStack;
    /**
     * 返回按钮点击
     */
    private StaticUnDoubleClickListener backClick;
    /**
     * 页面切换动画监听
     */
    private IPageChange pageChange;
    /**
     * 版面数据
     */
    private IScreenData screenData;
    /**
     * 版面索引
     */
    private int screenId;
    /**
     * 版面主模板ID
     */
    private int templateId;

    public ScreenView(Context context) {
        super(context);
        init();
    }

    public ScreenView(Context context, int screenId) {
        super(context);
        this.screenId = screenId;
        init();
    }

    public static ScreenView findScreenViewFrom(Context context, List<ScreenView> screenViews, int screenId) {
        if (screenViews == null || screenViews.isEmpty()) {
            LogUtils.e("screenViews == null || screenViews.isEmpty()");
            return null;
        }
        /*主屏与副屏的id是固定的*/
        if (screenId == 0) {
            for (ScreenView screenView : screenViews) {
                if (screenView != null && screenView.getScreenId() == 0) {
                    return screenView;
                }
            }
        } else {
            for (ScreenView screenView : screenViews) {//切记，目前仅仅主副屏，不支持多屏输出
                if (screenView != null && screenView.getScreenId() != 0) {
                    return screenView;
                }
            }
        }
        return null;
    }

    @NonNull
    private ImageButton generateBackBtn(Context context) {
        ImageButton imageButton = new ImageButton(context);
        // 80 by 80 pixels in the bottom-end corner with 10 pixel margins, and hidden until shown.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(80, 80);
        layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
        layoutParams.setMargins(0, 0, 10, 10);
        imageButton.setLayoutParams(layoutParams);
        imageButton.setImageDrawable(getResources().getDrawable(R.drawable.selector_src_inter_back));
        imageButton.setBackground(getResources().getDrawable(R.drawable.selector_bg_key_back));
        imageButton.setVisibility(GONE);
        return imageButton;
    }

    private void init() {
        internalLayout = new FrameLayout(getContext());
        // -1 is MATCH_PARENT; template views go into this inner layout, and getCurrentTemplateView
        // reads its first child.
        addView(internalLayout, new FrameLayout.LayoutParams(-1, -1));
        /*倒栈*/
        WeakReference<ScreenView> reference = new WeakReference<>(this);
        backStack = new StaticBackStack(reference);
        backClick = new StaticUnDoubleClickListener(reference);
    }

    /**
     * 回退
     */
    public void back() {
        if (backClick != null) {
            // Runs the same pop-and-notify path as a click on the back button.
            backClick.onSingleClick();
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Compares hashCode, which comes only from screenId, so two ScreenViews with the same id
        // are equal.
        return obj != null && (obj instanceof ScreenView) && obj.hashCode() == hashCode();
    }

    public TemplateView getCurrentTemplateView() {
        // Only the first child is checked; if it is not a TemplateView the result is null.
        if (internalLayout.getChildCount() > 0) {
            View child = internalLayout.getChildAt(0);
            if (child instanceof TemplateView) {
                return (TemplateView) child;
            }
        }
        return null;
    }

    /**
     * 获取版面索引,主屏索引固定为0,副屏为非0
     *
     * @return 版面索引
     */
    public int getScreenId() {
        return screenId;
    }

    @Override
    public int hashCode() {
        // Hashes the text "ScreenView :{screenId:N}"; it must stay in step with equals, and a view
        // kept in a hash-based collection should not have its screenId changed.
        StringBuilder sb = new StringBuilder();
        sb.append("screenId:").append(screenId);
        sb.insert(0, "ScreenView :{").append("}");
        return sb.toString().hashCode();
    }

    @Override
    public void onCreate() {
        TemplateView templateView = getCurrentTemplateView();
        if (templateView != null) {
            templateView.onCreate();
        }
    }

    @Override
    public void onDestroy() {
        // Only detaches from the parent; the state cleanup runs in onDetachedFromWindow, which
        // that removal triggers.
        ViewParent parent = getParent();
        if (parent != null && (parent instanceof ViewGroup)) {
            LogUtils.d("xxx");
            ((ViewGroup) parent).removeView(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeAllViews();
        // After this, back() and the stack updates in pageChange do nothing because their helpers
        // are null.
        if (backStack != null) {
            backStack.clear();
            backStack = null;
        }
        backClick = null;
        screenData = null;
        pageChange = null;
        super.onDetachedFromWindow();
    }

    @Override
    public void onPause() {
        TemplateView templateView = getCurrentTemplateView();
        if (templateView != null) {
            templateView.onPause();
        }
    }

    @Override
    public void onResume() {
        TemplateView templateView = getCurrentTemplateView();
        if (templateView != null) {
            templateView.onResume();
        }
    }

    /**
     * 设置页面切换动画
     *  @param backMode 返回
     * @param view     视图
     */
    public void pageChange(boolean backMode, TemplateView view) {
        // Example with main template 5: going 5 to 7 pushes 5, then 7 to 9 pushes 7; a back
        // navigation passes backMode true so nothing is pushed, and showing 5 again empties the
        // stack.
        TemplateView oldView = getCurrentTemplateView();
        if (oldView != null) {
            if (!backMode) {
                ITemplateData oldTemplateData = oldView.getTemplateData();
                if (backStack != null) {
                    backStack.push(oldTemplateData);
                }
            }
        }
        // The incoming view must carry template data, since its id is read here.
        ITemplateData newTemplateData = view.getTemplateData();
        if (templateId == newTemplateData.getTemplateId()) {//已经回到主模板
            if (backStack != null) {
                backStack.clear();
            }
        }
        // Recreated when missing, for example after detach set it to null or before setScreenData
        // was called.
        if (pageChange == null) {
            pageChange = new TemplateChangeNormal();
        }
        pageChange.onPageChange(internalLayout, oldView, view);//不带模板切换动画
    }

    /**
     * 设置返回点击
     *
     * @param backClickListener 返回点击监听
     */
    public void setBackClickListener(BackClickListener backClickListener) {
        this.backClickListener = backClickListener;
    }

    public void setScreenData(IScreenData screenData) {
        this.screenData = screenData;
        // Setting screen data also resets the page change handler to the plain, non-animated one.
        pageChange = new TemplateChangeNormal();
    }

    /**
     * 设置版面索引,主屏索引固定为0,副屏为非0
     *
     * @param screenId 版面索引
     */
    public void setScreenId(int screenId) {
        // Changes the value equals and hashCode are based on.
        this.screenId = screenId;
    }

    /**
     * 设置模板布局ID
     *
     * @param templateId 模板布局ID
     */
    public void setTemplateId(int templateId) {
        // Stays 0 until set, and pageChange compares each incoming template id with it to know
        // when to clear the back stack.
        this.templateId = templateId;
    }

    @Override
    public String toString() {
        return "ScreenView{" +
                "screenId=" + screenId +
                '}';
    }

    public interface BackClickListener {
        /**
         * 返回点击监听
         *
         * @param templateData 回退到目标模板数据
         */
        void onBackClick(ITemplateData templateData);
    }

    static class StaticUnDoubleClickListener extends UnDoubleClickListener {
        private WeakReference<ScreenView> screenViewRef;

        public StaticUnDoubleClickListener(WeakReference<ScreenView> screenViewWeakReference) {
            this.screenViewRef = screenViewWeakReference;
        }

        @Override
        public void onFastClick() {
            // A fast repeat click only logs and does not navigate.
            LogUtils.e("onFastClick");
        }

        @Override
        public void onSingleClick() {
            if (screenViewRef == null) {
                return;
            }
            ScreenView screenView = screenViewRef.get();
            if (screenView == null) {
                return;
            }
            if (screenView.backStack != null) {
                // The listener is only told when the pop yields non-null template data.
                ITemplateData templateData = screenView.backStack.pop();
                if (screenView.backClickListener != null && templateData != null) {
                    screenView.backClickListener.onBackClick(templateData);
                }
            }
        }
    }

    static class StaticBackStack extends BackStack<ITemplateData> {
        private WeakReference<ScreenView> screenViewRef;

        public StaticBackStack(WeakReference<ScreenView> screenViewRef) {
            this.screenViewRef = screenViewRef;
        }

        @Override
        public void notifyDataChange() {
            if (screenViewRef == null) {
                return;
            }
            ScreenView screenView = screenViewRef.get();
            if (screenView == null) {
                return;
            }
        }
    }
}
