package app.permission.request;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions from an activity: with(activity).permission(...).request(listener).
 * A headless fragment makes the request and receives the result, so the activity needs no code for
 * it. The listener hears onGranted for those granted (all = every one) and onDenied for the rest.
 */
public class PermissionRequest2 {
    private static final int REQUEST_CODE = 0x5052;
    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private PermissionRequest2(Activity activity) {
        this.activity = activity;
    }

    public static PermissionRequest2 with(Activity activity) {
        return new PermissionRequest2(activity);
    }

    public PermissionRequest2 permission(String permission) {
        permissions.add(permission);
        return this;
    }

    public void request(PermissionListener listener) {
        List<String> denied = PermissionUtils.filter(activity, permissions, false);
        if (denied.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = denied.toArray(new String[0]);
        fragment.all = permissions;
        fragment.listener = listener;
        FragmentManager manager = activity.getFragmentManager();
        manager.beginTransaction().add(fragment, RequestFragment.class.getName()).commitAllowingStateLoss();
    }

    public static class RequestFragment extends Fragment {
        String[] permissions;
        List<String> all;
        PermissionListener listener;
        boolean requested;

        @Override
        public void onResume() {
            super.onResume();
            if (requested) return;
            if (permissions == null) {
                // Re-created by the system without its request: nothing to ask for.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requested = true;
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] grantResults) {
            if (requestCode != REQUEST_CODE || listener == null) return;
            PermissionListener listener = this.listener;
            this.listener = null;
            Activity activity = getActivity();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            List<String> granted = PermissionUtils.filter(activity, all, true);
            List<String> denied = PermissionUtils.filter(activity, all, false);
            if (!granted.isEmpty()) listener.onGranted(granted, denied.isEmpty());
            if (!denied.isEmpty()) listener.onDenied(denied, PermissionUtils.isNeverAsk(activity, denied));
        }
    }
}
