package com.application.mps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The start (README): Robolectric is the device. Starts the stand-ins, launches the activity that
 * the manifest declares as the launcher, lets its start-up calls finish and prints what the first
 * screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Device.standIns();
        Device.install();
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launch intent names the class only as a string, so it is loaded by reflection;
        // Class.forName returns Class<?>, hence the unchecked cast.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcherClass = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        // setup drives the activity through create, start, resume and becoming visible, so its
        // start-up code has run before the page is checked.
        Activity activity = Robolectric.buildActivity(launcherClass, launcher).setup().get();

        final ShadowWebView page = shadowOf((WebView) activity.findViewById(R.id.web_view));
        // await throws AssertionError on timeout; catching it lets the run still print the headers
        // and any dialog that is showing.
        try {
            Device.await(() -> page.getLastLoadedUrl() != null);
        } catch (AssertionError timedOut) {
            System.out.println("page view: nothing loaded");
        }
        System.out.println("page view: " + page.getLastLoadedUrl() + " " + page.getLastAdditionalHttpHeaders());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            StringBuilder buttons = new StringBuilder();
            // Only shown buttons are listed, so a dialog with its positive button hidden prints a
            // single label.
            for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
                if (dialog.getButton(which).isShown()) {
                    buttons.append(" [").append(dialog.getButton(which).getText()).append("]");
                }
            }
            System.out.println("dialog: " + shadowOf(dialog).getMessage() + buttons);
        }
    }
}
