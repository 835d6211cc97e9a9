package app.upload;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a file by HTTP PUT to a (pre-signed) URL with the headers the URL was signed with.
 * The callback runs on OkHttp's thread.
 */
public class FileUploader {
    private static final OkHttpClient client = new OkHttpClient();

    public static void upload(String url, Map<String, String> headers, File file, UploadCallback callback) {
        Request.Builder builder = new Request.Builder().url(url);
        String contentType = null;
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
                if ("Content-Type".equalsIgnoreCase(header.getKey())) contentType = header.getValue();
            }
        }
        builder.put(RequestBody.create(file, contentType == null ? null : MediaType.parse(contentType)));
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (Response r = response) {
                    String body = r.body() == null ? "" : r.body().string();
                    if (r.isSuccessful()) {
                        callback.onSuccess(body);
                    } else {
                        callback.onError(r.code() + " " + r.message() + " " + body);
                    }
                }
            }
        });
    }
}
