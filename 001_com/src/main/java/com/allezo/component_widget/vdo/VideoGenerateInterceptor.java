/*
 * Plugs video into widget generation: it claims the "VDO" and "video" types, builds a VideoControl
 * slot, lists the video and cover URLs, and accepts content only when its main file passes the
 * assist's Md5 check.
 */
package com.allezo.component_widget.vdo;

import android.content.Context;

import com.allezo.component_widget.v2.BasicSlotView;
import com.allezo.component_widget.v2.ComponentManager;
import com.allezo.component_widget.v2.WidgetGenerateInterceptor;

//视频组件生成拦截器
public abstract class VideoGenerateInterceptor implements WidgetGenerateInterceptor<VideoContent> {
    @Override
    public String[] supportType() {
        return new String[]{"VDO", "video"};
    }

    /**
     * TEXTURE gives a TextureVideoView; any other type, including null, gives a VideoView.
     */
    public IVideo generateVideo(Context context, ComponentManager.VideoType videoType){
        if (ComponentManager.VideoType.TEXTURE.equals(videoType)) {//TextureView 实现
            return new TextureVideoView(context);
        } else {//默认 VideoView 实现
            return new VideoView(context);
        }
    }
    @Override
    public BasicSlotView onInterceptor(Context context) {
        return new VideoControl(context);
    }

    @Override
    public String[] getUrls(VideoContent content) {
        return new String[]{content.url, content.coverFileUrl};
    }

    @Override
    public boolean isValidContent(VideoContent content) {
        return ComponentManager.getInstance().getAssist().isValidFile(content.file, content.fileMd5,"VideoContent file");
    }
}
