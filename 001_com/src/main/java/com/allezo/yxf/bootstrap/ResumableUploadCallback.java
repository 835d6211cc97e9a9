/*
 * Forwards an OSS resumable upload result to a YxfNet.UploadCallback, along with the local file
 * and object key given at construction.
 */
package com.allezo.yxf.bootstrap;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;

import java.io.File;

import app.oss.UploadCallback;

/**
 * 断点/分片上传结果回调。
 */
class ResumableUploadCallback extends UploadCallback {
	
	final File file;
	final String objectKey;
	final YxfNet.UploadCallback listener;
	
	/**
	 * 构造回调对象。
	 *
	 * @param listener  上传监听器
	 * @param localFile 本地文件
	 * @param objectKey OSS 中的对象名
	 */
	ResumableUploadCallback(YxfNet.SimpleCallback<?> uploader, YxfNet.UploadCallback listener, File localFile, String objectKey) {
		this.listener = listener;
		this.file = localFile;
		this.objectKey = objectKey;
	}
	
	@Override
	public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
		// The location from the OSS result is passed on as the uploaded file's address, together
		// with the object key.
		listener.onUploadSuccess(file, result.getLocation(), objectKey);
	}
	
	@Override
	public void onFailure(ResumableUploadRequest request, ClientException clientException, ServiceException serviceException) {
		// A client-side error is reported in preference to a service error; if both are null, the
		// listener is not called.
		if (clientException != null) {
			listener.onUploadFailure(file, clientException.getMessage());
		} else if (serviceException != null) {
			listener.onUploadFailure(file, serviceException.getMessage());
		}
	}
}
