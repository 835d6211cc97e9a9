/*
 * Eagerly created singleton that passes storage-preparation requests to one UPanPlayImp, so every
 * caller shares that instance and its pending copy task.
 */
package com.allezo.udisk.external;

import android.content.Context;

/**
 * <p/>
 * 外部存储资源管理类， 拷贝播放任务交给具体的实现类处理
 */
public class ExternalStorageManager implements IExternalStorage {
    private final IExternalStorage externalStorage;
    private static final ExternalStorageManager mExternalStorageManager = new
            ExternalStorageManager();

    private ExternalStorageManager() {
        externalStorage = new UPanPlayImp();
    }

    public static ExternalStorageManager getInstance() {
        return mExternalStorageManager;
    }

    /**
     * 外部存储拷贝资源文件到应用内部
     */
    @Override
    public void onPrepare2PlayActivity(Context context, OnPreparedListener onPreparedListener) {
        // A new request here cancels an earlier one that the delegate is still running.
        externalStorage.onPrepare2PlayActivity(context, onPreparedListener);
    }
}
