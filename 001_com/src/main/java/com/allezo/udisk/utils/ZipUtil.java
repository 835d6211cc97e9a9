/*
 * Extracts a zip archive with zip4j and reports START, then percent updates, then COMPLETED or
 * ERROR to a listener. Because runInThread is false, extractAll blocks until it finishes, and only
 * after that is the progress monitor polled every 50 ms until it reports 100.
 */
package com.allezo.udisk.utils;

import java.io.File;

import net.lingala.zip4j.ZipFile;

import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.progress.ProgressMonitor;

public class ZipUtil {

	public static final int START = 10000;
	public static final int COMPLETED = 10002;
	public static final int ERROR = 10003;

	/**
	 * 使用zip4j库解压
	 * @param zipFile 压缩包文件
	 * @param outputDirectory 待解压路径
	 * @param deleteZipFile 是否删除压缩包文件
	 * @param onProgressListener 解压监听
	 */
	public static void unZipFileWithProgress(File zipFile, File outputDirectory, boolean deleteZipFile, final OnProgressListener onProgressListener) throws ZipException {
		// Initiate ZipFile object with the path/name of the zip file.
		ZipFile zipFileCheck = new ZipFile(zipFile);

		// An invalid archive throws here, before the listener gets any state and before the try
		// block, so the zip file is not deleted on this path.
		if (!zipFileCheck.isValidZipFile()) {
			throw new ZipException("exception!");
		}

		if (outputDirectory.isDirectory()) {
			if (!outputDirectory.exists()) {
				outputDirectory.mkdirs();
			}
		}

		//Set runInThread to false
		zipFileCheck.setRunInThread(false);
		//Extract all files to the path specified
		zipFileCheck.extractAll(outputDirectory.getAbsolutePath());

		final ProgressMonitor progressMonitor = zipFileCheck.getProgressMonitor();


		try {

			onProgressListener.onUnpackState(START);
			while (true) {
				Thread.sleep(50);
				int percentDone = progressMonitor.getPercentDone();
				onProgressListener.onProgressWithThread(percentDone);

				if (percentDone >= 100) {
					onProgressListener.onUnpackState(COMPLETED);
					break;
				}
			}
		} catch (InterruptedException e) {
			onProgressListener.onUnpackState(ERROR);
		} finally {
			// Deletion runs in finally, so a requested delete happens after completion and after
			// an interrupt alike.
			if (deleteZipFile) {
				zipFile.delete();
			}
		}
	}

	public interface OnProgressListener {

		void onProgressWithThread(int percent);

		void onUnpackState(int process);
	}
}
