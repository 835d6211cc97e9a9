/*
 * Payload choosing which video view to play with, TextureView by default. isSurfaceView is true
 * only when the value equals VideoView; null or any other string counts as not surface.
 */
package com.allezo.yxf.bean.iot;

/**
 * 播放视频类型
 */
public class ResponseVideoType implements IPayload {
    //播放视频类型
    public static final String TYPE_TEXTURE_VIEW = "TextureView";
    public static final String TYPE_SURFACE_VIEW = "VideoView";
    //默认TextureView

    private String videoType = TYPE_TEXTURE_VIEW;

    public String getVideoType() {
        return videoType;
    }

    public boolean isSurfaceView() {
        return TYPE_SURFACE_VIEW.equals(videoType);
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }
}
