/*
 * Callbacks a video component uses to report when rendering starts and when playback completes.
 */
package com.allezo.component_widget.slot;

import com.allezo.component_widget.v2.IDisplayData;

public interface OnVideoListener {
	/**
	 * 视频播放完成回调
	 */
	void onCompletion(IDisplayData displayData);

	/**
	 * 视频开始渲染， 准备好播放时回调
	 */
	void onRenderingStart(IDisplayData displayData);
}
