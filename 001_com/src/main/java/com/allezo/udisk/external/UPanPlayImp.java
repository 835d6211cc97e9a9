/*
 * Copies media from mounted external storage into app storage and reports the result.
 * onPrepare2PlayActivity lists the mounted files and either answers at once with no resources or
 * hands them to prepare. prepare runs one task on a shared pool that deletes old copies, copies
 * the new files, reads the copied list back and calls the listener from the worker thread.
 */
package com.allezo.udisk.external;

import android.content.Context;

import com.allezo.udisk.utils.ExternalStorageUtil;
import com.allezo.yxf.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import app.concurrent.ExecutorFactory;

/**
 * <p/>
 * 外部存储 读写 实现
 */
public class UPanPlayImp implements IExternalStorage {

    //U盘存储请求
    private Future<?> uFuture;
    private ExecutorService uThreadPool;

    /**
     * 开始查找 资源文件
     */
    private void prepare(Context context, List<File> list,
                         OnPreparedListener onPreparedListener) {
        // The pool is fetched on first use.
        if (uThreadPool == null) {
            uThreadPool = ExecutorFactory.getThreadPoolInstance("u_thread_pool");
        }

        // Cancelling with interruption lets a newer request replace one that is still copying; a
        // task that has already finished is unaffected.
        if (uFuture != null) {
            uFuture.cancel(true);
        }

        uFuture = uThreadPool.submit(() -> {
            // 删除之前的文件
            ExternalStorageUtil.deleteInternalRes(context);
            // 拷贝外部资源到应用内部
            ExternalStorageUtil.copyRes2Internal(list, context);
            ArrayList<ExternalResInfo> resInfos = ExternalStorageUtil.getInternalRes(context);
            onPreparedListener.OnPrepared(!AppUtils.isCollectionEmpty(resInfos), resInfos);
        });
    }


    /**
     * 外部存储拷贝资源文件到应用内部
     *
     * @param context            上下文
     * @param onPreparedListener 回调
     */
    @Override
    public void onPrepare2PlayActivity(Context context, OnPreparedListener onPreparedListener) {
        // A null context or listener returns with no callback at all.
        if (context == null || onPreparedListener == null) {
            return;
        }
        List<File> list = ExternalStorageUtil.getExternalStorageMountedRes(context);
        if (!AppUtils.isCollectionEmpty(list)) {
            prepare(context, list, onPreparedListener);
            return;
        }
        // With nothing mounted, the listener is called at once on the caller's thread with a null
        // list.
        onPreparedListener.OnPrepared(false, null);
    }
}
