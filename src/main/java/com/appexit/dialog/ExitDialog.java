/*
 * Builds and shows a two-button confirmation over the given activity and returns the dialog
 * already on screen, so a caller can keep it to dismiss later.
 */
package com.appexit.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Asks before leaving: OK finishes the activity, Cancel keeps it.
 */
public class ExitDialog {
    public static AlertDialog show(final Activity activity, String title, String message) {
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The activity is final so this listener can capture it; pressing OK
                        // dismisses the dialog and finishes the activity.
                        activity.finish();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
