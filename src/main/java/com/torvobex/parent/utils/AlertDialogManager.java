package com.torvobex.parent.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.torvobex.parent.R;

/**
 * Shows simple one-button dialogs; both methods build and show a new dialog on every call.
 */
public class AlertDialogManager {
    /*method for displaying the alert dialog*/
    public void showAlertDialog(Context context, String title, String message, Boolean success) {
        /*instantiate alert dialog*/
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        /*set the title of the dialog*/
        alertDialog.setTitle(title);
        /*set the message*/
        alertDialog.setMessage(message);
        /*set the icon*/
        if (success != null) alertDialog.setIcon((success) ? R.drawable.ic_profile : R.drawable.ic_profile);

        // An empty listener is enough, because an AlertDialog closes itself after a button's click
        // handler returns.
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        /*show the alert message*/
        alertDialog.show();

    }

    /*method for displaying the alert dialog
     *with a message and icon passed in by the caller*/
    public void customAlertDialog(Context context, String title, int icon, String message, Boolean success) {
        /*instantiate alert dialog*/
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        /*set the title of the dialog*/
        alertDialog.setTitle(title);
        /*set the message*/
        alertDialog.setMessage(message);
        /*set the image*/
        alertDialog.setIcon(icon);
        /*set whether the dialog can be cancelled*/
        if (success != null) alertDialog.setCancelable(success);

        // The OK button still closes the dialog when setCancelable(false) is set. That flag only
        // blocks the back key and taps outside the dialog.
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // cancel() rather than dismiss(), so any cancel listener on the dialog also runs.
                alertDialog.cancel();
            }
        });
        /*show the alert message*/
        alertDialog.show();

    }
}
