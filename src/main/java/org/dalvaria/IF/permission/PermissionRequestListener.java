package org.dalvaria.IF.permission;

/** Told how a permission request that PermissionSupervisor started ended. */
public interface PermissionRequestListener {
    void onRequestSucess();

    void onRequestDenied();

    void onRequestDeniedAndNeverAskAgain();
}
