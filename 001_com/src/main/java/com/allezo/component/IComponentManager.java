/*
 * Combines lifecycle, basic and extension management with choosing the active video channel.
 */
package com.allezo.component;

/**
 * 编排管理器
 *
 */

public interface IComponentManager extends ILifecycle, IComponentManagerBasic, IExtend {

    int getWhichVideo();

    /**
     * 多路视频切换通道
     *
     * @param whichVideo 当前视频通道
     */
    void whichVideo(int whichVideo);
}
