package org.dalvaria.IF.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.dalrolio.chatservice.model.LanguageManager;

import org.dalvaria.stac.empire.common.activity.CommonActivity;

/** The permission dialogs that PermissionSupervisor shows. */
public class PermissionHelper {
    /**
     * Shows text with one confirm button. On confirm: the given clicker runs, a dialog that asks
     * for the permission hands its lang key to PermissionSupervisor.onInfoDialogConfirm, and a
     * jumping dialog opens the app's system settings, whose return re-checks the permissions.
     */
    public static AlertDialog showPermissionDialog(final Activity parent, String text, final String langKey,
            final boolean requestOnConfirm, final View.OnClickListener confirm, boolean couldCancel,
            final boolean jumpToSettings) {
        AlertDialog dialog = new AlertDialog.Builder(parent)
                .setMessage(text)
                .setCancelable(couldCancel)
                .setPositiveButton(LanguageManager.getLangByKey("confirm"), (d, which) -> {
                    if (jumpToSettings) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", parent.getPackageName(), null));
                        parent.startActivityForResult(intent, CommonActivity.REQUEST_PERMISSION_MANUALLY);
                    }
                    if (confirm != null) {
                        confirm.onClick(null);
                    }
                    if (requestOnConfirm) {
                        PermissionSupervisor.getInstance().onInfoDialogConfirm(langKey);
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }
}
