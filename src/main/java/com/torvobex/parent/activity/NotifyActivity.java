package com.torvobex.parent.activity;

import android.os.Bundle;

import com.torvobex.parent.R;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Opened from a posted notification with "notify_link" and "message": the main screen with the
 * linked screen in its container (the notification list when the link names none), and the
 * message shown over it.
 */
public class NotifyActivity extends MainActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs only on first creation: after recreation the restored screen stays and the
        // message is not shown again.
        if (savedInstanceState == null) {
            // super.onCreate has already put home in container_body; the link's screen or the list
            // replaces it.
            if (!NotificationFragment.openLink(this, getIntent().getStringExtra("notify_link"))) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container_body, new NotificationFragment()).commit();
            }
            new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText(getString(R.string.home_notification))
                    .setContentText(getIntent().getStringExtra("message"))
                    .show();
        }
    }
}
