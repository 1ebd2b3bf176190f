/*
 * Handles the rationale dialog that Gallery170198 shows before asking for storage: only the
 * positive button requests WRITE_EXTERNAL_STORAGE, using the activity's permissionRequestCode so
 * onRequestPermissionsResult recognizes the answer.
 */
package com.mivorio.dev660523.app843914;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class PermissionDialogListener implements DialogInterface.OnClickListener {

    final Gallery170198 activity;

    PermissionDialogListener(Gallery170198 activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    activity.permissionRequestCode);
        }
    }
}
