/*
 * Handles incoming push payloads as JobIntentService work. Each job reads the notification fields
 * from the intent extras, rebroadcasts them inside the app, and posts a system notification unless
 * the user has turned notifications off. Sound, vibration and lights come from per-user
 * SharedPreferences files whose names end with the user_id kept in the default preferences. A
 * "condition" flag in the default preferences picks the path: when it is set, the notification
 * opens NotifyActivity with the message and link; otherwise it opens LoginActivity and uses only a
 * default tone. The payload fields are instance fields that each job overwrites before use.
 */
package com.torvobex.parent.GCM;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.JobIntentService;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.torvobex.parent.R;
import com.torvobex.parent.activity.LoginActivity;
import com.torvobex.parent.activity.NotificationFragment;
import com.torvobex.parent.activity.NotifyActivity;

import java.util.Date;

public class GCMIntentService extends JobIntentService {
    String Type;
    /**
     * Replaced with a seconds-based value before every notify, so the starting value 1000 is never
     * posted.
     */
    int NOTIFICATION_ID = 1000;
    DataInsert datainsert;
    NotificationManager mNotificationManager;
    String message;
    String message_date;
    String message_id;
    String message_time;
    String notification_android_link;
    String user_id;

    /**
     * JobIntentService requires every enqueue for this class to use this same job id.
     */
    public static final int JOB_ID = 1;
    NotificationCompat.Builder builder;
    /**
     * This id also serves as the notification channel id on Android O and later.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "10001";

    public static void enqueueWork(Context context, Intent work) {
        // Keeps the service class and JOB_ID paired for every caller.
        enqueueWork(context, GCMIntentService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        final Bundle extras = intent.getExtras();
        Log.e("recieved", extras.toString() + "");
        // An empty bundle skips all work but still reaches completeWakefulIntent below.
        if (!extras.isEmpty()) { // has effect of unparcelling Bundle
            message_id = extras.getString("notification_id");
            message = extras.getString("message");
            Type = extras.getString("type");
            message_date = extras.getString("message_date");
            message_time = extras.getString("message_time");
            notification_android_link = extras.getString("notification_android_link");
            user_id = extras.getString("user_id");
            // A missing or empty message drops the push: there is no broadcast and no
            // notification.
            if (!TextUtils.isEmpty(message)) {
                Log.e("GCM Message", message + "0000" + Type + "usetrid" + user_id + "timeee" + message_time + "notification_android_link" + notification_android_link);
                Log.e(message_time + message_date + message + Type, "GCm valuessssss");

                Intent intent1 = new Intent();
                // Broadcast with action "get_msg_count", limited to this app's package so no other
                // app's receiver gets the payload.
                intent1.setAction("get_msg_count");
                intent1.setPackage(getPackageName());
                intent1.putExtra("message", message);
                intent1.putExtra("message_id", message_id);
                intent1.putExtra("message_type", Type);
                intent1.putExtra("message_date", message_date);
                intent1.putExtra("message_time", message_time);
                intent1.putExtra("notify_link", notification_android_link);
                // Sent before the enable check, so in-app receivers get every push even when
                // system notifications are off.
                sendBroadcast(intent1);
                // Reads notification_enable from a per-user file. When no user_id is stored, the
                // file name ends in "null", and a missing key counts as enabled.
                boolean NotificationEnable = this.getSharedPreferences("Notification_Enable_Pref" + PreferenceManager.getDefaultSharedPreferences(this).getString("user_id", null), Context.MODE_PRIVATE).getBoolean("notification_enable", true);
                if (NotificationEnable) {
                    sendNotification(message, Type,notification_android_link);
                }
            }
        }
        // Runs on every path, including empty bundles and empty messages, so GCMBroadcastReceiver
        // always gets the intent back.
        GCMBroadcastReceiver.completeWakefulIntent(intent);


    }


    private void sendNotification(String msg, String Type, String link) {
        mNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to false, so until "condition" is stored, every push takes the LoginActivity
        // branch.
        boolean condition = preferences.getBoolean("condition", false);
        String founduser_id = preferences.getString("", null);
        if (condition) {

            Log.e("found", "fafsafasf");
            NotificationFragment frg = new NotificationFragment();
            Log.e("visibiliyintentservice", "" + frg.visibilitystatus());
            // visibilitystatus is asked of a newly built fragment, not of one on screen. When it
            // returns true, nothing is posted on this branch.
            if (!frg.visibilitystatus()) {
                try {
                    Intent intent = new Intent(getApplicationContext(), NotifyActivity.class);


                    // A push without a link passes a null link on; NotifyActivity then opens the
                    // notification list.
                    Log.e("linkkkk", "" + link);
                    intent.putExtra("notify_link", link);
                    intent.putExtra("message", msg);

                        Log.e("notification_android_link", "" + link);

                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent. Each post
                    // therefore replaces the extras that any earlier notification from this branch
                    // would deliver.
                    PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_launcherr)

                                    .setContentTitle("Parent App")
                                    .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                                    .setContentText(msg);

                    mBuilder.setContentIntent(contentIntent);
// Dismiss Notification
                    mBuilder.setAutoCancel(true);
                    // From Android O on, a notification needs a channel. Creating the channel
                    // again with the same id keeps the existing one, and its settings then govern
                    // sound and lights in place of the builder's.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        int importance = NotificationManager.IMPORTANCE_HIGH;

                        NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME", importance);
                        notificationChannel.enableLights(true);
                        notificationChannel.setLightColor(Color.RED);
                        mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);

                        mNotificationManager.createNotificationChannel(notificationChannel);
                    }
                    // A null Type throws here; the catch below logs it, and no notification is
                    // posted.
                    if (Type.equals("danger")) {
                        String user_id = PreferenceManager.getDefaultSharedPreferences(this).getString("user_id", null);
                        SharedPreferences prefs_tone = this.getSharedPreferences("Notification_pref_emergency" + user_id, Context.MODE_PRIVATE);
                        String ringtone = prefs_tone.getString("notificationtone", null);
                        SharedPreferences prefs_toneSet = this.getSharedPreferences("Notification_pref_emergency" + user_id, Context.MODE_PRIVATE);
                        boolean notification_tone_set = prefs_toneSet.getBoolean("notification_tone_set", false);
                        SharedPreferences vibration_pref = this.getSharedPreferences("Notification_pref_vibration" + user_id, Context.MODE_PRIVATE);
                        boolean notification_vibration = vibration_pref.getBoolean("notification_vibration", true);
                        // When notification_tone_set is true, the stored notificationtone string
                        // is parsed as the sound URI; otherwise the bundled ring_alert resource
                        // plays.
                        if (notification_tone_set) {
                            mBuilder.setSound(Uri.parse(ringtone));
                        } else {
                            mBuilder
                                    .setSound(Uri
                                            .parse("android.resource://" + getPackageName() + "/" + R.raw.ring_alert));
                        }
                        if (notification_vibration) {
                            // Vibration pattern: wait 1 ms, then vibrate for 1500 ms.
                            long[] pattern = {1, 1500};
                            mBuilder.setVibrate(pattern);
                        }
                        // Red light, 3000 ms on and 3000 ms off.
                        mBuilder.setLights(Color.RED, 3000, 3000);
                    } else {
                        String user_id = PreferenceManager.getDefaultSharedPreferences(this).getString("user_id", null);
                        // Normal pushes read their tone settings from the Notification_pref_normal
                        // file but share the vibration file with danger pushes.
                        SharedPreferences prefs_tone = this.getSharedPreferences("Notification_pref_normal" + user_id, Context.MODE_PRIVATE);
                        String ringtone = prefs_tone.getString("notificationtone", null);
                        SharedPreferences prefs_toneSet = this.getSharedPreferences("Notification_pref_normal" + user_id, Context.MODE_PRIVATE);
                        boolean notification_tone_set = prefs_toneSet.getBoolean("notification_tone_set", false);
                        SharedPreferences vibration_pref = this.getSharedPreferences("Notification_pref_vibration" + user_id, Context.MODE_PRIVATE);
                        boolean notification_vibration = vibration_pref.getBoolean("notification_vibration", true);
                        // Uses the stored tone when one is set, otherwise the bundled blop sound.
                        if (notification_tone_set) {
                            mBuilder.setSound(Uri.parse(ringtone));
                        } else {
                            mBuilder
                                    .setSound(Uri
                                            .parse("android.resource://" + getPackageName() + "/" + R.raw.blop));
                        }
                        if (notification_vibration) {
                            long[] pattern = {1, 1500};
                            mBuilder.setVibrate(pattern);
                        }
                        // Green light, with the same 3000 ms on and off timing.
                        mBuilder.setLights(Color.GREEN, 3000, 3000);
                    }
                    Date now = new Date();

                    // Folds seconds since the epoch into int range. For example, getTime() of
                    // 5,000,123,456 ms gives 5,000,123 s, which is below Integer.MAX_VALUE, so the
                    // id is 5,000,123. Two pushes in the same second get the same id, and the
                    // later one replaces the earlier notification.
                    NOTIFICATION_ID = (int) (now.getTime() / 1000L % Integer.MAX_VALUE);
                    mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("errrrrrrrrrrrrrrrr", "founddddddddinsideNotifyactivity");
                }
            }
        } else {
            Log.e("foundddd11111elseeeeee", "founddddddddinsideNotifyactivity");

            try {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The intent carries no extras, so tapping this notification only opens
                // LoginActivity.
                PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                        intent, 0);

                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                        this).setSmallIcon(R.drawable.ic_launcherr)
                        .setContentTitle("Parent App")
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(msg)).setContentText(msg);
                mBuilder.setContentIntent(contentIntent);

                mBuilder.setAutoCancel(true);

                // On this branch only the type picks the sound: ring_alert for "danger", blop
                // otherwise. No stored tone or vibration preference is consulted.
                if (Type.equals("danger")) {

                    mBuilder.setSound(Uri.parse("android.resource://"
                            + getPackageName() + "/" + R.raw.ring_alert));
                } else {

                    mBuilder.setSound(Uri.parse("android.resource://"
                            + getPackageName() + "/" + R.raw.blop));
                }
                Date now = new Date();

                // Uses the same seconds-based id as the other branch.
                NOTIFICATION_ID = (int) (now.getTime() / 1000L % Integer.MAX_VALUE);
                mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
