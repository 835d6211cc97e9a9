package app.concurrent;

import android.content.Intent;

import java.io.Closeable;
import java.io.IOException;

public class AppInstallUtils {

    /**
     * The intent with its extras written out, for the log; "null" for no intent.
     */
    public static String intentToString(Intent intent) {
        if (intent == null) return "null";
        StringBuilder builder = new StringBuilder(intent.toString());
        if (intent.getExtras() != null) {
            builder.append(" extras{");
            for (String key : intent.getExtras().keySet()) {
                builder.append(key).append('=').append(intent.getExtras().get(key)).append(' ');
            }
            builder.append('}');
        }
        return builder.toString();
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
