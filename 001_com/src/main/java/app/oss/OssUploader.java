/*
 * Uploads a local file to an OSS bucket with temporary STS credentials, using a resumable upload
 * whose checkpoint records are kept in recordDir. upload builds a client and runs the transfer on
 * the calling thread, so it blocks until the upload ends. Progress, success and failure all go to
 * the one UploadCallback.
 */
package app.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;

import java.io.File;

public class OssUploader {
    public static void upload(Context context,
                              String accessKeyId,
                              String accessKeySecret,
                              String token,
                              String bucketName,
                              String objectKey,
                              String fileName,
                              String recordDir,
                              String ep,
                              UploadCallback callback) {
        OSSStsTokenCredentialProvider provider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, token);
        doUpload(createClient(context, ep, provider), bucketName, objectKey, fileName, recordDir, callback);
    }

    private static OSSClient createClient(Context context, String endpoint, OSSCredentialProvider provider) {
        ClientConfiguration conf = new ClientConfiguration();
        // Connecting and socket reads each wait up to 15 s, at most 5 requests run at once, and a
        // failed request is retried up to 2 times.
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        return new OSSClient(context, endpoint, provider, conf);
    }

    private static void doUpload(OSSClient client, String bucketName, String objectKey, String fileName, String recordPath, UploadCallback callback) {
        File recordDir = new File(recordPath);
        // Created with any missing parents so the upload has a place to write its checkpoint
        // records.
        if (!recordDir.exists()) {
            recordDir.mkdirs();
        }
        // 创建断点上传请求，参数中给出断点记录文件的保存路径，参数recordPath为断点记录文件夹
        ResumableUploadRequest request = new ResumableUploadRequest(bucketName, objectKey, fileName, recordPath);
        request.setDeleteUploadOnCancelling(false); // 取消上传时不会删除记录
        // CRC64 checking compares the local and server checksums of the uploaded data.
        request.setCRC64(OSSRequest.CRC64Config.YES);

        request.setProgressCallback(callback);
        try {
            ResumableUploadResult result = client.resumableUpload(request);
            // onFailure receives exactly one non-null exception: the client one for local or
            // network errors, the service one for errors the server returned.
            callback.onSuccess(request, result);
        } catch (ClientException e) {
            callback.onFailure(request, e, null);
        } catch (ServiceException e) {
            callback.onFailure(request, null, e);
        }
    }
}
