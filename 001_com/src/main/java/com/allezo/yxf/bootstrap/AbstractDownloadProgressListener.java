package com.allezo.yxf.bootstrap;

import android.content.Context;
import android.text.format.Formatter;

import com.allezo.component_common.download.DownloadListener;

import java.io.File;

import app.concurrent.Clock;

/**
 * 抽象的下载监听器类。
 * <p>
 * 用于简化基于 {@link DownloadListener} 的下载进度监听逻辑，
 * 将其中的进度和结果处理逻辑抽象出来，让子类仅处理自己感兴趣的事件。
 * </p>
 *
 * <p>本类仅在进度跨过新的 10% 阶段时回调 {@link #onProgress(String, int, String)}。</p>
 */
public abstract class AbstractDownloadProgressListener extends DownloadListener {
	
	/**
	 * 上下文对象，用于格式化下载速度。
	 */
	private Context context;
	
	/**
	 * 上一次回调的进度阶梯值（进度百分比 / 10）。
	 */
	private int lastPercentStep;
	
	/**
	 * 下载开始时间戳，用于计算平均速度。
	 */
	private long timeStamp;
	
	/**
	 * 构造函数
	 *
	 * @param context 用于计算格式化速度的上下文
	 */
	public AbstractDownloadProgressListener(Context context) {
		this.context = context;
	}
	
	@Override
	public void onStart(String requestUri) {
		this.timeStamp = Clock.now();
	}
	
	/**
	 * 实时下载进度回调。
	 * <p>
	 * 仅当进度达到新的 10% 阶段时才会触发 {@link #onProgress(String, int, String)}。
	 * 例如：50%、60%、70%...
	 * </p>
	 *
	 * @param total   文件总大小（字节）
	 * @param current 当前下载进度（字节）
	 */
	@Override
	public void onProgress(String requestUri, long total, long current) {
		// If total is 0 or unknown, diff becomes Infinity or NaN. The int cast then yields a large
		// value or 0.
		float diff = 1.0f * current / total;
		int percentNow = ((int) (diff * 100));
		int curStep = percentNow / 10;
		
		// Each 10% step reports only once. For example, going from 49% to 61% reports once, at
		// 61%. Below 10% nothing is reported. lastPercentStep is never reset, so a reused listener
		// stops reporting.
		if (curStep > 0 && curStep > lastPercentStep) {
			lastPercentStep = curStep;
			// The speed is in bytes per second. current / elapsed is integer division and is taken
			// before multiplying by 1000; an elapsed time under 1 ms counts as 1 ms.
			long httpSpeed = current / Math.max(1, Clock.now() - timeStamp) * 1000;
			this.onProgress(requestUri, percentNow, String.format("%s/s", Formatter.formatFileSize(context, httpSpeed)));
		}
	}
	
	/**
	 * 下载完成或失败时回调。
	 *
	 * @param success 是否成功
	 * @param file    最终下载的文件对象
	 */
	@Override
	public void onDownloadFinished(String requestUri, boolean success, File file, int httpCode, String msg) {
		// A null, empty or missing file counts as a failure even when success is true.
		if (success && file != null && file.exists() && file.length() > 0) {
			long time = Math.max(1, Clock.now() - timeStamp);
			// The same integer-division rule applies, and under 1 ms counts as 1 ms.
			long httpSpeed = file.length() / time * 1000;
			this.onComplete(requestUri, file, String.format("%s/s", Formatter.formatFileSize(context, httpSpeed)));
		} else {
			this.onFailure(httpCode,msg);
		}
	}
	
	public void onFailure(int code, String msg) {
	}

	@Override
	public void onComplete(boolean success, File file, int httpCode, String msg) {

	}

	/**
	 * 进度更新回调。
	 *
	 * @param requestUri   原始请求资源
	 * @param progress     当前进度（0~100）
	 * @param downloadSpeed 当前下载速度（格式化好的字符串）
	 */
	public abstract void onProgress(String requestUri, int progress, String downloadSpeed);
	
	/**
	 * 下载成功回调。
	 *
	 * @param requestUri    请求资源
	 * @param file          下载完成的文件对象
	 * @param downloadSpeed 平均下载速度（格式化后的字符串）
	 */
	public abstract void onComplete(String requestUri, File file, String downloadSpeed);
}
