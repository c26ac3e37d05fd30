/*
 * Keeps one lazily made instance. For a given activity it reads the permissions the app's package
 * requests and keeps those not yet granted. It then either reports success at once or hands the
 * whole list to the system prompt under request code 1. The prompt's answer comes back to the
 * activity's own permission-result callback with that code, not to the action passed here.
 */
package com.fenrobex.base.utils.runtimepermissions;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限: asks the user in one go for every permission the manifest declares that is not held
 * yet. When all are held already the action hears onGranted at once.
 */
public class PermissionsManager {

    private static final int REQUEST_CODE = 1;

    private static PermissionsManager instance;

    private PermissionsManager() {
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static PermissionsManager getInstance() {
        if (instance == null) {
            instance = new PermissionsManager();
        }
        return instance;
    }

    public void requestAllManifestPermissionsIfNecessary(Activity activity, PermissionsResultAction action) {
        List<String> missing = new ArrayList<>();
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            // A manifest that declares no permissions gives null here; the list then stays empty
            // and onGranted runs.
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, nothing is collected, so the action also hears
            // onGranted.
            e.printStackTrace();
        }
        if (missing.isEmpty()) {
            // A null action is allowed and is simply skipped.
            if (action != null) {
                action.onGranted();
            }
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), REQUEST_CODE);
        }
    }
}
