package app.permission.request;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import app.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    static boolean isGranted(Activity activity, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Denied for good: denied and the system no longer shows the request dialog for it.
     */
    static boolean isNeverAsk(Activity activity, List<String> denied) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false;
        for (String permission : denied) {
            if (!activity.shouldShowRequestPermissionRationale(permission)) return true;
        }
        return false;
    }

    static List<String> filter(Activity activity, List<String> permissions, boolean granted) {
        List<String> result = new ArrayList<>();
        for (String permission : permissions) {
            if (isGranted(activity, permission) == granted) result.add(permission);
        }
        return result;
    }

    /**
     * The default handling of a denial: it is logged, and the app goes on without the permissions.
     */
    public static void handleDenied(PermissionListener listener, List<String> deniedPermissions, boolean never) {
        Logger.warn("permissions denied" + (never ? " for good" : "") + " : " + deniedPermissions + " (" + listener + ")");
    }
}
