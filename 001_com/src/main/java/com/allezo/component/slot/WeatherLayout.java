/*
 * Builds a horizontal row of weather items from a comma-separated list of keys in
 * FontContent.text. parseAndCreate clears the old children, records the slot size, and puts the
 * known keys into a fixed order: city, weather, wind, temperature. crateElement reads the matching
 * WeatherInfo field for each key, and createWeatherView adds an equal-width cell with an icon and
 * one line of text. The text size is reduced when it would not fit the slot height recorded by the
 * last parseAndCreate.
 */
package com.allezo.component.slot;

import android.content.Context;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allezo.common.log.LogUtils;
import com.allezo.component.ComponentManager;
import com.allezo.component.R;
import com.allezo.component.beans.ISlotData;
import com.allezo.component.beans.ImageDisplay;
import com.allezo.component.beans.contents.FontContent;
import com.allezo.component.beans.contents.WeatherInfo;
import com.allezo.component_widget.weather.WeatherLocation;

/**
 * 天气播放View,使用WeatherLayout建立天气View
 */
public class WeatherLayout extends LinearLayout {

    private Context mContext;
    /**
     * Set only by parseAndCreate before any cell is built; isValidRegion compares against mHeight.
     */
    private int mWidth, mHeight;

    public WeatherLayout(Context context) {
        super(context);
        mContext = context;
    }

    public WeatherLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public WeatherLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    private void crateElement(String type, int color, WeatherInfo weatherInfo, double fontSize) {
        if (type == null) {
            LogUtils.w("crateElement, type == null");
            return;
        }

        if (weatherInfo == null) {
            LogUtils.w("crateElement, weatherBean == null");
            return;
        }

        // Unknown keys fall through without adding a cell.
        switch (type) {
            case "weather"://天气、图标
                String weather = weatherInfo.getWeather();
                String iconUrl = weatherInfo.getWeatherIcon();
                createWeatherView(color, weather, iconUrl, 0, fontSize);
                break;
            case "temperature"://气温
                String temper = weatherInfo.getTemp();
                createWeatherView(color, temper + "℃", null, R.mipmap.component_ic_temple, fontSize);
                break;
            case "city"://城市
                WeatherLocation city = weatherInfo.getCity();
                // A missing city skips only its own cell; the other keys still get theirs.
                if (city == null) {
                    LogUtils.w("crateElement, city == null");
                    return;
                }
                createWeatherView(color, city.getName(), null, R.mipmap.component_ic_loacation, fontSize);
                break;
            case "wind"://风向
                String windDer = weatherInfo.getWindDir();
                createWeatherView(color, windDer, null, R.mipmap.component_ic_wind, fontSize);
                break;
        }
    }

    /**
     * 创建天气显示View
     *
     * @param weather   天气/气温/城市/风向
     * @param imagePath 天气图标
     * @param fontColor 设置字体颜色
     * @param fontSize  设置字体大小
     */
    private void createWeatherView(int fontColor, String weather, String imagePath, int resId, double fontSize) {
        // Width 0 with weight 1 shares the row equally: three cells in 900 px get 300 px each.
        LinearLayout vLayout = new LinearLayout(getContext());
        vLayout.setLayoutParams(initLayoutParams());
        vLayout.setOrientation(HORIZONTAL);
        vLayout.setGravity(Gravity.CENTER);

        ImageView imageView = new ImageView(getContext());
        // The icon is a square whose side is the font size cut to whole pixels, so 24.7 gives 24
        // px. A 20 px right margin separates it from the text.
        int size = (int) fontSize;
        imageView.setLayoutParams(initLayoutParams(size, size, 0, 20));
        // Without an icon address the bundled resource is used. For the weather key that id is 0,
        // so no image is set.
        if (TextUtils.isEmpty(imagePath)) {
            imageView.setImageResource(resId);
        } else {
            ImageDisplay imageDisplay = ComponentManager.getInstance().getImageDisplay();
            imageDisplay.display(imagePath, imageView, size, size);
        }
        vLayout.addView(imageView);

        TextView textView = new TextView(getContext());
        textView.setLines(1);
        textView.setTextColor(fontColor);
        textView.setLayoutParams(initLayoutParams(-2, -2, 0, 0));
        isValidRegion(textView, fontSize);
        if (!TextUtils.isEmpty(weather)) {
            textView.setText(weather);
        }
        vLayout.addView(textView);

        addView(vLayout);
    }

    private LayoutParams initLayoutParams() {
        return new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
    }

    /**
     * 验证字体高度是否超出控件高度,超出则缩小字号
     *
     * @param textView 天气TextView对象
     * @param fontSize 字体大小
     */
    private void isValidRegion(TextView textView, double fontSize) {
        //获取字体大小像素
        int result = spToPx((float) fontSize);
        // sp is converted to px, and the size drops by 10 sp once, with no second check. For
        // example, at scaledDensity 2 a size of 30 sp is 60 px; with mHeight 65, 60 ≥ 55, so the
        // text is set to 20 sp.
        if (result >= mHeight - 10) {
            textView.setTextSize((int) (fontSize - 10));
        } else {
            textView.setTextSize((float) fontSize);
        }
    }

    private int spToPx(float spValue) {
        final float fontScale = mContext.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel.
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 接受天气数据，并解析处理
     */
    public void parseAndCreate(ISlotData slotData, FontContent fontContent, WeatherInfo weatherInfo) {
        // Returns before removeAllViews, so null input keeps the current row. fontContent must be
        // non-null.
        if (slotData == null || weatherInfo == null) {
            return;
        }
        removeAllViews();
        mWidth = slotData.width();
        mHeight = slotData.height();

        //天气等元素
        int fontColor = fontContent.fontColor;
        String date = fontContent.text;
        double fontSize = fontContent.fontSize;

        // An empty key list leaves the row empty, since the old views were already removed.
        if (TextUtils.isEmpty(date)) {
            return;
        }

        String[] dates = date.split(",");
        // Each key has a fixed slot, so the listing order is ignored and duplicate keys give only
        // one cell. For example, "temperature,city" shows the city first.
        String[] orderResult = new String[4];

        for (String dt : dates) {
            switch (dt) {
                case "city":
                    orderResult[0] = dt;
                    break;
                case "weather":
                    orderResult[1] = dt;
                    break;
                case "wind":
                    orderResult[2] = dt;
                    break;
                case "temperature":
                    orderResult[3] = dt;
                    break;
                default:
                    break;
            }
        }

        // Slots for keys that were not listed stay null and are skipped.
        for (String aOrderResult : orderResult) {
            if (!TextUtils.isEmpty(aOrderResult)) {
                crateElement(aOrderResult, fontColor, weatherInfo, fontSize);
            }
        }

    }

    private LayoutParams initLayoutParams(int width, int height, int left, int right) {
        LayoutParams layoutParams = new LayoutParams(width, height);
        layoutParams.setMargins(left, 0, right, 0);
        return layoutParams;
    }


}
