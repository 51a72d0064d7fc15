// Stand-in for Google Play services' GooglePlayServicesUtil: the error dialog is a plain alert.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

/**
 * The dialog shows only the error code, with no button to resolve it, and requestCode goes unused.
 */
public final class GooglePlayServicesUtil {

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode,
                                        DialogInterface.OnCancelListener cancelListener) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage("Google Play services error " + errorCode)
                .create();
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }
}
