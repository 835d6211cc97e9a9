/*
 * Gathers log-related files from the app cache, a fixed system log folder, the ANR traces file and
 * screenshots, zips them, and uploads the zip for a device. Before zipping, uploadLogs writes the
 * cached register, template, ad, config and schedule data to the debug log. It then calls
 * buildLogZip and hands the result to YxfNet.uploadFile.
 */
package com.allezo.yxf.utils;

import android.content.Context;
import android.os.Environment;

import com.allezo.yxf.bean.AppConfig;
import com.allezo.yxf.bean.iot.ResponseAlarmOnOff;
import com.allezo.yxf.bean.iot.ResponseStrategyBrightness;
import com.allezo.yxf.bean.iot.ResponseStrategyVolume;
import com.allezo.yxf.bean.legacy.AgentReplyPackage;
import com.allezo.yxf.cache.CacheManager;
import com.allezo.yxf.bootstrap.YxfNet;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import app.concurrent.AppInstallUtils;
import app.log.Logger;

public class LogUploader {

    /**
     * Produces the underscore-separated year, month and day stamp that today's log file names are
     * matched against.
     */
    static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd");

    /**
     * 构建日志压缩文件
     */
    public static File buildLogZip(Context context) {
        /**
         * 1. 准备日志目录，包括app日志目录和系统日志目录
         */
        File cacheDir = AppUtils.getCacheDir(context);
        // 日志压缩包
        File zipFile = new File(cacheDir, "logs.zip");
        // A non-empty zip already in the cache is returned as is, so later calls upload that same
        // archive without collecting newer files.
        if (zipFile.exists() && zipFile.length() > 0) {
            return zipFile;
        }
        // 系统日志目录
        File sysLogPath = new File("/sdcard/YiXinFa/system");
        if (!sysLogPath.exists()) {
            sysLogPath.mkdirs();
        }

        /*
        * 2. 准备好待压缩的文件列表
        * */
        List<File> srcFiles = new ArrayList<>();
        prepareDirectory(sysLogPath);
        // 系统日志
        File[] sysFiles = sysLogPath.listFiles();
        if (sysFiles != null && sysFiles.length > 0) {
            srcFiles.addAll(Arrays.asList(sysFiles));
        }
        // app日志
        File rooDir = AppUtils.getCacheDirectory(context, "logs");
        // Only the log folder is scanned for today's files. The traces and captures folders are
        // added whole.
        File[] hz = rooDir.listFiles();
        List<String> todays = null;
        if (hz != null && hz.length > 0) {
            // todays stays null when the log folder is empty or unreadable.
            todays = filterTodayLogs(hz);
            srcFiles.addAll(Arrays.asList(hz));
        }
        rooDir = AppUtils.getCacheDirectory(context, "traces");
        File[] traces = rooDir.listFiles();
        if (traces != null && traces.length > 0) {
            srcFiles.addAll(Arrays.asList(traces));
        }
        // anr
        File anr = getAnrTraceFile(
                // 包名
                "com.allezo");
        if (anr != null) {
            srcFiles.add(anr);
        }
        // 截屏
        File captureDir = AppUtils.getCacheDirectory(context, "captures");
        File[] captures = captureDir.listFiles();
        if (captures != null && captures.length > 0) {
            srcFiles.addAll(Arrays.asList(captures));
        }
        // The yflog.txt file at the root of external storage is added only if it exists and is
        // non-empty.
        String logFileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/yflog.txt";
        File file = new File(logFileName);
        Logger.debug("3288 yflog.txt 是否存在-> " + file.exists() + " systemLogFile : " + file.getAbsolutePath());
        if (file.exists() && file.length() > 0) {
            srcFiles.add(file);
        }

        /*
        * 3. 压缩列表
        * */
        ZipCompressor compressor = new ZipCompressor(zipFile.getAbsolutePath(),//
                todays);
        compressor.compress(srcFiles);
        return zipFile;
    }

    /**
     * Writes each cached object as pretty-printed JSON to the debug log. A missing object is
     * logged as an empty string.
     */
    private static void logCachedData(Context context) {
        CacheManager cacheManager = CacheManager.getInstance();
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        LinkedList registerResponses = cacheManager.getRegisterResponses();
        Logger.debug2("注册记录 : " + (registerResponses == null ? "" : gson.toJson(
                registerResponses)));
        AgentReplyPackage agentReplyPackage = cacheManager.getAgentReplyPackage();
        Logger.debug2("代理商 : " + (agentReplyPackage == null ? "" : gson.toJson(
                agentReplyPackage)));
        List templates = cacheManager.getTemplates(context);
        Logger.debug2("首页模板列表 : " + (templates == null ? "" : gson.toJson(templates)));
        List adItems = cacheManager.getAdLists();
        Logger.debug2("全广告列表 : " + (adItems == null ? "" : gson.toJson(adItems)));
        AppConfig appConfig = cacheManager.getAppConfig();
        Logger.debug2("appConfig : " + (appConfig == null ? "" : gson.toJson(appConfig)));
        ResponseAlarmOnOff onOff = cacheManager.getAlarmOnOff(context);
        Logger.debug2("定时开关机 : " + (onOff == null ? "" : gson.toJson(onOff)));
        ResponseStrategyVolume volume = CacheManager.getInstance().getByClass(ResponseStrategyVolume.class);
        Logger.debug2("定时音量 : " + (volume == null ? "" : gson.toJson(volume)));
        ResponseStrategyBrightness brightness = CacheManager.getInstance().getByClass(ResponseStrategyBrightness.class);
        Logger.debug2("定时亮度 : " + (brightness == null ? "" : gson.toJson(brightness)));
    }

    /**
     * 上传日志压缩包
     */
    public static void uploadLogs(Context context, String deviceNo) {
        // Uploads with the default OSS upload logger as the callback.
        uploadLogs(context, deviceNo, new YxfNet.OssUploadLogger());
    }

    public static void uploadLogs(Context context, String deviceNo, YxfNet.UploadCallback callback) {
        // A failure while dumping cached data is swallowed so the upload still goes ahead.
        try {
            logCachedData(context);
        } catch (Exception ignore) {}
        // The zip is built, or the cached one reused, on the calling thread before the upload is
        // started.
        YxfNet.uploadFile(context, deviceNo, buildLogZip(context), YxfNet.FLAG.LOGS, callback);
    }

    /**
     * 获取当天日志
     */
    private static List<String> filterTodayLogs(File[] hz) {
        List<String> ret = new ArrayList<>();
        String today = dateFormat.format(new Date());
        for (File f : hz) {
            if (f == null || f.isFile()) {
                continue;
            }
            File[] fs = f.listFiles();
            if (fs == null || fs.length == 0) {
                continue;
            }
            for (File file : fs) {
                if (file.getName().contains(today)) {
                    ret.add(file.getAbsolutePath());
                }
            }
        }
        return ret;
    }

    private static void prepareDirectory(File dir) {
    }

    private static File getAnrTraceFile(String packageName) {
        // Points at the traces.txt file in the anr folder under the system data directory.
        File file = new File(Environment.getDataDirectory().getAbsolutePath() + File.separator
                + "anr" + File.separator + "traces.txt");
        if (file.exists() && file.length() > 0) {
            boolean contains = fileContains(file, packageName);
            if (contains) {
                return file;
            }
        }
        return null;
    }

    /**
     * 是否包含某个字段
     */
    static boolean fileContains(File file, String packageName) {
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(file));
            String str = null;
            do {
                str = bufferedReader.readLine();
                if (str == null) {
                    break;
                }
                boolean contains = str.contains(packageName);
                if (contains) {
                    return true;
                }
            } while (true);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The reader is closed on every path, including the early return on a match.
            AppInstallUtils.closeQuietly(bufferedReader);
        }
        return false;
    }
}
