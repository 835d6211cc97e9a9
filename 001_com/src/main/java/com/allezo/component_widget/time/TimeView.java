/*
 * Shows a text clock that refreshes once a second while attached to a window. Attaching starts a
 * single-thread scheduler that posts a tick message every second to a Handler. The Handler builds
 * a SimpleDateFormat through Element.generateDateFormat when it has none, formats the current time
 * and sets it as the text. Detaching stops the scheduler and drops any queued ticks.
 */
package com.allezo.component_widget.time;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.calendar.lunar.LunarDate;
import app.log.Logger;

/**
 * <p>
 * 只是单纯的TextView，样式相关修改，可在该类添加
 **/
@SuppressLint("AppCompatCustomView")
public class TimeView extends TextView {

    private static final int MSG_WHAT_UPDATE_TIME = 0x0332;
    private InternalHandler internalHandler;
    private ScheduledExecutorService timePool;
    private ScheduledFuture<?> scheduledFuture;
    /**
     * 说明：年月日时分秒、 即yyyy、MM、dd、HH、mm、ss和EEEE
     * 如果没选择，那就是全部显示
     */
    private String[] elementArrays;
    private boolean showLunar;

    public TimeView(Context context) {
        super(context);
    }

    public TimeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each attach creates a fresh handler, scheduler and task, so a view that is detached and
     * attached again restarts the clock with a new format. The handler is created here on the UI
     * thread, so ticks are handled on its looper, where setText is allowed.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        internalHandler = new InternalHandler(this);
        timePool = Executors.newSingleThreadScheduledExecutor();
        // With an initial delay of 0 the first tick comes at once. The scheduler thread only posts
        // the message, and all formatting happens in handleMessage.
        scheduledFuture = timePool.scheduleAtFixedRate(() -> internalHandler.sendEmptyMessage(MSG_WHAT_UPDATE_TIME), 0, 1, TimeUnit.SECONDS);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        deInit();
    }

    /**
     * This only stores the values. The handler reads them when it builds its format, so they take
     * effect on the next build.
     */
    public void setElement(String[] elementArrays, boolean showLunar) {
        this.elementArrays = elementArrays;
        this.showLunar = showLunar;
    }

    /**
     * Undoes onAttachedToWindow: it clears queued ticks, cancels the repeating task with
     * interruption and shuts the executor down. Each field is nulled, so a second call does
     * nothing.
     */
    private void deInit() {
        if (internalHandler != null) {
            internalHandler.removeCallbacksAndMessages(null);
            internalHandler = null;
        }
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
            scheduledFuture = null;
        }
        if (timePool != null) {
            if (!timePool.isShutdown()) {
                timePool.shutdown();
            }
            timePool = null;
        }

    }


    /**
     * Holds the view only weakly, so queued messages do not keep a detached view alive. When the
     * view is gone, the tick is logged and dropped.
     */
    static class InternalHandler extends Handler {
        private WeakReference<TimeView> weakReference;
        /**
         * Built lazily on the first tick from the view's settings at that moment, then reused for
         * every later tick; with lunar shown it is rebuilt when the day changes.
         */
        private SimpleDateFormat simpleDateFormat;
        /**
         * Day of year the current format was built for when lunar is on, or -1 when it was built
         * without lunar. A value of -1 means the format is never rebuilt by date.
         */
        private int lunarDayOfYear = -1;

        public InternalHandler(TimeView textView) {
            this.weakReference = new WeakReference<>(textView);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            TimeView timeView = weakReference.get();
            if (timeView == null) {
                Logger.warn("timeView == null");
                return;
            }
            if (MSG_WHAT_UPDATE_TIME == msg.what) {

                Calendar calendar = Calendar.getInstance();
                int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
                // A new day of year means the lunar month and day written into the pattern are out
                // of date. For example, a format built on day 45 is dropped and rebuilt on the
                // first tick of day 46.
                if (lunarDayOfYear != -1 && lunarDayOfYear != dayOfYear) {
                    simpleDateFormat = null;
                }
                if (simpleDateFormat == null) {
                    simpleDateFormat = Element.generateDateFormat(timeView.elementArrays, timeView.showLunar);
                    lunarDayOfYear = timeView.showLunar ? dayOfYear : -1;
                }

                String time = simpleDateFormat.format(calendar.getTime());
                timeView.setText(time);
            }
        }
    }


    /**
     * 时间元素
     */
    enum Element {
        YEAR("year", "yyyy", "yyyy"),
        MONTH("month", "MM", "MMM"),
        DAY("day", "dd", "d"),
        HOUR("hour", "HH", "HH"),
        MINUTES("minutes", "mm", "mm"),
        SECONDS("seconds", "ss", "ss"),
        WEEK("week", "EEEE", "EEE");

        private String name;
        private String formatZH;
        private String formatEN;

        // 中文默认格式
        private static final String DEF_FORMAT_ZH = "yyyy-MM-dd HH:mm:ss EEEE";

        // 英文默认格式
        private static final String DEF_FORMAT_EN = "EEE MMM d HH:mm:ss yyyy";

        private static final String EMPTY = "";
        private static final String SEPARATOR = "-";
        private static final String SEPARATOR_MONTH = "月";
        private static final String SPACE = " ";
        private static final String COLON = ":";


        Element(String name, String formatZH, String formatEN) {
            this.name = name;
            this.formatZH = formatZH;
            this.formatEN = formatEN;
        }

        /**
         * With a null or empty list, returns the fixed default pattern for the locale. Otherwise
         * only the listed keys are used, in a fixed order, so list order, duplicates and unknown
         * keys have no effect. For a Chinese locale, {"year","month","day","hour","minutes"} gives
         * "yyyy-MM-dd HH:mm". For another locale, {"week","day","year"} gives "EEE d yyyy".
         * showLunar is used only in the Chinese branch.
         */
        public static SimpleDateFormat generateDateFormat(String[] elementArrays, boolean showLunar) {

            boolean isChinese = isChinese();
            if (elementArrays == null || elementArrays.length == 0) {
                return new SimpleDateFormat(isChinese ? DEF_FORMAT_ZH : DEF_FORMAT_EN);
            } else {
                StringBuilder dateFormat = new StringBuilder();
                if (isChinese) {
                    searchAndAppend(dateFormat, elementArrays, YEAR, EMPTY, true);
                    searchAndAppend(dateFormat, elementArrays, MONTH, SEPARATOR, true);
                    searchAndAppend(dateFormat, elementArrays, DAY, SEPARATOR, true);

                    if (showLunar) {
                        // The space separates the lunar text from a preceding Gregorian date. With
                        // no date elements, the lunar text starts the pattern.
                        if (dateFormat.length() != 0) {
                            dateFormat.append(" ");
                        }

                        // The lunar month and day are written into the pattern text itself, so the
                        // shown lunar date stays fixed until the format is rebuilt.
                        LunarDate lunar = new LunarDate();
                        dateFormat.append(lunar.getMonth());
                        dateFormat.append(SEPARATOR_MONTH);
                        dateFormat.append(lunar.getDay());
                    }

                    searchAndAppend(dateFormat, elementArrays, HOUR, SPACE, true);
                    searchAndAppend(dateFormat, elementArrays, MINUTES, COLON, true);
                    searchAndAppend(dateFormat, elementArrays, SECONDS, COLON, true);

                    searchAndAppend(dateFormat, elementArrays, WEEK, SPACE, true);
                } else {
                    searchAndAppend(dateFormat, elementArrays, WEEK, EMPTY, false);
                    searchAndAppend(dateFormat, elementArrays, MONTH, SPACE, false);
                    searchAndAppend(dateFormat, elementArrays, DAY, SPACE, false);

                    searchAndAppend(dateFormat, elementArrays, HOUR, SPACE, false);
                    searchAndAppend(dateFormat, elementArrays, MINUTES, COLON, false);
                    searchAndAppend(dateFormat, elementArrays, SECONDS, COLON, false);

                    searchAndAppend(dateFormat, elementArrays, YEAR, SPACE, false);
                }
                return new SimpleDateFormat(dateFormat.toString());
            }
        }

        /**
         * 判断是否是中文
         */
        private static boolean isChinese() {
            // Only the language is compared, so any Chinese locale, whatever its region, takes the
            // Chinese patterns.
            String language = Locale.getDefault().getLanguage();
            return Locale.CHINESE.getLanguage().equals(language);
        }

        /**
         * Appends the element's fragment when its key is listed. The separator goes before it
         * unless the builder is still empty, so the first element never gets one.
         */
        private static void searchAndAppend(@NonNull StringBuilder stringBuilder, @NonNull String[] elementArrays, @NonNull Element element,
                                            @NonNull String separator, boolean isChinese) {
            if (Arrays.asList(elementArrays).contains(element.name)) {
                if (stringBuilder.length() != 0) {
                    // Minutes without hour, and seconds with neither hour nor minutes, get a space
                    // instead of the colon. For example, Chinese {"day","minutes"} gives "dd mm",
                    // while {"minutes","seconds"} gives "mm:ss".
                    if (MINUTES.equals(element) && !Arrays.asList(elementArrays).contains(HOUR.name)) {
                        stringBuilder.append(SPACE);
                    } else if (SECONDS.equals(element) && !Arrays.asList(elementArrays).contains(HOUR.name)
                            && !Arrays.asList(elementArrays).contains(MINUTES.name)) {
                        stringBuilder.append(SPACE);
                    } else {
                        stringBuilder.append(separator);
                    }
                }
                stringBuilder.append(isChinese ? element.formatZH : element.formatEN);
            }
        }
    }
}
