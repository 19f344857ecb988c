/*
 * Builds the dialog without showing it, so the caller decides when to call show; both buttons
 * close it.
 */
package com.selnedor.lib.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.app.res.R;

import wallpapers.tkbit.com.wallpapers.util.AppUtils;

/**
 * Asks for a rating: "Rate" opens this app's store page, "Later" closes the dialog.
 */
public class RateDialog {
    public static AlertDialog create(final Context context) {
        return new AlertDialog.Builder(context)
                .setTitle(R.string.header_rate_app)
                .setMessage(R.string.msg_rate_app)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The store page is chosen by this app's own package name; the AlertDialog
                        // closes itself after the click.
                        AppUtils.openApp(context, context.getPackageName());
                    }
                })
                .setNegativeButton(R.string.later, null)
                .create();
    }
}
