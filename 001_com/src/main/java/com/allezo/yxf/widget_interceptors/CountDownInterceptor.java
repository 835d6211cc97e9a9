/*
 * Converts an AdComponent into the content a countdown widget renders, parsing colours, font size
 * and start and end times from their string fields. Any parse failure is logged and yields null,
 * as does input of any other type or null.
 */
package com.allezo.yxf.widget_interceptors;

import com.allezo.component_widget.count_down.CountDownTimeContent;
import com.allezo.component_widget.count_down.CountDownWidgetGenerateInterceptor;
import com.allezo.yxf.bean.legacy.AdComponent;
import com.allezo.yxf.utils.ColorParser;

import app.log.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CountDownInterceptor extends CountDownWidgetGenerateInterceptor {


    @Override
    public CountDownTimeContent onInterceptorContent(Object destum) {
        if(destum instanceof AdComponent){
            AdComponent countDdown = (AdComponent) destum;
            try {
                CountDownTimeContent countDownTimeContent = new CountDownTimeContent();
                countDownTimeContent.setId(countDdown.getElementId());
                countDownTimeContent.setCountdownBgColor(ColorParser.parseColor(countDdown.getCountdownBgColor()));
                countDownTimeContent.setCountdownFontColor(ColorParser.parseColor(countDdown.getCountdownFontColor()));
                countDownTimeContent.setCountdownStyleType(countDdown.getCountdownStyleType());
                countDownTimeContent.setCountdownTimeModule(countDdown.getCountdownTimeModule());
                // Font size may carry units or other characters; only its digits are kept before
                // parsing.
                countDownTimeContent.setCountdownFontSize(parseIntDigits(countDdown.getCountdownFontSize()));
                // Start and end times must be plain decimal longs; any other text throws and is
                // handled by the catch below.
                countDownTimeContent.setCountdownStartTime(Long.parseLong(countDdown.getCountdownStartTime()));
                countDownTimeContent.setCountdownEndTime(Long.parseLong(countDdown.getCountdownEndTime()));
                return countDownTimeContent;
            }catch (Exception e){
                Logger.error("倒计时组件数据转换出错" + e.getMessage());
                return  null;
            }
        }
        return null;
    }

    /**
     * Strips every non-digit character and parses the rest, so "24px" becomes 24 and "-3" becomes
     * 3. A string with no digits, a null string, or more digits than an int holds throws, which
     * callers leave to their surrounding catch.
     */
    private int parseIntDigits(String intToParseString) {
        Pattern pattern = Pattern.compile("[^0-9]");
        Matcher matcher = pattern.matcher(intToParseString);
        String strData = matcher.replaceAll("").trim();
        return Integer.parseInt(strData);
    }
}
