package device.registration;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import host.app.service.main.core.ServiceContext;

public class UrlCheckTask implements Runnable {
    public final String url;
    public final OkHttpClient client;

    /**
     * The context is not stored.
     */
    public UrlCheckTask(ServiceContext context, String url, OkHttpClient client) {
        this.url = url;
        this.client = client;
    }

    @Override
    public void run() {
        try {
            Request request = new Request.Builder().get().url(url).build();
            // The response is never closed, and non-success codes are silently ignored.
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String responseinfo = "response.code()==" + response.code();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
