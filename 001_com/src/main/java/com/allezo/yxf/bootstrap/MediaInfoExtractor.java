/*
 * Runs after each successful download and guesses the file's MIME type from its name. For images
 * it records width and height; for videos it records duration, and width and height when both are
 * positive. All values are stored in CacheManager under the file's absolute path. Files whose type
 * cannot be guessed are ignored.
 */
package com.allezo.yxf.bootstrap;

import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.allezo.component_common.download.DownloadSuccessListener;
import com.allezo.yxf.cache.CacheManager;
import com.allezo.yxf.utils.AppUtils;

import java.io.File;
import java.net.FileNameMap;
import java.net.URLConnection;

import app.log.Logger;

/**
 * 媒体信息提取器。
 * <p>
 * 该类负责在文件下载完成后的回调阶段，分析文件的 MIME 类型，
 * 根据资源类型解析图片尺寸或视频属性，并将解析结果缓存至 {@link CacheManager}。
 *
 * <p>
 * 支持的文件类型：
 * <ul>
 *  <li>image/*：图片尺寸提取</li>
 *  <li>video/*：视频时长和分辨率提取</li>
 * </ul>
 */
final class MediaInfoExtractor implements DownloadSuccessListener {
	
	/**
	 * The platform file name map guesses a MIME type from the file extension. An unrecognised name
	 * gives no type, which ends processing early below.
	 */
	final FileNameMap mimeTypes = URLConnection.getFileNameMap();
	
	/**
	 * 下载完成后回调。
	 *
	 * @param file 下载完成后指向的文件对象。
	 */
	@Override
	public void onDownloaded(String url,File file) {
		String contentTypeFor = mimeTypes.getContentTypeFor(file.getName());
		if (TextUtils.isEmpty(contentTypeFor)) return;
		
		if (contentTypeFor.startsWith("image/")) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// With this option, decodeFile reads only the image bounds into options and loads no
			// pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getAbsolutePath(), options);
			CacheManager.getInstance().saveMaterialSize(file.getAbsolutePath(), new Point(options.outWidth, options.outHeight));
		} else if (contentTypeFor.startsWith("video/")) {
			MediaMetadataRetriever mmr = new MediaMetadataRetriever();
			try {
				mmr.setDataSource(file.getAbsolutePath());
				// 获取视频分辨率与时长
				String widthStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
				String heightStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
				String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
				// Duration is saved before the size check, so it is stored even when width or
				// height is missing or zero.
				int duration = AppUtils.parseIntSafe(durationStr);
				CacheManager.getInstance().saveContinueVdoDuration(file.getAbsolutePath(), duration);
				int width = AppUtils.parseIntSafe(widthStr);
				int height = AppUtils.parseIntSafe(heightStr);
				if (width > 0 && height > 0) {
					CacheManager.getInstance().saveMaterialSize(file.getAbsolutePath(), new Point(width, height));
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logger.exception("获取素材信息异常 : " + file.getAbsolutePath(), e);
			} finally {
				// release has its own try block, so an exception from it is caught here and does
				// not leave the finally block after the values were already saved.
				try {
                    mmr.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
