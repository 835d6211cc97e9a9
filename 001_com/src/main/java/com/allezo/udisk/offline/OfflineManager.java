/*
 * Process-wide singleton that, only while the device has no network, loads an offline data package
 * on a background executor and reports progress and a final result to one registered Callback.
 * load() prefers a non-empty package on external storage and falls back to the internal copy. Each
 * path computes a digest and skips extraction when isMatchingDir already holds that digest;
 * otherwise it copies the package inward (external path only) and uncompresses it, then records
 * the digest and calls replace. Progress bands are 1–10 for checks, 10–20 for copying, 20–50 for
 * unzipping and 50–100 for replace. init must run before load or checkOffline, because mContext
 * and offline are only set there.
 */
package com.allezo.udisk.offline;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.allezo.udisk.OnUDiskFinishListener;
import com.allezo.udisk.R;
import com.allezo.udisk.offline.IOffline.Callback;
import com.allezo.udisk.utils.ZipUtil;
import com.allezo.yxf.utils.AppUtils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import app.concurrent.ExecutorFactory;
import app.log.Logger;

import net.lingala.zip4j.exception.ZipException;

public class OfflineManager implements IOffline.Callback {

	public static final String TAG = OfflineManager.class.getSimpleName();

	@SuppressLint("StaticFieldLeak")
	private static final OfflineManager mOfflineHelper = new OfflineManager();
	private Context mContext;
	private IOffline offline;
	private ExecutorService offlineThreadPool;
	private Future<?> offlineFuture;
	private OnUDiskFinishListener onOfflineFinishListener;
	private Callback callback;
	private int progress;
	private String msg;
	/**
	 * Static text set in init and read from the unzip progress callback, where the raw percent is
	 * appended to it.
	 */
	private static String offline_uncompress_ing;

	public static OfflineManager getInstance() {
		return mOfflineHelper;
	}

	public void init(Context context) {
		mContext = context.getApplicationContext();
		offline_uncompress_ing = mContext.getString(R.string.offline_uncompress_ing);
		offline = new OfflineImp(mContext);
	}

	/**
	 * 加载离线包数据
	 */
	public void load() {
		//联网不检测离线包
		boolean online = AppUtils.isNetworkConnected(mContext);
		Logger.debug(TAG, "网络状态：" + online);
		// When online, the method returns before any callback fires, so a listener gets neither
		// progress nor finish in that case.
		if (online) return;
		if (offlineThreadPool == null) {
			offlineThreadPool = ExecutorFactory.create("offline_thread_pool");
		}
		// An earlier run is cancelled with interruption before a new one is submitted; only the
		// latest future is kept, so at most one tracked run exists.
		if (offlineFuture != null) {
			offlineFuture.cancel(true);
		}
		offlineFuture = offlineThreadPool.submit(() -> {
			Logger.debug(TAG, "离线包模式");
			onProgress(1, mContext.getString(R.string.offline_check_ing_valid));
			//外存设备离线包
			File externalOfflineFile = offline.getExternalOfflineFile();
			Logger.debug(TAG, "externalOfflineFile : " + (externalOfflineFile == null ? "null" : externalOfflineFile.getAbsolutePath()));
			if (AppUtils.isNonEmptyFile(externalOfflineFile)) {
				//处理有效的外存设备离线包
				onValidExternalOfflineFile(externalOfflineFile);
				return;
			}
			//处理无效的离线包
			onInvalidExternalOfflineFile();
		});
	}

	public void release() {
	}

	/**
	 * 检测离线包是否已下载
	 *
	 * @return true 已下载，false未下载
	 */
	public boolean checkOffline() {
		// Uses the same online rule as load, so the answer agrees with whether load would do
		// anything.
		boolean networkConnected = AppUtils.isNetworkConnected(mContext);
		Logger.debug(TAG, "网络状态：" + networkConnected);
		//联网时不使用离线包
		if (networkConnected) {
			return false;
		}
		//U盘数据
		File externalOfflineFile = offline.getExternalOfflineFile();
		Logger.debug(TAG, "U盘OfflineFile : " + (externalOfflineFile == null ? "null" : externalOfflineFile.getAbsolutePath()));
		if (AppUtils.isNonEmptyFile(externalOfflineFile)) {
			return true;
		}
		//内存数据
		File internalOfflineFile = offline.getInternalOfflineFile();
		Logger.debug(TAG, "内存OfflineFile : " + (internalOfflineFile == null ? "null" : internalOfflineFile.getAbsolutePath()));
		return AppUtils.isNonEmptyFile(internalOfflineFile);
	}

	//------------------------------------处理无效的外存离线包begin------------------------------------
	/**
	 * 处理无效的外存离线包
	 */
	private void onInvalidExternalOfflineFile() {
		Logger.debug(TAG, "onInvalidExternalOfflineFile");
		//检测内存离线包
		File internalOfflineFile = offline.getInternalOfflineFile();
		onProgress(1, mContext.getString(R.string.offline_check_valid_internal, internalOfflineFile.getAbsolutePath()));
		if (!AppUtils.isNonEmptyFile(internalOfflineFile)) {
			onFinish(false, mContext.getString(R.string.offline_no_exists_internal));
			return;
		}

		String digest = offline.getFileMd5(internalOfflineFile);
		if (TextUtils.isEmpty(digest)) {
			onFinish(false, mContext.getString(R.string.offline_internal_digest_failed));
			return;
		}
		// The extracted directory already matches this digest, so unzipping is skipped and
		// progress jumps straight to the 50% start of replace.
		if (offline.isMatchingDir(digest)) {
			onProgress(50, mContext.getString(R.string.offline_uncompress_done));
			//更新内存离线包摘要
			boolean setFileMd5 = offline.setFileMd5(digest);
			if (setFileMd5) {
				Logger.debug(TAG, "onInvalidExternalOfflineFile ,isMatchingDir,更新文件摘要成功");
			}
			offline.replace(replaceCallback, onOfflineFinishListener);
			return;
		}


		onProgress(10, "digest : " + digest);

		//4、解压缩
		startUnzip(digest);
	}

	/**
	 * Maps replace's own 0–100 onto 50–100, e.g. a child value of 40 becomes 50 + 20 = 70 and 100
	 * becomes 100.
	 */
	private final Callback replaceCallback = new Callback() {
		@Override
		public void onProgress(int progress, String msg) {
			OfflineManager.this.onProgress(50 + progress / 2, msg);
		}

		@Override
		public void onFinish(boolean success, String msg) {
			OfflineManager.this.onFinish(success, msg);
		}
	};

	/**
	 * 处理有效的U盘离线包
	 *
	 * @param externalOfflineFile 离线包文件
	 */
	private void onValidExternalOfflineFile(File externalOfflineFile) {
		Logger.debug("onValidExternalOfflineFile externalOfflineFile ");
		//2、如果U盘中有zip压缩包首先进行摘要验证，验证是否是有效的U盘zip压缩包
		onProgress(5, mContext.getString(R.string.offline_check_valid, externalOfflineFile.getAbsolutePath()));
		String digest = offline.getFileMd5(externalOfflineFile);
		if (TextUtils.isEmpty(digest)) {
			onFinish(false, mContext.getString(R.string.offline_external_digest_failed));
			return;
		}
		if (offline.isMatchingDir(digest)) {
			onProgress(50, mContext.getString(R.string.offline_uncompress_done));
			//更新内存离线包摘要
			boolean setFileMd5 = offline.setFileMd5(digest);
			if (setFileMd5) {
				Logger.debug(TAG, "onValidExternalOfflineFile ,isMatchingDir,更新文件摘要成功");
			}
			offline.replace(replaceCallback, onOfflineFinishListener);
			return;
		}
		onProgress(10, "digest : " + digest);

		//3、如果U盘中有离线包首先拷贝至内存中
		// 如果内存中存在离线包数据则不处理
		boolean isMatchingFile = offline.isMatchingFile(digest);
		if (!isMatchingFile) {
			Logger.debug(TAG, "未存在对应离线包");
			// Copy progress 0–100 maps onto 10–20 with integer division, e.g. 55 becomes 10 + 5 =
			// 15.
			boolean copyOfflineFile2Internal = offline.copyOfflineFile2Internal(externalOfflineFile, progress -> onProgress(10 + progress / 10, "copy offline packages to internal"));
			Logger.debug(TAG, "复制离线包 copyOfflineFile2Internal:" + copyOfflineFile2Internal);
			if (!copyOfflineFile2Internal) {
				onFinish(false, mContext.getString(R.string.offline_copy_2_internal_failed));
				return;
			}
			onProgress(20, mContext.getString(R.string.offline_copy_2_internal));
		}

		Logger.debug(TAG, "复制离线包成功");
		//4、解压缩
		startUnzip(digest);
	}

	private void startUnzip(final String finalDigest) {
		Logger.debug(TAG, "开始解压离线包");
		try {
			offline.uncompress(new ZipUtil.OnProgressListener() {
				@Override
				public void onProgressWithThread(int percent) {
					// Percent is multiplied before dividing to keep integer precision, e.g. 50
					// gives 20 + 1500 / 100 = 35 and 100 gives 50.
					OfflineManager.this.onProgress(20 + percent * 30 / 100, offline_uncompress_ing + percent);
				}

				@Override
				public void onUnpackState(int state) {
					Logger.debug(TAG, "解压状态" + state);
					if (state == ZipUtil.COMPLETED) {
						onProgress(50, mContext.getString(R.string.offline_uncompress_done));
						//更新内存离线包摘要
						boolean setFileMd5 = offline.setFileMd5(finalDigest);
						if (setFileMd5) {
							Logger.debug(TAG, "更新文件摘要成功");
						}
						//删除解压完成后的包文件
						File file = offline.getInternalOfflineFile();
						// Once the internal zip is removed, a later run without external media
						// finds no internal file and finishes with offline_no_exists_internal.
						file.delete();
						offline.replace(replaceCallback, onOfflineFinishListener);
					} else if (state == ZipUtil.ERROR) {
						onFinish(false, mContext.getString(R.string.offline_uncompress_failed));
					}
				}
			});
		} catch (ZipException e) {
			Logger.error(TAG, "解压压缩包失败：" + e);
			onFinish(false, mContext.getString(R.string.offline_uncompress_failed));
		}
	}

	@Override
	public void onFinish(boolean success, String msg) {
		Logger.debug(TAG, "onFinish : " + success + ",msg : " + msg);
		// With no callback registered, the result is only logged and then dropped.
		if (callback != null) {
			callback.onFinish(success, msg);
		}

	}

	@Override
	public void onProgress(int progress, String msg) {
		// Logs only when the value or text changes, which keeps repeated identical updates from
		// flooding the log.
		if (this.progress != progress || this.msg == null || !this.msg.equals(msg)) {
			Logger.debug(TAG, "progress : " + progress + ",msg : " + msg);
		}
		this.progress = progress;
		this.msg = msg;
		if (callback != null) {
			callback.onProgress(progress, msg);
		}
	}

	/**
	 * Register before load; events fired earlier go nowhere.
	 */
	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void setOnOfflineFinishListener(OnUDiskFinishListener onOfflineFinishListener) {
		this.onOfflineFinishListener = onOfflineFinishListener;
	}
}
