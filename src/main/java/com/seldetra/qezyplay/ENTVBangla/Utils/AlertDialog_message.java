/*
 * Shows dialogs for the activity it is built with; that activity owns each dialog and starts the
 * intent its button sends.
 */
package com.seldetra.qezyplay.ENTVBangla.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class AlertDialog_message {

    private final Activity activity;

    public AlertDialog_message(Activity activity) {
        this.activity = activity;
    }

    /** A dialog that only its button closes; the button opens the store page. */
    public void showAlertForceUpdate(String message, String title, final String storeUrl) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The URL is parsed as given and opened with ACTION_VIEW, so whichever
                        // installed app handles that link answers the click.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl)));
                    }
                })
                .show();
    }
}
