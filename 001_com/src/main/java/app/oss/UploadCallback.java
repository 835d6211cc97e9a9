/*
 * Receives a resumable upload's events: OssUploader registers it for progress and calls onSuccess
 * or onFailure once the blocking upload returns. onProgress ignores the byte counts, and when
 * OssUploader calls onFailure exactly one of the two exception arguments is non-null.
 */
package app.oss;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;

public class UploadCallback implements OSSProgressCallback<ResumableUploadRequest>,
        OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>{
    @Override
    public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {

    }

    @Override
    public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
        throw null;
    }

    @Override
    public void onFailure(ResumableUploadRequest request, ClientException clientException, ServiceException serviceException) {
        throw null;
    }
}
