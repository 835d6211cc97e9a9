/*
 * Shows weather content in a full-size WeatherLayout and refreshes it on a timer. displayData
 * cancels any earlier schedule and recreates the scheduler if detach shut it down. It then reads
 * the slot content at once and every DEF_PERIOD minutes after that, posting onContentUpdate to the
 * UI thread to rebuild the layout. Detaching cancels the task and shuts the scheduler down.
 */
package com.allezo.component.slot;

import android.content.Context;
import android.graphics.Color;
import androidx.annotation.NonNull;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.allezo.component.BasicSlotView;
import com.allezo.component.beans.IDisplayData;
import com.allezo.component.beans.ISlotData;
import com.allezo.component.beans.contents.IContent;
import com.allezo.component.beans.contents.WeatherContent;
import com.allezo.component.utils.LogUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 天气播放控件
 */
public class WeatherControl extends BasicSlotView<WeatherContent> {

    private final WeatherLayout mWeatherLayout;

    /**
     * A shut-down executor rejects new tasks, so displayData replaces it after a detach.
     */
    private ScheduledExecutorService pool;
    private ScheduledFuture<?> scheduledFuture;

    /**
     * In minutes: with 30, refreshes run at 0, 30, 60 and so on after displayData.
     */
    private int DEF_PERIOD = 30;

    public WeatherControl(Context context) {
        super(context);

        this.pool = Executors.newSingleThreadScheduledExecutor();

        this.mWeatherLayout = new WeatherLayout(getContext());
        mWeatherLayout.setOrientation(LinearLayout.HORIZONTAL);
        mWeatherLayout.setGravity(Gravity.CENTER);
        addView(mWeatherLayout, new FrameLayout.LayoutParams(-1, -1));
    }

    @Override
    public void displayData(IDisplayData playData) {
        // Cancelling first keeps repeated displayData calls from stacking several refresh tasks.
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
            scheduledFuture = null;
        }
        if (pool.isShutdown()) {
            pool = Executors.newSingleThreadScheduledExecutor();
        }
        try {
            scheduledFuture = pool.scheduleAtFixedRate(() -> {
                // Content is read on every tick, so new slot data shows up at the next refresh.
                IContent iContent = slotData.getContent();
                try {
                    // A scheduled task that throws is never run again, so a ClassCastException is
                    // caught here, that tick is skipped, and the schedule keeps going. Null
                    // content casts to null and onContentUpdate ignores it.
                    WeatherContent weatherContent = (WeatherContent) iContent;
                    post(() -> onContentUpdate(weatherContent));
                } catch (Exception e) {
                    LogUtils.e("类型转换异常", e);
                }
            }, 0, DEF_PERIOD, TimeUnit.MINUTES);
        } catch (Exception e) {
            LogUtils.e("scheduleAtFixedRate ",  e);
        }
    }

    @Override
    protected int getDefBackgroundLogColor() {
        return 0;
    }

    @Override
    protected int getDefBackgroundLogResId() {
        return 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
            scheduledFuture = null;
        }
        // Interrupts a running refresh. displayData builds a new executor if this view is shown
        // again.
        pool.shutdownNow();
        if (mWeatherLayout != null) {
            mWeatherLayout.removeAllViews();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void setSlotData(@NonNull ISlotData playData) {
        super.setSlotData(playData);
        if (playData != null) {
            int backgroundColor = playData.getBackgroundLogColor();
            // A colour of 0 counts as unset and gives a white background.
            if (backgroundColor != 0) {
                setBackgroundColor(backgroundColor);
            } else {
                setBackgroundColor(Color.WHITE);
            }
        }
    }

    @Override
    protected void onContentUpdate(WeatherContent content) {
        if (mWeatherLayout != null && content != null) {
            mWeatherLayout.parseAndCreate(slotData, content.fontContent, content.weatherInfo);
        }
    }
}
