/*
 * Creates weather slot views and keeps one periodic background refresh job running only while at
 * least one of those views is alive. Each created view goes into a shared set, and attaching or
 * detaching a view calls viewCountChange. That method cancels all work tagged with the worker's
 * class name and enqueues a fresh periodic request only when the set is non-empty. A LiveData
 * observer on the same tag pushes the cached weather to every tracked view. The constructor stores
 * the effective duration and request in the WeatherManager singleton, where WeatherWorker reads
 * them.
 */
package com.allezo.component_widget.weather;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.allezo.component_widget.v2.BasicSlotView;
import com.allezo.component_widget.v2.SimpleWidgetGenerateInterceptor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;

/**
 * @desc： 天气小部件拦截器
 */
public abstract class WeatherWidgetGenerateInterceptor extends SimpleWidgetGenerateInterceptor<WeatherContent> {

    /**
     * Live views created by this interceptor; copy-on-write, so the observer iterates a snapshot
     * and a view detaching mid-update does not break the loop.
     */
    private final CopyOnWriteArraySet<WeatherControl> list = new CopyOnWriteArraySet<>();
    private Context context;
    private int repeatInterval;
    private LiveData<List<WorkInfo>> liveData;

    public WeatherWidgetGenerateInterceptor(Context context, int repeatInterval, int effectiveDuration, WeatherRequest weatherRequest) {
        super();
        this.context = context;
        this.repeatInterval = repeatInterval;
        // Written into a process-wide singleton, so the most recently constructed interceptor's
        // values are the ones every worker run uses.
        WeatherManager.getInstance().setEffectiveDuration(effectiveDuration);
        WeatherManager.getInstance().setWeatherRequest(weatherRequest);
    }

    @Override
    public String[] supportType() {
        return new String[]{"weather"};
    }

    /**
     * Fires on every change to the tagged work list; a periodic job returns to ENQUEUED after each
     * run, and the early return pushes the cache at most once per callback.
     */
    Observer<List<WorkInfo>> observer = works -> {
        WeatherRequest weatherRequest = WeatherManager.getInstance().getWeatherRequest();
        if (weatherRequest != null) {
            WeatherInfo info = weatherRequest.getCacheWeather();
            if (info != null) {
                for (WorkInfo w : works) {
                    if (WorkInfo.State.ENQUEUED == w.getState()) {
                        for (WeatherControl wc : list) {
                            wc.update(info);
                        }
                        return;
                    }
                }
            }
        }
    };

    @Override
    public BasicSlotView onInterceptor(Context context) {
        // Anonymous subclass so a view removes itself from the set and reschedules the job when it
        // leaves the window.
        WeatherControl wc = new WeatherControl(context) {
            @Override
            protected void onDetachedFromWindow() {
                super.onDetachedFromWindow();
                WeatherWidgetGenerateInterceptor.this.list.remove(this);
                WeatherWidgetGenerateInterceptor.this.viewCountChange();
            }
        };
        list.add(wc);
        viewCountChange();
        return wc;
    }

    /**
     * Cancel-then-enqueue restarts the period on every attach or detach, and enqueue uses no
     * unique name, so this order keeps at most one job queued; the old LiveData is unhooked first
     * so observeForever never holds two registrations.
     */
    private void viewCountChange() {
        WorkManager workManager = WorkManager.getInstance(context);
        if (liveData != null) {
            liveData.removeObserver(observer);
        }
        liveData = workManager.getWorkInfosByTagLiveData(WeatherWorker.class.getName());
        workManager.cancelAllWorkByTag(WeatherWorker.class.getName());
        if (list.isEmpty()) {
            liveData.removeObserver(observer);
        } else {
            // Runs every repeatInterval hours, only with a connected network; WorkManager tags the
            // request with the worker class name, which is what the query and cancel above match.
            PeriodicWorkRequest build = new PeriodicWorkRequest.Builder(WeatherWorker.class, repeatInterval, TimeUnit.HOURS)
                    .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                    .build();
            liveData.observeForever(observer);
            workManager.enqueue(build);
        }
    }
}
