/*
 * Finds playable images and videos on removable volumes, copies them into the app cache directory
 * "YiXinFaRes", rebuilds ExternalResInfo entries from that directory, and starts a player activity
 * with the list. Each entry carries a type (IMG or VDO), a duration in milliseconds and an
 * optional cover path. Video covers are written beside the video as its path plus ".cover.jpg",
 * and getInternalRes skips them when listing.
 */
package com.allezo.udisk.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import androidx.annotation.Nullable;

import com.allezo.udisk.external.ExternalResInfo;
import com.allezo.yxf.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.log.Logger;

public class ExternalStorageUtil {

	/**
	 * 获取当前外存设备的媒体资源目录列表
	 */
	@Nullable
	public static List<File> getExternalStorageMountedRes(final Context context) {
		//判断外存设备路径
		ArrayList<String> externalVolumePaths = AppUtils.getExternalVolumePaths(context);
		if (AppUtils.isCollectionEmpty(externalVolumePaths)) {
			Logger.debug("外部存储设备isEmpty");
			return null;
		}
		Logger.debug("外部存储目录列表 : " + externalVolumePaths.toString());

		//判断外存设备目录是否可用
		for (String volumePath : externalVolumePaths) {
			File externalPathFile = new File(volumePath);
			if (externalPathFile.exists() && externalPathFile.isDirectory() && externalPathFile.length() > 0) {
				File[] files = externalPathFile.listFiles();
				if (files == null || files.length == 0) {
					Logger.warn("外部存储" + externalPathFile.getAbsolutePath() + "资源 isEmpty");
					continue;
				}

				//可用媒体资源列表
				List<File> files2 = new ArrayList<>();
				// Only top-level entries are scanned; subdirectories fail isPlayAbleRes's isFile
				// check and are not descended into.
				for (File file : files) {
					if (isPlayAbleRes(file)) {
						files2.add(file);
					}
				}
				return files2;
			}
		}
		Logger.debug("外部存储设备未发现资源目录 : ");
		return null;
	}

	/**
	 * 获取内存中的缓存的U盘资源列表
	 */
	public static ArrayList<ExternalResInfo> getInternalRes(final Context context) {
		Logger.debug("获取已有内部存储U盘播放资源对象列表");
		//这个是从U盘复制到内部存储的播放目录
		ArrayList<ExternalResInfo> resInfos = new ArrayList<>();

		File targetDir = AppUtils.getCacheDirectory(context, "YiXinFaRes");
		File[] files = targetDir.listFiles();
		// A missing or empty directory gives an empty list, never null.
		if (files == null || files.length <= 0) {
			return resInfos;
		}

		for (File file : files) {
			if (!file.exists() || !file.isFile() || file.length() <= 0) {
				continue;
			}
			String extension;
			String type;
			extension = file.getAbsolutePath();
			long durationMillis;
			String coverPath;


			// A cover is skipped only while its video still exists, e.g. a.mp4.cover.jpg is
			// skipped when a.mp4 is present; an orphaned cover then falls through to the image
			// check.
			if (extension.endsWith(".cover.jpg") && new File(extension.substring(0, extension.length() - ".cover.jpg".length())).isFile()) {
				//视频封面文件，不作为播放资源
				continue;
			}
			if (MediaFileUtil.isImageFile(extension)) {
				type = "IMG";
				// Images have no intrinsic length, so each is shown for a fixed 15 seconds.
				durationMillis = 15000L;
				coverPath = null;
			} else if (MediaFileUtil.isVideoFile(extension)) {
				type = "VDO";
				// This may write a new cover file into the same directory, but the files array was
				// listed earlier, so the new cover is not visited in this loop.
				ExternalResInfo videoInfo = getVideoInfo(extension);
				durationMillis = videoInfo.durationMillis;
				coverPath = videoInfo.coverPath;
			} else {
				//whatever
				continue;
			}
			ExternalResInfo resInfo = new ExternalResInfo(extension, type, durationMillis, coverPath);
			resInfos.add(resInfo);
		}

		return resInfos;
	}

	private static boolean isPlayAbleRes(File file) {
		if (file.exists() && file.isFile() && file.length() > 0) {
			String extension;
			extension = file.getAbsolutePath();
			return (MediaFileUtil.isImageFile(extension)
					|| MediaFileUtil.isVideoFile(extension));
		}
		return false;
	}


	/**
	 * 将准备好的可用存储设备播放目录列表传递给U盘播放资源的页面
	 */
	public static void jump2ExternalStoragePlayActivity(final Context context, Class<?> activity, ArrayList<ExternalResInfo> resInfos) {
		Intent intent = new Intent(context, activity);
		Logger.debug("可用播放资源 : " + resInfos.toString());
		// Needed because the context passed in may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The receiving activity reads the list under the key "res"; ExternalResInfo is put as a
		// Parcelable extra.
		intent.putParcelableArrayListExtra("res", resInfos);
		context.startActivity(intent);
	}


	/**
	 * 删除已有的U盘播放资源文件缓存
	 */
	public static void deleteInternalRes(final Context context) {
		Logger.debug("删除已有内部存储U盘播放资源");
		File targetDir = AppUtils.getCacheDirectory(context, "YiXinFaRes");
		if (targetDir.exists()) {
			File[] files = targetDir.listFiles();
			if (files != null) {
				for (File file : files) {
					// Only direct children are deleted; the directory itself is kept.
					file.delete();
				}
			}
		}
	}


	/**
	 * 将可播放的U盘资源文件复制到内部存储中
	 */
	public static void copyRes2Internal(List<File> resIds, final Context context) {
		Logger.debug("复制U盘资源到内部存储");
		//文件复制到内部cache目录下
		File targetDir = AppUtils.getCacheDirectory(context, "YiXinFaRes");
		// The directory is created before the copy so that copyFilesTo has a target.
		if (!targetDir.exists()) targetDir.mkdirs();

		AppUtils.copyFilesTo(resIds, targetDir.getAbsolutePath());
	}

	/**
	 * Always returns an info object; if metadata reading fails, the exception is logged and
	 * whatever fields were filled so far are kept.
	 */
	private static ExternalResInfo getVideoInfo(String videoPath) {
		String coverPath = videoPath + ".cover.jpg";
		File coverFile = new File(coverPath);
		ExternalResInfo resInfo = new ExternalResInfo(videoPath, "VDO");
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(videoPath);
			//视频时长
			resInfo.durationMillis = AppUtils.parseLongSafe(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
			// A missing or non-positive duration falls back to 15 seconds, the same as for images.
			if (resInfo.durationMillis <= 0) {
				//时长无效时默认15s
				resInfo.durationMillis = 15000L;
			}
			//判断封面是否存在
			if (AppUtils.isNonEmptyFile(coverFile)) {
				resInfo.coverPath = coverPath;
			} else {
				//视频一帧
				Bitmap frameAtTime = retriever.getFrameAtTime();
				if (frameAtTime == null) {
					Logger.warn(videoPath + "获取第一帧失败 frameAtTime == null");
				} else {
					boolean save = AppUtils.saveBitmapAsJpeg(frameAtTime, coverPath, 100);
					if (save) {
						resInfo.coverPath = coverPath;
					} else {
						Logger.warn(videoPath + "获取第一帧 compressJPEG 失败 ");
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			Logger.warn("获取视频信息失败 ," + e.toString());
		} finally {
			// Release runs in finally so the retriever is freed even when reading fails; a failure
			// to release is only logged.
			try {
				retriever.release();
			} catch (Exception e) {
				Logger.warn("释放 MediaMetadataRetriever 失败 ," + e);
			}
		}
		return resInfo;
	}

}
