package com.application.mps.util;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.application.mps.BuildConfig;
import com.application.mps.MainActivity;
import com.application.mps.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class PushyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        CustomCallBack customCallBack = new CustomCallBack();
        new ApiManager(context, customCallBack);
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        String msgString = "";

        // Extract the message
        if(intent.getStringExtra("message") != null)
            msgString = intent.getStringExtra("message");

        try {
            // Assuming it's a JSON object
            JSONObject msgObject = new JSONObject(msgString);

            // Default message
            String msg = "";

            // See if we were able to extract the message
            if (msgObject.has("message")) {
                // Try to extract the message field
                msg = msgObject.getString("message");

                sendNotification(context, msg, (msgObject.getString("warnSound").equals("1")), pm.isScreenOn());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendNotification(Context context, String message, boolean sound, boolean screenOn) {
        // Time-based id to avoid duplicate notifications
        int notificationID = (int) System.currentTimeMillis();
        int ledOnMS = 1000; //Number of millisecond to keep the LED on
        int ledOffMS = 1000; //Number of millisecond to keep the LED off
        int ledARGB = Color.RED; //This is the color of the light
        long vibrationPattern[] = {0, 400, 250, 400};
        Uri soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + R.raw.notice);

        final String notificationChannelId = BuildConfig.APPLICATION_ID.substring(20, BuildConfig.APPLICATION_ID.length()) + "_channel_1"; //id required for android o (26)
        final String notificationChannelName = BuildConfig.APPLICATION_ID.substring(20, BuildConfig.APPLICATION_ID.length());

        StringBuilder notificationTitleBuilder = new StringBuilder(BuildConfig.APPLICATION_ID.substring(20, BuildConfig.APPLICATION_ID.length()));
        String notificationTitle = String.valueOf(notificationTitleBuilder.replace(0, 1, String.valueOf(notificationTitleBuilder.charAt(0)).toUpperCase()));

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(notificationTitle);
        bigTextStyle.bigText(message);

        // Set the icon, scrolling text and timestamp
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, notificationChannelId)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(notificationTitle)
                .setContentText(message)
                .setLights(ledARGB, ledOnMS, ledOffMS)
                .setVibrate(vibrationPattern)
                .setStyle(bigTextStyle);

        // get foreground activity
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager.getRunningTasks(1);
        // no running task: no app of ours in front
        String activity = runningTaskInfoList.isEmpty() ? "" : runningTaskInfoList.get(0).topActivity.getPackageName();

        if(screenOn) {
            if(!BuildConfig.APPLICATION_ID.equals(activity) && sound) {
                builder.setSound(soundUri);
            }
        }
        else {
            if(sound)
                builder.setSound(soundUri);
        }

        // Add a pending intent to launch the notification
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class),
                                                                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        // Get the notification manager
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Android Oreo (26) prerequisites for notification channel
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Create Android o (26) notification channel
            NotificationChannel notificationChannel =
                    new NotificationChannel(notificationChannelId, notificationChannelName, NotificationManager.IMPORTANCE_DEFAULT);

            notificationManager.createNotificationChannel(notificationChannel); //creating channel
        }

        // Display notification
        notificationManager.notify(notificationID, builder.build());
    }
}
