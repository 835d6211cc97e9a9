/*
 * Tracks which display items are being downloaded, keyed by item id, through one shared instance
 * created when the class loads. startDownload admits an item only when its id is not yet tracked,
 * fewer than four are tracked, and any FileContent file it carries does not exist yet. It then
 * records the item and hands it to DispatchHelper.downloadIfNeeded. cancelDownload and
 * removeDownload drop the id again, so a later startDownload can admit it.
 */
package com.allezo.component_dispatch;

import android.os.Environment;

import com.allezo.component_widget.v2.FileContent;
import com.allezo.component_widget.v2.IDisplayData;

import java.io.File;
import java.util.HashMap;

import app.log.Logger;

/**
 * 单例模式，下载管理器<br>
 *
 */
public class DownloadManager {
    private static DownloadManager instance = new DownloadManager();
    private HashMap<Integer, IDisplayData> activeDownloads = new HashMap<>();
    final String downloadDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/yxf";

    public static DownloadManager getInstance() {
        return instance;
    }

    /**
     * 获取文件
     */
    File getLocalFile(IDisplayData data) {

        if(isFileContent(data)) {
            FileContent content = (FileContent) data.getDisplayContent();
            return content.file;
        }
        return null;
    }


    boolean isFileContent(IDisplayData data) {
        return data.getDisplayContent() instanceof FileContent;
    }

    /**
     * 取消下载
     */
    public void cancelDownload(IDisplayData adModel) {
        if(adModel == null) return;
        removeDownload(adModel.getId());
    }

    /**
     * 开始下载
     */
    public boolean startDownload(IDisplayData adModel) {
        // Returns false only for a null item. An item already tracked, a full table of four, or an
        // existing local file all return true without starting anything.
        if(adModel == null) return false;

        if(activeDownloads.containsKey(adModel.getId())) {
            Logger.debug("资源：" + adModel.getId() +"，正在下载中.....");
            return true;
        }

        if(activeDownloads.size() >= 4) {
            Logger.debug("超过最大下载数！当前下载数：" + activeDownloads.size() + "，最大：4");
            return true;
        }

        //检查原始文件是否存在
        File file = getLocalFile(adModel);
        if(file != null && file.exists()) {
            Logger.debug("本地文件已存在不重复下载！");
            return true;
        }

        activeDownloads.put(adModel.getId(), adModel);
        DispatchHelper.downloadIfNeeded(adModel);

        return true;
    }

    public void removeDownload(int id) {
        if(!activeDownloads.containsKey(id)) return;
        activeDownloads.remove(id);
    }

}
