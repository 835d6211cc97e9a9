/*
 * Static Android helpers that choose an API-level-specific path for reading the serial, checking
 * for cellular data, building install intents, starting services, promoting a service to
 * foreground, making content Uris and reading display metrics. Each method works only on its
 * arguments and keeps no state. On Android O and later, a service started through
 * startServiceSafely must call startForeground, which startForegroundCompat does.
 */
package app.concurrent;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import app.log.Logger;

import java.io.File;
import java.util.Arrays;
import java.util.Objects;

public class DeviceUtils {
    /**
     * Returns null instead of throwing when the serial read is denied. On API 26 and later
     * Build.getSerial needs the phone-state permission, while older versions read the static
     * field.
     */
    @SuppressLint("MissingPermission")
    public static String getSerialNumber() {
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                return Build.getSerial();
            } else {
                return Build.SERIAL;
            }
        } catch (SecurityException e) {
            Logger.error("getSerial error", e);
            return null;
        }
    }

    /**
     * True only when an active network exists and reports cellular transport, so Wi-Fi or no
     * network gives false. API 23 and later query network capabilities, and older versions use the
     * legacy network type.
     */
    public static boolean isMobileConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            Network activeNetwork = connectivityManager.getActiveNetwork();
            if (activeNetwork == null) return false;
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
            return networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
        } else {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
        }
    }

    /**
     * Null-safe equality: two nulls are equal and a null never equals a non-null value. The pre-19
     * branch gives the same result as Objects.equals.
     */
    public static boolean equalsSafe(Object val1, Object val2) {
        if (Build.VERSION.SDK_INT >= 19)
            return Objects.equals(val1, val2);
        return (val1 == val2) || (val1 != null && val1.equals(val2));
    }

    /**
     * Combines the hash codes of all arguments in order, so the same values in another order
     * usually hash differently.
     */
    public static int hashAll(Object... objs) {
        return Arrays.hashCode(objs);
    }

    /**
     * Opens the system package installer for the file. Above API 23 the file is shared through a
     * FileProvider with authority packageName.fileprovider, which must be declared in the
     * manifest, and read access is granted. NEW_TASK lets a non-Activity context start the
     * installer.
     */
    public static void installApk(Context context, File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        if (Build.VERSION.SDK_INT > 23) {
            Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static int hashOf(Object val) {
        return val != null ? val.hashCode() : 0;
    }

    /**
     * On Android O and later the service is started as a foreground service, so it must then
     * promote itself. Security and illegal-state failures are logged and swallowed, which leaves
     * callers no signal that the start failed.
     */
    public static void startServiceSafely(Context context, Intent intent) {
        try {
            Logger.debug("当前系统为：" + Build.VERSION.SDK_INT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            Logger.error("startService", e);
        } catch (IllegalStateException e) {
            Logger.error("startService", e);
        }
    }


    /**
     * Uses the service's simple class name as the channel id and name, and that name's hash as the
     * notification id, at minimum importance. Below Android O nothing is done.
     */
    public static void startForegroundCompat(Service service) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final String channelId = service.getClass().getSimpleName();
            Notification.Builder builder = new Notification.Builder(service, channelId);
            builder.setSmallIcon(android.R.mipmap.sym_def_app_icon);
            NotificationManager notificationManager =
                    (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(channelId, channelId,
                    NotificationManager.IMPORTANCE_MIN);
            notificationManager.createNotificationChannel(channel);
            builder.setChannelId(channelId);
            service.startForeground(channelId.hashCode(), builder.build());
        }
    }

    public static void startServiceSafely(Context context, Class<?> cls) {
        startServiceSafely(context, new Intent(context, cls));
    }

    public static Uri getFileUri(Context context, File file) {
        Uri fileUri;
        try {
            fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            fileUri = Uri.fromFile(file);
        }
        return fileUri;
    }

    /**
     * On API 17 and later the real metrics include areas taken by system decorations; older
     * versions report only the app-usable area.
     */
    public static DisplayMetrics getDisplayMetrics(Display display) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(displayMetrics);
        } else {
            display.getMetrics(displayMetrics);
        }
        return displayMetrics;
    }

    /**
     * Same as the Display overload, applied to the window service's default display.
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(displayMetrics);
        } else {
            display.getMetrics(displayMetrics);
        }
        return displayMetrics;
    }
}
