package com.allezo.udisk.external;

/**
 * <p>
 * 说明: 外部存储 存储到应用内部的全局Push消息 比如运行中的播放器Activity收到停止全局消息，其他播放器获取数据
 */

public interface  UPanPlayListener {

    /**
     * 多模式或U盘插入时回调
     */
    void onMediaMounted();

    /**
     * 多模式或U盘拔出时回调
     */
    void onMediaUnMounted();
}
