package com.fenrobex.base.utils.runtimepermissions;

/**
 * What to do once the asked permissions are known: onGranted when all are held, onDenied for one
 * that is not.
 */
public abstract class PermissionsResultAction {

    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
