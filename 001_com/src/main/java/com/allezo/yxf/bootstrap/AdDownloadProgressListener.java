package com.allezo.yxf.bootstrap;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.allezo.component_mqtt.OnSendListener;
import com.allezo.component_widget.rich.RichAdControl;
import com.allezo.component_widget.v2.IDisplayData;
import com.allezo.yxf.bean.iot.Command;
import com.allezo.yxf.bean.iot.DownloadAdStatus;
import com.allezo.yxf.bean.iot.ReportCommand;
import com.allezo.yxf.bean.iot.RequestDownloadAD;
import com.allezo.yxf.cache.CacheManager;
import com.allezo.yxf.iot.IotClient;
import com.allezo.yxf.store.DeviceStore;
import com.allezo.yxf.widget_interceptors.RichGenerateInterceptorSingleton;

import java.io.File;
import java.lang.ref.SoftReference;

/**
 * 用于监听广告资源下载过程的回调类。
 * <p>
 * 继承自 {@link AbstractDownloadProgressListener}，
 * 在下载完成时负责：
 * <ul>
 *     <li>刷新所有绑定的 {@link RichAdControl} 实例以更新 UI</li>
 *     <li>上报广告下载完成状态到服务器（MQTT）</li>
 *     <li>更新 {@link com.allezo.yxf.cache.CacheManager} 中的广告路径</li>
 * </ul>
 */
public class AdDownloadProgressListener extends AbstractDownloadProgressListener {
	
	/**
	 * 构造方法
	 *
	 * @param context 上下文对象，用于格式化速度等操作
	 */
	public AdDownloadProgressListener(Context context) {
		super(context);
	}
	
	/**
	 * 下载完成时回调。
	 *
	 * @param success  是否成功
	 * @param file     文件对象
	 * @param httpCode HTTP 状态码
	 * @param msg      错误或提示信息
	 */
	@Override
	public void onComplete(boolean success, File file, int httpCode, String msg) {
		if (!success || null == file)
			return;
		// The file name is the key used to refresh the matching rich-ad controls and look up the
		// data attached to each one.
		forEachRichAdControl(richAdControl -> {
            richAdControl.refreshUI(file.getName());
            IDisplayData associateData = richAdControl.getIDisplayData(file.getName());
            if (null != associateData)
                onAdDownloaded(associateData, file);
        });
	}
	
	/**
	 * 当广告资源文件下载完成后调用。
	 * <p>
	 * 会依次执行以下逻辑：
	 * 1. 判断是否已经上报过（避免重复上报）
	 * 2. 通过 MQTT 上报广告资源下载成功信息
	 * 3. 上报成功后缓存下载文件的本地路径至缓存管理器
	 *
	 * @param file 下载完成的文件
	 */
	private void onAdDownloaded(Object associateData, File file) {
		if (!(associateData instanceof IDisplayData))
			return;
		CacheManager cacheManager = CacheManager.getInstance();
		IDisplayData iDisplayData = (IDisplayData) associateData;
		// A saved path marks the ad as already reported, so the report is sent at most once per ad
		// id after a successful publish.
		if (TextUtils.isEmpty(cacheManager.getAdDownload(iDisplayData.getId()))) {
			Command command = ReportCommand.AD_DOWNLOAD_STATUS.command(DeviceStore.getInstance().getUuid(), iDisplayData.getTraceId(), "2.0.1-SNAPSHOT");
			RequestDownloadAD requestDownloadAD = new RequestDownloadAD();
			requestDownloadAD.setAdvId(iDisplayData.getId());
			requestDownloadAD.setDownloadStatus(DownloadAdStatus.SUCCESS.status());
			requestDownloadAD.setUpgradeProgress(100); // 下载成功
			requestDownloadAD.setDownloadSpeed("N/A");
			command.setDataObj(requestDownloadAD);
            // The local path is cached only when the publish succeeds, so a failed send is retried
            // on the next completion.
            IotClient.getInstance().publishWithCallback(command, new OnSendListener.OnSendListenerStub() {
                @Override
                public void onSendResult(boolean success, String msg) throws RemoteException {
                    if (success) {
                        CacheManager.getInstance().saveAdDownload(requestDownloadAD.getAdvId(), file.getAbsolutePath());
                    }
                }
            });
		}
	}
	
	/**
	 * 遍历所有绑定到 {@link RichGenerateInterceptorSingleton} 的 RichAdControl 实例。
	 * <p>
	 * 会忽略已被 GC 回收的对象引用。
	 *
	 * @param consumer 对每个有效控件的回调操作
	 */
	private void forEachRichAdControl(RichAdControlVisitor consumer) {
		// The controls are held by soft references. Cleared entries, and controls no longer on
		// screen (a replaced rich ad, whose parts lost their content when detached), are skipped
		// rather than removed.
		for (SoftReference<RichAdControl> reference : RichGenerateInterceptorSingleton.INSTANCE.getInterceptor().richAdControls) {
			RichAdControl richAdControl = reference.get();
			if (null != richAdControl && richAdControl.isAttachedToWindow())
				consumer.accept(richAdControl);
		}
	}
	
	/**
	 * RichAdControl 的访问接口。
	 */
	public interface RichAdControlVisitor {
		/**
		 * 执行针对 RichAdControl 的操作。
		 *
		 * @param richAdControl 当前有效的 RichAdControl 实例
		 */
		void accept(RichAdControl richAdControl);
	}
	
	@Override
	public void onProgress(String url, int progress, String speed) {
		// NOOP
	}

    @Override
    public void onComplete(String requestUri, File localFile, String speed) {
        //NOOP
    }
}
