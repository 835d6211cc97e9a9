package com.alibaba.sdk.android.oss;

// Stand-in for the Aliyun OSS Android SDK (not served): only the members the player calls. resumableUpload sends
// the file in one signed HTTP PUT (OkHttp) to <endpoint>/<object key> (the bucket as a sub-domain of the endpoint
// host, or as the first path segment when the host is an IP address, as the SDK does), reports progress, retries
// network failures, and with CRC64Config.YES compares the file's CRC-64/ECMA with the x-oss-hash-crc64ecma reply.

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.utils.CRC64;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

public class OSSClient {

    private static final String CONTENT_TYPE = "application/octet-stream";

    private final HttpUrl endpoint;
    private final OSSCredentialProvider credentialProvider;
    private final ClientConfiguration conf;
    private final OkHttpClient http;

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider, ClientConfiguration conf) {
        String ep = endpoint.trim();
        if (!ep.startsWith("http")) {
            ep = "http://" + ep;
        }
        this.endpoint = HttpUrl.get(ep);
        this.credentialProvider = credentialProvider;
        this.conf = conf;
        this.http = new OkHttpClient.Builder()
                .connectTimeout(conf.getConnectionTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(conf.getSocketTimeout(), TimeUnit.MILLISECONDS)
                .writeTimeout(conf.getSocketTimeout(), TimeUnit.MILLISECONDS)
                .build();
    }

    public ResumableUploadResult resumableUpload(ResumableUploadRequest request) throws ClientException, ServiceException {
        String bucket = request.getBucketName();
        String key = request.getObjectKey();
        boolean ipHost = endpoint.host().matches("[0-9.]+|\\[?[0-9a-fA-F:]+]?");
        HttpUrl.Builder url = endpoint.newBuilder();
        if (ipHost) {
            url.addPathSegment(bucket);
        } else {
            url.host(bucket + "." + endpoint.host());
        }
        HttpUrl target = url.addPathSegments(key).build();
        File file = new File(request.getUploadFilePath());
        if (!file.isFile()) {
            throw new ClientException("File not found: " + file, null);
        }
        OSSFederationToken token = credentialProvider.getFederationToken();
        IOException last = null;
        for (int attempt = 0; attempt <= conf.getMaxErrorRetry(); attempt++) {
            String date = httpDate();
            FileBody body = new FileBody(file, request);
            Request put = new Request.Builder().url(target)
                    .header("Date", date)
                    .header("x-oss-security-token", token.getSecurityToken())
                    .header("Authorization", "OSS " + token.getTempAK() + ":"
                            + sign(token.getTempSK(), "PUT\n\n" + CONTENT_TYPE + "\n" + date + "\n"
                            + "x-oss-security-token:" + token.getSecurityToken() + "\n/" + bucket + "/" + key))
                    .put(body)
                    .build();
            try (Response response = http.newCall(put).execute()) {
                if (!response.isSuccessful()) {
                    throw new ServiceException("[StatusCode]: " + response.code() + ", [Message]: " + response.body().string());
                }
                String serverCrc = response.header("x-oss-hash-crc64ecma");
                String clientCrc = Long.toUnsignedString(body.crc.getValue());
                if (request.getCRC64() == OSSRequest.CRC64Config.YES && serverCrc != null && !clientCrc.equals(serverCrc)) {
                    throw new ClientException("The CRC checksum is inconsistent: client " + clientCrc + ", server " + serverCrc, null);
                }
                return new ResumableUploadResult(target.toString());
            } catch (IOException e) {
                last = e;
            }
        }
        throw new ClientException(String.valueOf(last), last);
    }

    private static String httpDate() {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date());
    }

    private static String sign(String secret, String content) throws ClientException {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new ClientException("Cannot sign the request", e);
        }
    }

    /** The file as the PUT body: reports progress and computes the CRC-64 as it is sent. */
    private static class FileBody extends RequestBody {
        private final File file;
        private final ResumableUploadRequest request;
        CRC64 crc = new CRC64();

        FileBody(File file, ResumableUploadRequest request) {
            this.file = file;
            this.request = request;
        }

        @Override
        public MediaType contentType() {
            return MediaType.get(CONTENT_TYPE);
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            OSSProgressCallback<ResumableUploadRequest> progress = request.getProgressCallback();
            long total = file.length();
            long sent = 0;
            crc = new CRC64();
            byte[] buf = new byte[64 * 1024];
            try (InputStream in = new FileInputStream(file)) {
                int n;
                while ((n = in.read(buf)) != -1) {
                    sink.write(buf, 0, n);
                    crc.update(buf, n);
                    sent += n;
                    if (progress != null) {
                        progress.onProgress(request, sent, total);
                    }
                }
            }
        }
    }
}
