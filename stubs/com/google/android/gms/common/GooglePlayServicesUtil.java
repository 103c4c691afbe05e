package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

/**
 * Stand-in of GooglePlayServicesUtil: the services are there when their package is installed
 * (SUCCESS), else missing (1); the error dialog says so.
 */
public final class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(Context context) {
        try {
            // Only installation is checked, unlike the real class, which also reports an outdated
            // or disabled services package.
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode, DialogInterface.OnCancelListener cancelListener) {
        return new AlertDialog.Builder(activity).setMessage("Google Play services are not available (" + errorCode + ").")
            .setPositiveButton(android.R.string.ok, null).setOnCancelListener(cancelListener).create();
    }
}
