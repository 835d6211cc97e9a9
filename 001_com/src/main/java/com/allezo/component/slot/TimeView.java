/*
 * Text view that shows the current time, formatted from a list of element names and ticking once a
 * second while attached to a window. Attaching starts a single-thread scheduler that sends an
 * update message every second to a handler bound to the UI thread. The handler gets a
 * SimpleDateFormat from Element.generateDateFormat and sets the text. Detaching drops pending
 * messages, cancels the task and shuts the scheduler down, and the next attach starts them again.
 */
package com.allezo.component.slot;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import android.util.AttributeSet;

import app.calendar.lunar.LunarDate;

import com.allezo.common.log.LogUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TimeView extends AppCompatTextView {

    private static final int MSG_WHAT_UPDATE_TIME = 0x332;

    private ScheduledExecutorService timePool;
    private String[] elementArrays;
    private boolean showLunar;

    /**
     * Read on each tick, but the pattern is cached after the first tick unless showLunar is set,
     * so elements set after that take effect only in lunar mode.
     */
    public void setElement(String[] elementArrays, boolean showLunar) {
        this.elementArrays = elementArrays;
        this.showLunar = showLunar;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Created here on the UI thread, so handleMessage and setText run there while the
        // scheduler thread only sends messages.
        internalHandler = new InternalHandler(this);
        timePool = Executors.newSingleThreadScheduledExecutor();
        // The first message is sent immediately, then one per second.
        scheduledFuture = timePool.scheduleAtFixedRate(
                () -> internalHandler.sendEmptyMessage(MSG_WHAT_UPDATE_TIME),
                0,
                1,
                TimeUnit.SECONDS
        );
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // 解决内存泄漏
        if (internalHandler != null) {
            internalHandler.removeCallbacksAndMessages(null);
            internalHandler = null;
        }

        // 终止循环
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
            scheduledFuture = null;
        }

        // 关闭线程池
        if (timePool != null) {
            if (!timePool.isShutdown()) {
                timePool.shutdown();
            }
            timePool = null;
        }
    }

    private InternalHandler internalHandler;
    private ScheduledFuture<?> scheduledFuture;

    /**
     * Static and holding the view weakly, so queued messages do not keep a detached view alive.
     * The cached pattern lives here, so each attach starts with a fresh one.
     */
    static class InternalHandler extends Handler {
        private SimpleDateFormat simpleDateFormat;
        private WeakReference<TimeView> weakReference;

        public InternalHandler(TimeView view) {
            weakReference = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            TimeView timeView = weakReference.get();
            // A collected view turns the message into a no-op.
            if (timeView == null) {
                LogUtils.w("timeView == null");
                return;
            }

            if (MSG_WHAT_UPDATE_TIME == msg.what) {
                // Built lazily on the first tick and cached; rebuilt on every tick while the lunar
                // date is shown, so the lunar date follows the day change.
                if (simpleDateFormat == null || timeView.showLunar) {
                    simpleDateFormat = Element.generateDateFormat(timeView.elementArrays, timeView.showLunar);
                }
                timeView.setText(simpleDateFormat.format(new Date()));
            }
        }
    }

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
     * Each value maps an element name from the list to its Chinese-locale and English-locale
     * pattern letters.
     */
    enum Element {
        YEAR("year", "yyyy", "yyyy"),
        MONTH("month", "MM", "MMM"),
        DAY("day", "dd", "d"),
        HOUR("hour", "HH", "HH"),
        MINUTES("minutes", "mm", "mm"),
        SECONDS("seconds", "ss", "ss"),
        WEEK("week", "EEEE", "EEE");

        private static final String DEF_FORMAT_ZH = "yyyy-MM-dd HH:mm:ss EEEE";
        private static final String DEF_FORMAT_EN = "EEE MMM d HH:mm:ss yyyy";

        private static final String EMPTY = "";
        private static final String COLON = ":";
        private static final String SPACE = " ";
        private static final String SEPARATOR = "-";
        private static final String SEPARATOR_MONTH = "月";
        private String name;
        private String formatZH;
        private String formatEN;

        /**
         * 构造方法
         * <p>
         * 列表名：name
         * 中文格式：formatZH
         * 英文格式：formatEN
         */
        Element(String name, String formatZH, String formatEN) {
            this.name = name;
            this.formatZH = formatZH;
            this.formatEN = formatEN;
        }

        /**
         * 根据需求生成DateFormat
         */
        public static SimpleDateFormat generateDateFormat(String[] elements, boolean showLunar) {
            // Order is fixed by the calls below, not by the list. Chinese order is year-month-day,
            // the optional lunar date, hour:minutes:seconds, then week, so
            // year,month,day,hour,minutes gives yyyy-MM-dd HH:mm. English order is week month day
            // hour:minutes:seconds year, so all seven elements give EEE MMM d HH:mm:ss yyyy. Null
            // or empty input returns the full default pattern.
            boolean isChinese = isChinese();
            if (elements == null || elements.length == 0) {
                return new SimpleDateFormat(isChinese ? DEF_FORMAT_ZH : DEF_FORMAT_EN);
            }

            StringBuilder formatBuilder = new StringBuilder();
            if (isChinese) {
                searchAndAppend(formatBuilder, elements, YEAR, EMPTY, true);
                searchAndAppend(formatBuilder, elements, MONTH, SEPARATOR, true);
                searchAndAppend(formatBuilder, elements, DAY, SEPARATOR, true);
                if (showLunar) {
                    // A space is added only if a date part comes before it. The lunar month and
                    // day from LunarDate, joined by 月, are written straight into the pattern text.
                    if (formatBuilder.length() != 0) formatBuilder.append(SPACE);
                    LunarDate lunarDate = new LunarDate();
                    formatBuilder.append(lunarDate.getMonth()).append(SEPARATOR_MONTH).append(lunarDate.getDay());
                }
                searchAndAppend(formatBuilder, elements, HOUR, SPACE, true);
                searchAndAppend(formatBuilder, elements, MINUTES, COLON, true);
                searchAndAppend(formatBuilder, elements, SECONDS, COLON, true);
                searchAndAppend(formatBuilder, elements, WEEK, SPACE, true);
            } else {
                searchAndAppend(formatBuilder, elements, WEEK, EMPTY, false);
                searchAndAppend(formatBuilder, elements, MONTH, SPACE, false);
                searchAndAppend(formatBuilder, elements, DAY, SPACE, false);
                searchAndAppend(formatBuilder, elements, HOUR, SPACE, false);
                searchAndAppend(formatBuilder, elements, MINUTES, COLON, false);
                searchAndAppend(formatBuilder, elements, SECONDS, COLON, false);
                searchAndAppend(formatBuilder, elements, YEAR, SPACE, false);
            }
            // Built with the default locale, so month and weekday names follow the device
            // language.
            return new SimpleDateFormat(formatBuilder.toString());
        }

        /**
         * 判断是否属于中文语言环境
         */
        private static boolean isChinese() {
            // Compares language only, so any zh locale counts whatever its country.
            return Locale.CHINESE.getLanguage().equals(Locale.getDefault().getLanguage());
        }

        /**
         * 搜索列表，相同追加
         *
         * @param sb       builder
         * @param elements 列表
         * @param element  单元
         * @param mark     默认标记
         */
        private static void searchAndAppend(
                @NonNull StringBuilder sb,
                @NonNull String[] elements,
                @NonNull Element element,
                @NonNull String mark,
                boolean isChinese
        ) {
            // Matches names exactly and case-sensitively, and each element is searched once, so
            // duplicates in the list add nothing. No separator is written before the first part
            // appended.
            if (Arrays.asList(elements).contains(element.name)) {
                if (sb.length() != 0) {
                    // Minutes or seconds without the larger time units before them get a space
                    // instead of a colon: day,minutes in Chinese gives dd mm, while
                    // minutes,seconds gives mm:ss.
                    if (MINUTES.equals(element) && !Arrays.asList(elements).contains(HOUR.name)) {
                        sb.append(SPACE);
                    } else if (SECONDS.equals(element) && !Arrays.asList(elements).contains(HOUR.name) && !Arrays.asList(elements).contains(MINUTES.name)) {
                        sb.append(SPACE);
                    } else {
                        sb.append(mark);
                    }
                }
                sb.append(isChinese ? element.formatZH : element.formatEN);
            }
        }
    }
}
