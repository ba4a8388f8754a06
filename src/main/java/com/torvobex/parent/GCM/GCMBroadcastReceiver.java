package com.torvobex.parent.GCM;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives the push broadcast (com.google.android.c2dm.intent.RECEIVE) and hands its extras to
 * GCMIntentService, which releases the wake lock through completeWakefulIntent.
 */
public class GCMBroadcastReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the push message action is handed on; any other action enqueues no work.
        if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            GCMIntentService.enqueueWork(context, intent);
        }
    }
}
