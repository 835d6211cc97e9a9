/*
 * Draws the current date and time as one centred line of text, refreshed once a second. initView
 * sets a default pattern from the locale and the first text. Each content update then sets size
 * and colour, rebuilds the pattern from a comma-separated element list and restarts a one-second
 * ticker on a single-thread executor. Each tick formats the time into mTextContent off the UI
 * thread and requests a redraw. onDraw paints only once content has arrived.
 */
package com.allezo.component.slot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.allezo.component.BasicSlotView;
import com.allezo.component.R;
import com.allezo.component.beans.contents.FontContent;
import com.allezo.component.beans.contents.TimeContent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

@Deprecated
public class TimeControl extends BasicSlotView<TimeContent> {

    private Paint mPaint;
    private String mTextContent = "";
    private FontContent timeFont;
    private SimpleDateFormat dateFormat;
    /**
     * Suffixes for the Chinese pattern: indices 0 to 2 are the year, month and day strings from
     * resources, and indices 3 and 4 are the colons placed after hours and minutes.
     */
    private String[] dateArrys;
    /**
     * Handle of the running one-second task, kept so startTimer can cancel it before scheduling
     * another.
     */
    private ScheduledFuture<?> scheduledFuture;

    private ScheduledExecutorService executorService;

    /**
     * 默认显示时间
     *
     * @param context
     */
    public TimeControl(Context context) {
        super(context);
        initView(context);
        // Created after initView, so the first text comes from initView and no tick runs until
        // content arrives and startTimer is called.
        executorService = Executors.newScheduledThreadPool(1);
    }


    /**
     * A null or empty list keeps the current pattern but still restarts the ticker.
     */
    private void initContent(String initDate) {
        if (!TextUtils.isEmpty(initDate)) {
            String[] temp = initDate.split(",");
            if (temp.length > 0) {
                initDateFormat(temp);
            }
        }

        startTimer();
    }

    /**
     * Each known element name fills a fixed slot in the Chinese or English array, so output order
     * follows the array, not the list, and unknown or repeated names change nothing. The non-empty
     * slots are then joined. Chinese example: "hour,minutes,seconds" fills slots 4 to 6 with
     * "HH:", "mm:" and "ss", which joined with the fixed spaces at slots 3 and 7 gives " HH:mm:ss
     * ".
     */
    private void initDateFormat(String[] dates) {
        StringBuilder dateSb = new StringBuilder();//"yyyy年MM月dd日HH时mm分ss秒EEEE"
        String[] strArrCh = {"", "", "", " ", "", "", "", " ", ""};

        //星期、月份选择
        StringBuilder engSb = new StringBuilder();
        String[] aArrEn = {"", " ", "", "", " ", "", "", "", " ", ""};

        boolean hasChinese = isZH();

        for (String date : dates) {
            if (TextUtils.equals(date, "year")) {
                if (hasChinese) {
                    strArrCh[0] = "yyyy" + dateArrys[0];
                } else {
                    aArrEn[9] = "yyyy";
                }
            } else if (TextUtils.equals(date, "month")) {
                if (hasChinese) {

                    strArrCh[1] = "MM" + dateArrys[1];
                } else {
                    aArrEn[2] = "MMM";

                }
            } else if (TextUtils.equals(date, "day")) {
                if (hasChinese) {
                    strArrCh[2] = "dd" + dateArrys[2];

                } else {
                    aArrEn[3] = "d";

                }
            } else if (TextUtils.equals(date, "hour")) {
                if (hasChinese) {
                    strArrCh[4] = "HH" + dateArrys[3];

                } else {
                    aArrEn[5] = "HH:";

                }
            } else if (TextUtils.equals(date, "minutes")) {
                if (hasChinese) {
                    strArrCh[5] = "mm" + dateArrys[4];
                } else {
                    aArrEn[6] = "mm:";

                }
            } else if (TextUtils.equals(date, "seconds")) {
                if (hasChinese) {
                    strArrCh[6] = "ss";

                } else {
                    aArrEn[7] = "ss";

                }
            } else if (TextUtils.equals(date, "week")) {
                if (hasChinese) {
                    strArrCh[8] = "EEEE";
                } else {
                    aArrEn[0] = "EEE";

                }
            }
        }

        if (hasChinese) {
            int len = strArrCh.length;
            for (int i = 0; i < len; i++) {
                String formatStr = strArrCh[i];
                if (!TextUtils.isEmpty(formatStr)) {
                    dateSb.append(formatStr);
                }
            }
            if (!TextUtils.isEmpty(dateSb.toString())) {
                dateFormat = new SimpleDateFormat(dateSb.toString(), Locale.CHINESE);
            }
        } else {
            int len = aArrEn.length;
            for (int i = 0; i < len; i++) {
                String formatStr = aArrEn[i];
                if (!TextUtils.isEmpty(formatStr)) {
                    engSb.append(formatStr);
                }
            }

            if (!TextUtils.isEmpty(engSb.toString())) {
                dateFormat = new SimpleDateFormat(
                        engSb.toString(), Locale.ENGLISH
                );
            }
        }
    }

    private void initView(Context context) {
        dateArrys = new String[]{context.getResources().getString(R.string.year), context.getResources().getString(R.string.month),
                context.getResources().getString(R.string.day), ":", ":", ":"};
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (isZH()) {
            dateFormat = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒EEEE");
        } else {

            dateFormat = new SimpleDateFormat(
                    "EEE "
                            + "MMM "
                            + "d "
                            + "HH:mm:ss "
                            + "yyyy",
                    Locale.ENGLISH
            );
        }
        // 用当前时间，作为文本的初始值
        mTextContent = dateFormat.format(new Date());
        // Fallback size until onContentUpdate applies the content font size.
        mPaint.setTextSize(25);
    }

    /**
     * Joins language and country, for example zh-CN, and matches on the substring zh.
     */
    private boolean isZH() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        String temp = language + "-" + country;
        return temp.contains("zh");
    }

    private void startTimer() {
        // Cancelling the old task first keeps a single ticker running when content is updated
        // repeatedly.
        if (null != scheduledFuture) {
            scheduledFuture.cancel(true);
            scheduledFuture = null;
        }
        // Runs at once and then every second on the executor thread.
        scheduledFuture = executorService.scheduleAtFixedRate(() -> {
            updateTextContent();
        }, 0, 1, TimeUnit.SECONDS);
    }

    private void updateTextContent() {
        mTextContent = dateFormat.format(new Date());
        // postInvalidate rather than invalidate, because this runs on the executor thread.
        postInvalidate();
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
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a missing or shut-down executor is replaced, so a live executor keeps its ticker.
        if (executorService == null || executorService.isShutdown()) {
            executorService = Executors.newScheduledThreadPool(1);
            if (timeFont != null) {
                startTimer();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (executorService != null) {
            // The executor is recreated in onAttachedToWindow, which also restarts the ticker once
            // content has arrived.
            executorService.shutdown();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until content has been received.
        if (timeFont == null) {
            return;
        }

        Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();
        //绘制的基线Y坐标
        int baseline = getHeight() / 2 - fontMetrics.bottom + ((fontMetrics.bottom - fontMetrics.top) / 2);
        // Centres horizontally: a width of 200 and a text width of 120 give x = 100 - 60 = 40.
        int xDrawStart = (int) (getWidth() / 2 - mPaint.measureText(mTextContent) / 2);

        canvas.drawText(mTextContent, xDrawStart, baseline, mPaint);
    }

    @Override
    protected void onContentUpdate(TimeContent data) {
        timeFont = data;
        mPaint.setTextSize(timeFont.fontSize);
        mPaint.setColor(data.fontColor);
        // text is the comma-separated element list, for example year,month,day.
        initContent(timeFont.text);
    }

}
