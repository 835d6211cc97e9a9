package app.permission.request;

import java.util.List;

public interface PermissionListener {
    /**
     * @param all true when every requested permission is granted
     */
    void onGranted(List<String> grantedPermissions, boolean all);

    /**
     * @param never true when a permission is denied for good ("don't ask again")
     */
    void onDenied(List<String> deniedPermissions, boolean never);
}
