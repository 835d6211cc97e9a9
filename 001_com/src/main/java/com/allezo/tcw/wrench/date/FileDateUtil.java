/*
 * Reads a day stamp from a file's name and compares it with a calendar day. getFileTimeMillis
 * checks the path and that the file exists, strips the extension and parses the rest with the
 * shared yyyyMMdd format. isSameDay and isFileToday build on it and treat any non-positive result
 * as "no stamp". Every method catches its own exceptions and returns -1, null or false instead of
 * throwing.
 */
package com.allezo.tcw.wrench.date;

import android.annotation.SuppressLint;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * <p/>
 * 读取文件名中的时间戳
 * <p/>
 */
public class FileDateUtil {

    /**
     * 文件名格式为 20160127
     */
    @SuppressLint("SimpleDateFormat")
    final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");


    /**
     * 获取文件名中的时间戳
     * @param path 文件名
     * @return 时间戳，无效为-1
     */
    public static long getFileTimeMillis(String path){
        if(path==null || "".equals(path)){
            return -1;
        }
        File file = new File(path);
        if(!file.exists()){
            return -1;
        }
        String fileName = file.getName();
        // Only the part after the last dot is removed, so "a.b.mp4" keeps "a.b"; a name with no
        // dot is parsed whole.
        int index = fileName.lastIndexOf(".");
        if(index > -1){
            fileName = fileName.substring(0, index).trim();
        }
        String tag = ". index :" + index + " fileName : " + fileName;
        try {
            // The result is local midnight of the parsed day in the default time zone; a name that
            // does not begin with a parsable date throws and ends as -1.
            Date d = dateFormat.parse(fileName);
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            return c.getTimeInMillis();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 文件是否是今天
     *
     * @return true 表示今天, false 表示不是今天
     */
    public static boolean isFileToday(String path) {
        try {
            Calendar c1 = Calendar.getInstance();
            c1.setTimeInMillis(System.currentTimeMillis());
            return isSameDay(path, c1);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 毫秒转日期
     *
     * @param millis 日期毫秒
     */
    public static Calendar toCalendar(long millis) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(millis);
            return calendar;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 判断时间是否是同一天 只判断年和天
     *
     * @return 返回true表示同一天
     */
    public static boolean isSameDay(String path, Calendar c2) {
        try {
            long millis = getFileTimeMillis(path);
            // Rejects the -1 failure value and also any stamp at or before the epoch.
            if(millis<=0){
                return false;
            }
            Calendar c1 = toCalendar(millis);
            // Only year and day-of-year are compared, so the time of day on either side is
            // ignored.
            return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
