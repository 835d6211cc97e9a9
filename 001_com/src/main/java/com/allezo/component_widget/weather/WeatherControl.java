/*
 * Slot view for weather. newContentView builds a horizontal, centered WeatherLayout.
 * setupContentView colors that layout and rebuilds its items from the slot's font settings and
 * weather data, and update swaps in new weather data and runs that setup again.
 */
package com.allezo.component_widget.weather;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.allezo.component_widget.v2.BasicSlotView;

public class WeatherControl extends BasicSlotView<WeatherContent> {
    public WeatherControl(Context context) {
        super(context);
    }

    @Override
    protected int getDefBackgroundLogResId() {
        return 0;
    }

    @Override
    protected int getDefBackgroundLogColor() {
        return 0;
    }

    @Override
    protected View newContentView() {
        WeatherLayout weatherLayout = new WeatherLayout(getContext());
        weatherLayout.setOrientation(LinearLayout.HORIZONTAL);
        weatherLayout.setGravity(Gravity.CENTER);
        return weatherLayout;
    }

    /**
     * Does nothing until slot content exists. It changes the shared WeatherContent, so later
     * setups also show the new data.
     */
    protected void update(WeatherInfo weatherInfo){
        WeatherContent slotContent = getSlotContent();
        if(slotContent==null){
            return;
        }
        slotContent.weatherInfo = weatherInfo;
        setupContentView(getContentView(),slotContent);
    }

    @Override
    protected void setupContentView(@NonNull View view, @NonNull WeatherContent slotContent) {
        // Other view types are ignored. The inherited width and height are passed down so the
        // layout can fit its text to the slot.
        if(view instanceof WeatherLayout){
            WeatherLayout weatherLayout = (WeatherLayout) view;
            weatherLayout.setBackgroundColor(slotContent.fontContent.backgroundColor);
            weatherLayout.parseAndCreate(width,height,slotContent.fontContent,slotContent.weatherInfo);
        }
    }
}
