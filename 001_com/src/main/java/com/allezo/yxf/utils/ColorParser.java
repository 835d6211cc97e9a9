/*
 * Turns a color string into an Android color int. It accepts hex strings starting with "#" and the
 * rgb(...) and rgba(...) forms, and falls back to black on empty or unparsable input.
 */
package com.allezo.yxf.utils;

import android.graphics.Color;
import android.text.TextUtils;

import app.log.Logger;

public class ColorParser {
    /**
     * Holds the inner comma list of the most recent rgb/rgba parse. It is shared by all calls
     * because it is static.
     */
    private static String colorValues;

    public static int parseColor(String str) {
        if (TextUtils.isEmpty(str)) {
            return Color.BLACK;
        }
        try {
            if (str.startsWith("#")) {
                return Color.parseColor(str);
            }

            // 获取rgba(46,145,109,1)中 46,145,109,1的值
            if (str.contains("rgba")) {
                // Strips the "rgba(" prefix and the last character. For example,
                // "rgba(46,145,109,0.5)" becomes "46,145,109,0.5". Any other string is assumed to
                // start with the four characters of "rgb(".
                colorValues = str.substring(5, str.length() - 1);
            } else {
                colorValues = str.substring(4, str.length() - 1);
            }
            // 将字符串分解为red,green,blue,alpha
            String[] values = colorValues.split(",");
            // 分别转为int类型
            int red = Integer.parseInt(values[0].trim());
            int green = Integer.parseInt(values[1].trim());
            int blue = Integer.parseInt(values[2].trim());
            // With only three values the color is opaque.
            if (values.length < 4) {
                return Color.rgb(red, green, blue);
            }
            // 转为float类型
            float alpha = Float.parseFloat(values[3].trim());
            // Alpha is a 0 to 1 fraction scaled to 0 to 255 and truncated. For example, 0.5 gives
            // 127.
            return Color.argb((int) (alpha * 255), red, green, blue);
        } catch (Exception e) {
            Logger.error("时间转换异常", e);
            return Color.BLACK;
        }
    }
}
