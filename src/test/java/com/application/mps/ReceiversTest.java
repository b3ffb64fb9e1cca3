/*
 * Each test starts MainActivity, then drives the app's broadcast receivers through Robolectric
 * shadows. It fires the scheduled alarm's PendingIntent, sends CONNECTIVITY_ACTION after faking
 * network states, and broadcasts a "pushy.me" intent after setting the running tasks and the
 * screen state. Broadcasts are delivered on the main looper, so the helpers idle it before the
 * test checks toasts, loaded URLs or posted notifications.
 */
package com.application.mps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.os.PowerManager;
import android.webkit.WebView;

import com.application.mps.util.Utility;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The keep-session alarm, network changes and push messages, through the receivers the app registers. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private MainActivity main;

    @Before
    public void startApp() throws Exception {
        Device.standIns();
        main = Device.startApp().get();
    }

    @Test
    public void theAlarmKeepsTheSessionOnTheCurrentDomain() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        // Only the next scheduled alarm is examined; the test takes it to be the keep-session
        // alarm and checks its repeat interval.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarm.interval);
        // The first keepSession POST comes at start, so the list is cleared after it; the one
        // awaited next can then only come from firing the alarm.
        Device.await(() -> Device.REQUESTS.contains("POST krain99-a.example/mobile/api/keepSession"));
        Device.REQUESTS.clear();

        // Sending the alarm's PendingIntent simulates the alarm going off.
        alarm.operation.send();
        Device.await(() -> Device.REQUESTS.contains("POST krain99-a.example/mobile/api/keepSession"));
        // The request went to the current domain, and mApiServer holds it with http and no
        // trailing slash.
        assertEquals("http://krain99-a.example", Utility.mApiServer);
    }

    private void connectivity(boolean mobile, boolean wifi) {
        ConnectivityManager manager = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both the mobile and the Wi-Fi entry are set on every call, so a state left by the
        // previous call never shows through.
        int[] types = {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI};
        boolean[] connected = {mobile, wifi};
        for (int i = 0; i < 2; i++) {
            shadowOf(manager).setNetworkInfo(types[i], ShadowNetworkInfo.newInstance(
                    connected[i] ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                    types[i], 0, true, connected[i]));
        }
        // Changing the shadow's network info sends nothing by itself; the receiver runs only once
        // the broadcast is sent and the main looper is idled.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNetworkChangeIsToldAndReloadsThePage() {
        WebView web = (WebView) main.findViewById(R.id.web_view);
        web.loadUrl("http://krain99-a.example/index.jsp");
        connectivity(false, false);
        assertEquals(main.getString(R.string.network_disconnected), ShadowToast.getTextOfLatestToast());
        // Losing both networks only shows a toast; the page that was open stays loaded.
        assertEquals("http://krain99-a.example/index.jsp", shadowOf(web).getLastLoadedUrl());

        connectivity(true, false);
        assertEquals(main.getString(R.string.mobile_connected), ShadowToast.getTextOfLatestToast());
        // Regaining a network reloads the site root, whatever page was open before.
        assertEquals("http://krain99-a.example", shadowOf(web).getLastLoadedUrl());

        // The page is loaded again, so the next reload of the root can be told apart from the one
        // already seen.
        web.loadUrl("http://krain99-a.example/index.jsp");
        connectivity(false, true);
        assertEquals(main.getString(R.string.wifi_connected), ShadowToast.getTextOfLatestToast());
        assertEquals("http://krain99-a.example", shadowOf(web).getLastLoadedUrl());

        // a device with no mobile radio
        web.loadUrl("http://krain99-a.example/index.jsp");
        // A null entry models a device with no mobile network type. Wi-Fi is still connected from
        // the previous call, so the root is expected to reload without a failure on the missing
        // info.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://krain99-a.example", shadowOf(web).getLastLoadedUrl());
    }

    /** A push message arrives while the given app (or none: null) is in front and the screen is on or off. */
    private Notification push(String foregroundPackage, boolean screenOn) {
        // An empty task list means no app is in front; otherwise there is one task whose top
        // activity belongs to the given package.
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        if (foregroundPackage != null) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = new ComponentName(foregroundPackage, foregroundPackage + ".Activity");
            tasks.add(task);
        }
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
        shadowOf((PowerManager) main.getSystemService(Context.POWER_SERVICE)).setIsInteractive(screenOn);

        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling first makes the size check below count only the notification for this
        // message.
        notifications.cancelAll();
        main.sendBroadcast(new Intent("pushy.me").putExtra("message", "{\"message\":\"Storm warning\",\"warnSound\":\"1\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(notifications).size());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Krain99", shadowOf(notification).getContentTitle().toString());
        assertEquals("Storm warning", shadowOf(notification).getContentText().toString());
        // The content intent opens MainActivity; its saved intent names that class.
        assertEquals(MainActivity.class.getName(),
                shadowOf(shadowOf(notification.contentIntent).getSavedIntent()).getIntentClass().getName());
        return notification;
    }

    @Test
    public void aPushMessageIsNotifiedOnItsChannel() {
        // The notification is posted on channel "krain99_channel_1", and that channel exists with
        // the name "krain99".
        assertEquals("krain99_channel_1", push("com.other.app", false).getChannelId());
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("krain99", notifications.getNotificationChannel("krain99_channel_1").getName().toString());
    }

    /**
     * From API 26 the channel carries the sound, and the support library drops a notification's
     * own; a device on API 25 shows the app's choice of sound.
     */
    @Test
    public void theSoundDependsOnTheScreenAndTheAppInFront() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 25 (N_MR1) so the notification keeps its own sound; finally
        // restores it so later tests see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            String sound = "android.resource://" + BuildConfig.APPLICATION_ID + "/" + R.raw.notice;
            // The sound URI embeds this resource id, so if the ids are regenerated this check
            // fails first, before the URI comparisons.
            assertEquals(0x7f0c0001, R.raw.notice);
            assertEquals(sound, String.valueOf(push("com.other.app", false).sound));
            assertEquals(sound, String.valueOf(push(BuildConfig.APPLICATION_ID, false).sound));
            assertEquals(sound, String.valueOf(push("com.other.app", true).sound));
            assertEquals(sound, String.valueOf(push(null, true).sound));
            // Sound is set in every case but this one, where the screen is on and this app is in
            // front. With the screen off, the app in front makes no difference; with the screen
            // on, another app or no app in front still gets the sound.
            assertNull(push(BuildConfig.APPLICATION_ID, true).sound);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
