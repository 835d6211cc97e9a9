/*
 * Builds the row of weather items for a weather slot. parseAndCreate reads comma-separated item
 * keys from the font settings and puts recognized keys in the fixed order city, weather, wind,
 * temperature. It then creates one equal-width cell per key, each an icon beside a single-line
 * text taken from WeatherInfo. Icons come from bundled resources, or for the weather item from a
 * URL loaded through ComponentManager's assist. Text shrinks when the font nearly fills the slot
 * height saved by the latest parseAndCreate.
 */
package com.allezo.component_widget.weather;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.allezo.component_widget.R;
import com.allezo.component_widget.v2.ComponentManager;
import com.allezo.component_widget.v2.FontContent;

import app.log.Logger;

public class WeatherLayout extends LinearLayout {
    private Context mContext;
    private int mWidth;
    private int mHeight;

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

    /**
     * A null weatherBean returns before anything is cleared, so the old items stay; an empty key
     * list clears the row and leaves it empty. Keys are ordered and de-duplicated:
     * "temperature,city,foo,city" yields city then temperature. Because split does not trim,
     * "city, wind" drops the wind item.
     */
    public void parseAndCreate(int width, int height, FontContent fontContent, WeatherInfo weatherBean) {
        if(weatherBean==null){
            return;
        }

        removeAllViews();
        mWidth = width;
        mHeight = height;

        int fontColor = fontContent.fontColor;
        String types = fontContent.text;
        double fontSize = fontContent.fontSize;
        if(TextUtils.isEmpty(types)){
            return;
        }
        String[] split = types.split(",");
        String[] strings = new String[4];

        // 按固定顺序排列: 城市, 气象, 风, 温度
        for (String value : split) {
            switch (value) {
                case "city":
                    strings[0] = value;
                    break;
                case "weather":
                    strings[1] = value;
                    break;
                case "wind":
                    strings[2] = value;
                    break;
                case "temperature":
                    strings[3] = value;
                    break;
            }
        }

        for (String string : strings) {
            if (!TextUtils.isEmpty(string)) {
                crateElement(string, fontColor, weatherBean, fontSize);
            }
        }
    }

    /**
     * City is skipped when its location is null and temperature when its value is null. Weather
     * and wind items are still created, with empty text, when their values are null.
     */
    private void crateElement(String type, int fontColor, WeatherInfo weatherBean, double fontSize) {
        if(type==null){
            Logger.warn("crateElement type == null");
            return;
        }

        if(weatherBean==null){
            Logger.warn("crateElement weatherBean == null");
            return;
        }

        switch (type) {
            case "city":
                WeatherLocation city = weatherBean.getCity();
                if(city==null){
                    Logger.warn("crateElement city == null");
                    return;
                }
                createWeatherView(fontColor, city.getName(), null, R.mipmap.component_ic_loacation, fontSize);
                break;
            case "weather":
                createWeatherView(fontColor, weatherBean.getWeather(), weatherBean.getWeather_icon(), 0, fontSize);
                break;
            case "wind":
                createWeatherView(fontColor, weatherBean.getWindDir(), null, R.mipmap.component_ic_wind, fontSize);
                break;
            case "temperature":
                String temp = weatherBean.getTemp();
                if(temp ==null){
                    Logger.warn("crateElement temp == null");
                    return;
                }
                createWeatherView(fontColor, temp + "℃", null, R.mipmap.component_ic_temple, fontSize);
                break;
        }
    }

    /**
     * Each cell has zero width and weight 1, so cells share the row equally. Its icon is a square
     * of fontSize pixels with a 20-pixel gap before the text, drawn from res unless a URL is
     * given.
     */
    private void createWeatherView(int textColor, String text, String url, int res, double fontSize) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setLayoutParams(initLayoutParams());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);

        // The cast truncates, so a fontSize of 24.7 gives a 24-pixel square.
        LayoutParams layoutParams4 = initLayoutParams((int) fontSize, (int) fontSize, 0, 20);

        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(layoutParams4);
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(res);
        } else {
            ComponentManager.getInstance().getAssist().display(url,(int)fontSize,(int)fontSize,imageView);
        }
        linearLayout.addView(imageView);

        TextView textView = new TextView(getContext());
        textView.setLines(1);

        // Depends on mHeight, which parseAndCreate sets before any cell is created.
        isValidRegion(textView, fontSize);
        textView.setTextColor(textColor);
        LayoutParams layoutParams5 = initLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0);
        textView.setLayoutParams(layoutParams5);
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }

        linearLayout.addView(textView);

        addView(linearLayout);
    }

    /**
     * LinearLayout.LayoutParams
     */
    private LayoutParams initLayoutParams() {
        return new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
    }

    /**
     * LinearLayout.LayoutParams
     */
    private LayoutParams initLayoutParams(int width, int height, int leftMargin, int rightMargin) {
        LayoutParams layoutParams = new LayoutParams(width, height);
        layoutParams.setMargins(leftMargin, 0, rightMargin, 0);
        return layoutParams;
    }

    /**
     * Rounds to the nearest pixel: 15sp at scaledDensity 1.5 is 22.5, plus 0.5 gives 23.
     */
    private int sp2px(float spValue) {
        final float fontScale = mContext.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Shrinks the text by 10sp when its pixel height reaches the slot height minus 10. At fontSize
     * 40 and scaledDensity 2 the font is 80 pixels, so a slot 85 high gets 30sp text and a slot
     * 100 high keeps 40sp. The shrink happens once, with no check that the result fits.
     */
    private void isValidRegion(TextView textView, double fontSize) {
        int fontHeight = sp2px((float) fontSize);
        int unitHeight = mHeight;
        if (fontHeight >= (unitHeight - 10)) {
            textView.setTextSize((int) (fontSize - 10));
        } else {
            textView.setTextSize((float) fontSize);
        }
    }
}
