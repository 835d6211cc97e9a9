/*
 * Marquee that scrolls text sideways by driving a RecyclerView holding a practically endless run
 * of identical items. Setters store text and style in a shared TextInfo. startTextScroll then sets
 * a horizontal layout manager, reversed for leftward mode, plus an adapter that builds every item
 * from that TextInfo, and it starts a tick. Every 80 ms the handler calls smoothScroll, which
 * moves the list by four pixels per speed level and schedules the next tick until the view is
 * detached. Style changes reach only items created after them, and touches are ignored.
 */
package com.allezo.component.slot;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allezo.component.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description 跑马灯
 */
public class SmoothScrollTextView extends FrameLayout implements IScrollText {
    /**
     * Pixels a line must leave free inside the view width before the trailing gap is computed from
     * text widths.
     */
    private static final int FAULT_TOLERANCE = 100;
    /**
     * Trailing gap in pixels used when text is too wide for the computed gap.
     */
    private static final int DEF = 60;
    /**
     * Number of sample glyphs measured for strings longer than five characters.
     */
    private static final int TEXT_SIZE = 5;
    private final RecyclerView recyclerView;
    /**
     * Clamped to 1..5 by the setter; it stays 0 until set, and then each tick moves zero pixels.
     */
    private int speedLevel;
    private final TextInfo textInfo;
    private boolean isLeft = false;
    private final ScrollHandler mHandler;

    public SmoothScrollTextView(@NonNull Context context) {
        this(context, null);
    }

    public SmoothScrollTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothScrollTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_smooth_scroll, this);
        mHandler = new ScrollHandler(this);
        this.recyclerView = findViewById(R.id.rvNews);
        this.textInfo = new TextInfo();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false keeps touches from reaching the list, so they cannot drag or stop the
        // scroll.
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending ticks are dropped so scrolling stops once the view leaves the window.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setText(CharSequence charSequence) {
        // Empty or null text is ignored and the previous text stays.
        if (!TextUtils.isEmpty(charSequence)) {
            textInfo.content = charSequence.toString();
        }
    }

    @Override
    public void setTextColor(int hexInteger) {
        textInfo.color = hexInteger;
    }

    @Override
    public void setTextGravity(int styleMode) {
        textInfo.gravity = styleMode;
    }

    @Override
    public void setTextSize(float size) {
        textInfo.size = size;
    }

    @Override
    public void setTextSpeedLevel(int speedMode) {
        // Clamps the level; for example, 0 becomes 1 and 9 becomes 5.
        int temp = speedMode < 1 ? 1 : speedMode;
        this.speedLevel = temp > 5 ? 5 : temp;
    }

    public void smoothScroll() {
        // Level 3 gives 12 pixels per tick; leftward mode scrolls by the negative amount to match
        // the reversed layout.
        int temp = speedLevel * 4;
        int RATE = isLeft ? -temp : temp;
        recyclerView.smoothScrollBy(RATE, 0);
        mHandler.sendEmptyMessageDelayed(0, 80);
    }

    @Override
    public void startTextScroll(boolean isLeft, int viewWidth, int viewHeight) {
        this.isLeft = isLeft;
        textInfo.isLeft = isLeft;
        textInfo.width = viewWidth;
        // Direction and width are stored even for empty text, but then no adapter is set and no
        // tick starts.
        if (TextUtils.isEmpty(textInfo.content)) {
            return;
        }
        MyAdapter adapter = new MyAdapter(textInfo);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        manager.setReverseLayout(isLeft);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // Any pending tick is dropped first, so only one tick chain runs at a time.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessageDelayed(0, 80);
    }

    /**
     * Reports Integer.MAX_VALUE items while its one-entry list is non-empty; each item gets its
     * text when created, so onBindViewHolder has nothing to do.
     */
    private static class MyAdapter extends RecyclerView.Adapter<ViewHolder> {
        private final List<String> list = new ArrayList<>();
        private final TextInfo textInfo;
        /**
         * Widest measured line and widest glyph sample, kept as maxima across every item this
         * adapter creates.
         */
        private int maxTextWidth, max5TextWidth;
        private final int width;

        public MyAdapter(TextInfo textInfo) {
            list.add("0");
            this.textInfo = textInfo;
            width = textInfo.width;
        }

        private TextView getTextView(TextInfo textInfo, Context context) {
            TextView tvItem = new TextView(context);
            tvItem.setTextSize(textInfo.size);
            tvItem.setTextColor(textInfo.color);
            return tvItem;
        }

        /**
         * Adds one TextView for a line and updates both width maxima from its paint.
         */
        private void itemText(TextInfo textInfo, String content, View view) {
            Context context = view.getContext();
            TextView tvItem = getTextView(textInfo, context);
            tvItem.setText(content);
            TextPaint tp = tvItem.getPaint();
            maxTextWidth = (int) Math.max(maxTextWidth, tp.measureText(content));
            ((LinearLayout) view).addView(tvItem, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            measureText(tp, content);
        }

        private void loadTextView(TextInfo textInfo, View view) {
            String content = textInfo.content;
            // Text containing "<br>" becomes several TextViews in one item; the gap is set after
            // all lines, so it uses the widest one.
            if (!content.contains("<br>")) {
                itemText(textInfo, content, view);
                setEndDistance(textInfo.isLeft, view);
                return;
            }
            String[] ads = content.split("<br>");
            for (String value : ads) {
                itemText(textInfo, value, view);
            }
            setEndDistance(textInfo.isLeft, view);
        }

        private void measureText(TextPaint tp, String content) {
            // Strings longer than five characters are sized by five sample glyphs, and shorter
            // ones by a single glyph.
            int length = content.length();
            String text = "默";
            if (length > 5) {
                StringBuilder s = new StringBuilder();
                for (int i = 0; i < TEXT_SIZE; i++) {
                    s.append("默");
                }
                text = s.toString();
            }
            max5TextWidth = (int) Math.max(max5TextWidth, tp.measureText(text));
        }

        private void setEndDistance(boolean isLeft, View view) {
            int temp = DEF;
            if (FAULT_TOLERANCE + maxTextWidth < width) {
                temp = Math.abs(width - (maxTextWidth - max5TextWidth));
            }
            if (isLeft) {
                view.setPadding(temp, 0, 0, 0);
            } else {
                view.setPadding(0, 0, temp, 0);
            }
        }

        private void setGravity(int styleMode, View view) {
            // Style modes 4, 5 and 6 align to start, center and end; any other value centers.
            switch (styleMode) {
                case 4:
                    ((LinearLayout) view).setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                    return;
                case 5:
                    ((LinearLayout) view).setGravity(Gravity.CENTER);
                    return;
                case 6:
                    ((LinearLayout) view).setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                    return;
                default:
                    ((LinearLayout) view).setGravity(Gravity.CENTER);
            }
        }

        @Override
        public int getItemCount() {
            return list.size() > 0 ? Integer.MAX_VALUE : 0;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_smooth_scroll, parent, false);
            setGravity(textInfo.gravity, view);
            loadTextView(textInfo, view);
            return new ViewHolder(view);
        }

    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static class TextInfo {
        public int color;
        public int gravity;
        public float size;
        public String content;
        public boolean isLeft;
        public int width;
    }

    /**
     * Holds the view weakly so pending ticks do not keep a dropped view alive; a tick that finds
     * the view collected does nothing.
     */
    private static class ScrollHandler extends Handler {
        private final WeakReference<SmoothScrollTextView> view;

        public ScrollHandler(SmoothScrollTextView view) {
            this.view = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (view.get() != null) {
                view.get().smoothScroll();
            }
        }
    }
}
