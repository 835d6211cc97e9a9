/*
 * Moves an offline package from external storage into the app: the zip found by name is copied
 * into the internal offline cache directory and extracted beside it, and MD5 digests of the zip
 * and of the extracted directory, kept in a digest file inside it, decide whether existing
 * internal copies are kept or deleted. replace() then walks the extracted entries: a files
 * directory is copied into the app cache directory, the sub directory and loose JSON files are
 * routed by name to an OfflineCacheReplace, and progress goes to the Callback. uncompress needs
 * the internal zip, and the digest can only be written once the directory exists.
 */
package com.allezo.udisk.offline;

import android.content.Context;
import android.text.TextUtils;

import com.allezo.udisk.OnUDiskFinishListener;
import com.allezo.udisk.R;
import com.allezo.udisk.utils.ZipUtil;
import com.allezo.yxf.bean.legacy.TemplatePackage;
import com.allezo.yxf.cache.CacheManager;
import com.allezo.yxf.utils.AppUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import net.lingala.zip4j.exception.ZipException;

import org.xutils.common.util.FileUtil;

import app.log.Logger;

public class OfflineImp implements IOffline {

    public static final String TAG = OfflineImp.class.getSimpleName();

    private final Context mContext;

    public OfflineImp(Context context) {
        this.mContext = context;
    }

    /**
     * Copies each direct child of the package's files directory into parentPath through
     * copyFileIfChanged, reporting progress within this entry's slice from index*total to
     * (index+1)*total.
     */
    private void copyMaterial(String parentPath, File offlineFiles, Callback callback, int index, int total) {
        if (offlineFiles == null) {
            return;
        }
        if (offlineFiles.isFile()) {
            return;
        }
        File[] files = offlineFiles.listFiles();
        // A null or empty listing reports nothing here; replace() still reports the slice end.
        if (files == null || files.length == 0) {
            return;
        }
        // Example: index 1, total 25 with 5 files gives a start of 25 and steps of 5, up to 50.
        int curNum = index * total;
        final int percentItem = total / files.length;
        for (int i = 0; i < files.length; i++) {
            File curFile = files[i];
            boolean result = AppUtils.copyFileIfChanged(curFile, parentPath + File.separator + curFile.getName());
            // Progress moves only for children whose copy returns true.
            if (result) {
                curNum = curNum + percentItem;
                callback.onProgress(curNum, "copy : " + curFile.getName());
            }
        }
    }

    /**
     * Reads a loose package file and routes it by name to the cache strategy; returns a progress
     * message, or null when nothing was handled.
     */
    private String dispatchProcess(File file, OfflineCacheReplace offlineCacheReplace) {
        String name = file.getName();
        String string = AppUtils.readTextFile(file);
        // Empty content is skipped before the name is even looked at.
        if (TextUtils.isEmpty(string)) {
            Logger.warn(TAG, name + " content isEmpty");
            return null;
        }
        // Example: ad.json goes to screen 0; ad3.json gives s = ad3 and substring(2) = 3, so
        // screen 3.
        if (!TextUtils.isEmpty(name) && name.contains("ad") && name.contains(".json") && file.isFile()) {
            String[] split = name.split("\\.");
            if (split.length == 0) {
                Logger.warn(TAG, "split(.) is empty");
                return null;
            }
            String s = split[0];
            if ("ad".equals(s)) {
                offlineCacheReplace.adCache(string);
                return mContext.getString(R.string.offline_replace_ad_list);
            }
            //截取字符串 ad1 ad2 ad3
            if (s.length() <= 2) {
                // Reached when the part before the first dot has two characters or fewer, which
                // leaves no screen number.
                Logger.warn(TAG, "s.length() <= length error len");
                return null;
            }
            String screenNumStr = s.substring(2);
            int screenNum;
            // A suffix that is not a number, as in adx.json, is logged and the file skipped.
            try {
                screenNum = Integer.parseInt(screenNumStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                Logger.error(TAG, "parseInt(screenNumStr)", e);
                return null;
            }
            offlineCacheReplace.adCache(string, screenNum);
            return "screenNum : " + screenNum + ", " + mContext.getString(R.string.offline_replace_ad_list);
        } else if (name.startsWith("template_")) {
            // Example: template_12_main.json splits into template, 12, main and is a main
            // template; template_7.json splits into template, 7 and is a change template for 7.
            String substring = name.substring(0, name.indexOf("."));
            String[] split = substring.split("_");
            if (3 == split.length && "main".equals(split[2])) {//首页模板
                offlineCacheReplace.mainTemplateCache(string);
                return mContext.getString(R.string.offline_replace_first_template) + split[1];
            } else if (2 == split.length) {//换屏模板
                offlineCacheReplace.changeTemplateCache(string, split[1]);
                return mContext.getString(R.string.offline_replace_interact_template) + split[1];
            } else {
                Logger.warn(TAG, "_分割异常 " + Arrays.toString(split));
                return null;
            }
        }
        return null;
    }

    /**
     * Handles the sub directory: it may switch to the merging strategy, routes each child through
     * dispatchProcess, and returns the strategy that replace() must keep using.
     */
    private OfflineCacheReplace dispatchProcessSub(File file, OfflineCacheReplace offlineCacheReplace, Callback callback, int index, int total) {
        String name = file.getName();
        File[] files = file.listFiles();
        if (files == null) {
            Logger.warn(TAG, name + " files == null");
            return offlineCacheReplace;
        }
        if (files.length == 0) {
            Logger.warn(TAG, name + " length == 0");
            return offlineCacheReplace;
        }
        // The switch happens before any child is routed, so every file in sub goes to the merging
        // strategy.
        if (mainTemplateMatch(files)) {
            Logger.debug(TAG, "本地&离线包 首页模板相同");
            offlineCacheReplace = new OfflineCacheReplaceSubImp(mContext);
        }
        int curNum = index * total;
        final int length = files.length;
        // Same slice arithmetic as copyMaterial, advanced only for children that produced a
        // message.
        final int percentItem = total / files.length;
        for (int i = 0; i < length; i++) {
            File curFile = files[i];
            String msg = dispatchProcess(curFile, offlineCacheReplace);
            if (!TextUtils.isEmpty(msg)) {
                curNum = curNum + percentItem;
                callback.onProgress(curNum, msg);
            }
        }
        return offlineCacheReplace;
    }

    /**
     * True when a child named template_<id>_main has an id equal to any stored template's id;
     * false when no templates are stored.
     */
    private boolean mainTemplateMatch(File[] files) {
        List<TemplatePackage> templatePackages = CacheManager.getInstance().getTemplates(mContext);
        if (AppUtils.isCollectionEmpty(templatePackages)) {
            return false;
        }
        for (File path : files) {
            String name = path.getName();
            if (name.contains("main")) {
                String substring = name.substring(0, name.indexOf("."));
                String[] split = substring.split("_");
                if (3 == split.length && "main".equals(split[2])) {
                    int templateId = AppUtils.parseIntSafe(split[1]);
                    // A non-positive id ends the whole search with false, even if another main
                    // file would match.
                    if (templateId <= 0) {
                        Logger.error(TAG, "parseInt templateId <= 0");
                        return false;
                    }
                    int size = templatePackages.size();
                    for (int i = 0; i < size; i++) {
                        TemplatePackage templatePackage = templatePackages.get(i);
                        if (templatePackage == null) {
                            continue;
                        }
                        int id = templatePackage.getId();
                        if (templateId == id) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public File getInternalOfflineDir() {
        // Both internal paths share the offline cache directory, created on demand; the returned
        // child itself is not created.
        File cacheDirectory = AppUtils.getCacheDirectory(mContext, "offline");
        if (!cacheDirectory.exists()) {
            cacheDirectory.mkdirs();
        }
        return new File(cacheDirectory, OfflineConfig.NAME_OFFLINE);
    }

    @Override
    public File getInternalOfflineFile() {
        File cacheDirectory = AppUtils.getCacheDirectory(mContext, "offline");
        if (!cacheDirectory.exists()) {
            cacheDirectory.mkdirs();
        }
        return new File(cacheDirectory, OfflineConfig.NAME_OFFLINE_ZIP);
    }

    @Override
    public File getExternalOfflineFile() {
        return AppUtils.findFileInStorage(OfflineConfig.NAME_OFFLINE_ZIP, mContext);
    }

    @Override
    public String getInternalOfflineDirMd5() {
        File offlineDirectory = getInternalOfflineDir();
        // The digest lives inside the extracted directory, so it disappears with it.
        if (AppUtils.isNonEmptyFile(offlineDirectory)) {
            File cacheDirectory = new File(offlineDirectory, OfflineConfig.NAME_DIGEST);
            if (!cacheDirectory.exists()) {
                return null;
            }
            return AppUtils.readTextFile(cacheDirectory);
        }
        return null;
    }

    @Override
    public boolean setFileMd5(String md5) {
        File offlineDirectory = getInternalOfflineDir();
        // Returns false unless the extracted directory passes isNonEmptyFile, so it belongs after
        // uncompress.
        if (AppUtils.isNonEmptyFile(offlineDirectory)) {
            File cacheDirectory = new File(offlineDirectory, OfflineConfig.NAME_DIGEST);
            return AppUtils.writeTextFile(cacheDirectory, md5);
        }
        return false;
    }

    @Override
    public void uncompress(ZipUtil.OnProgressListener listener) throws ZipException {
        File internalOfflineFile = getInternalOfflineFile();
        // The copied zip must exist and pass isNonEmptyFile; otherwise a ZipException is thrown
        // before extraction.
        if (!AppUtils.isNonEmptyFile(internalOfflineFile)) {
            Logger.error(TAG, "internalOfflineFile  invalid");
            throw new ZipException("internalOfflineFile  invalid");
        }
        File internalOfflineDir = getInternalOfflineDir();
        ZipUtil.unZipFileWithProgress(internalOfflineFile, internalOfflineDir, false, listener);
    }

    @Override
    public boolean copyOfflineFile2Internal(File file, AppUtils.ProgressListener listener) {
        String target = getInternalOfflineFile().getAbsolutePath();
        // The external zip is copied to the fixed internal path; the boolean comes straight from
        // copyFileWithProgress.
        return AppUtils.copyFileWithProgress(file, target, listener);
    }

    @Override
    public boolean isMatchingDir(String md5) {
        File internalOfflineDir = getInternalOfflineDir();
        if (AppUtils.isNonEmptyFile(internalOfflineDir)) {
            Logger.debug(TAG, "已存在内部离线包解压目录" + internalOfflineDir.getAbsolutePath());
            String internalMd5 = getInternalOfflineDirMd5();
            // md5 must not be null. A mismatch deletes the extracted directory together with its
            // digest, so a later check finds nothing to match.
            if (md5.equals(internalMd5)) {
                return true;
            }
            //md5已经不相等，则删除解压目录
            FileUtil.deleteFileOrDir(internalOfflineDir);
            Logger.debug(TAG, "md5不相同,删除已存在离线包解压目录");
        }
        return false;
    }

    @Override
    public boolean isMatchingFile(String md5) {
        File internalOfflineFile = getInternalOfflineFile();
        if (AppUtils.isNonEmptyFile(internalOfflineFile)) {
            Logger.debug(TAG, "已存在内部离线包" + internalOfflineFile.getAbsolutePath());
            String internalMd5 = getFileMd5(internalOfflineFile);
            // On a mismatch the old internal zip is deleted and false returned, just as when none
            // exists.
            if (md5.equals(internalMd5)) {
                Logger.debug(TAG, "已存在内部离线包 MD5 相同 " + internalMd5);
                return true;
            }
            internalOfflineFile.delete();
            Logger.debug(TAG, "md5不相同,删除已存在离线包");
        }
        return false;
    }

    /**
     * Walks the top-level entries of the extracted directory, giving each entry an equal slice of
     * 100.
     */
    public void replace(Callback callback, OnUDiskFinishListener listener) {
        Logger.debug(TAG, "开始配置播放内容");
        File[] files = getInternalOfflineDir().listFiles();
        if (files == null || files.length == 0) {
            callback.onFinish(false, mContext.getString(R.string.offline_un_find));
            return;
        }
        String threeCacheDir = AppUtils.getCacheDir(mContext).getAbsolutePath();
        final int length = files.length;
        // Example: 4 entries give 25 each, with entry 1 ending at 50; with 3 the slices end at 99
        // and the final call sends 100. Integer division gives 0 when there are more than 100
        // entries.
        final int num = 100 / length;
        // Starts with the overwriting strategy; dispatchProcessSub may swap in the merging one.
        OfflineCacheReplace offlineCacheReplace = new OfflineCacheReplaceImp();
        String msg = null;
        for (int i = 0; i < length; i++) {
            File path = files[i];
            String name = path.getName();
            //处理Material
            if ("files".equals(name) && path.isDirectory()) {
                copyMaterial(threeCacheDir, path, callback, i, num);
                // The slice end is reported even when copyMaterial reported nothing.
                callback.onProgress((i + 1) * num, "");
                msg = "copy material done";
            } else if (path.isDirectory()) {
                // Only a directory named sub is processed; other directories are skipped.
                if ("sub".equals(name)) {
                    offlineCacheReplace = dispatchProcessSub(path, offlineCacheReplace, callback, i, num);
                }
            } else {
                // Loose files go through dispatchProcess with whichever strategy is current at
                // this point.
                msg = dispatchProcess(path, offlineCacheReplace);
            }
            if (!TextUtils.isEmpty(msg)) {
                callback.onProgress((i + 1) * num, msg);
            }
        }
        // done() runs once, on the final strategy, before the completion progress, the listener
        // and onFinish(true).
        offlineCacheReplace.done();
        callback.onProgress(100, mContext.getString(R.string.offline_copy_done));
        if (listener != null) {
            listener.finish();
        }
        callback.onFinish(true, "");
    }

}
