package com.allezo.udisk.external;

import android.content.Context;

/**
 * <p/>
 * 外部存储 读写 实现
 */
public interface IExternalStorage {
    /**
     * 预准备 开始播放Activity
     *
     * @param context    上下文
     * @param onPrepared 准备完成回调
     */
    void onPrepare2PlayActivity(Context context, OnPreparedListener onPrepared);
}
