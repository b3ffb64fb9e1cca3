package com.application.mps;

import static com.application.mps.ScreensTest.started;
import static com.application.mps.ScreensTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Looper;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.application.mps.util.ApiManager;
import com.application.mps.util.CustomCallBack;
import com.application.mps.util.Utility;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** The first screen: start-up, the update prompt, the page-to-app bridge, links and the login form. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private MainActivity main;
    private WebView web;

    @Before
    public void standIns() throws Exception {
        Device.standIns();
    }

    /** Starts the app as the launcher does and waits for the page view's first load. */
    private ShadowWebView start() throws Exception {
        // startApp resets Utility.mApiIndex and mApiServer, so each call chooses a domain from
        // scratch.
        main = Device.startApp().get();
        web = (WebView) main.findViewById(R.id.web_view);
        return shadowOf(web);
    }

    /**
     * onConsoleMessage receives the text as if the page had logged it, with a fixed source URL and
     * line.
     */
    static void console(WebView web, String json) {
        shadowOf(web).getWebChromeClient().onConsoleMessage(
                new ConsoleMessage(json, "http://krain99-a.example/", 1, ConsoleMessage.MessageLevel.LOG));
    }

    @Test
    public void startUpLoadsTheFirstDomainThatKeepsTheSession() throws Exception {
        ShadowWebView page = start();
        // The first domain loads with an App-Name header holding the app's name and version, and
        // no dialog is shown.
        assertEquals("http://krain99-a.example", page.getLastLoadedUrl());
        assertEquals(Collections.singletonMap("App-Name", "Android-krain99-1.13"), page.getLastAdditionalHttpHeaders());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // the primary version host down, the backup answers; the first domain's session fails
        Device.set("servers.properties", "status.api-primary.example", "503");
        Device.set("servers.properties", "status.krain99-a.example", "503");
        // Start-up moves past the failing first domain to the second, and the index becomes 1.
        assertEquals("http://krain99-b.example", start().getLastLoadedUrl());
        assertEquals(1, Utility.mApiIndex);

        // a 401 on the last domain leaves the app on it
        Device.set("servers.properties", "status.krain99-b.example", "401");
        // The server is cleared by hand instead of through startApp, so mApiIndex stays at 1 and
        // only the last domain is tried.
        Utility.mApiServer = null;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.await(() -> "http://krain99-b.example".equals(Utility.mApiServer));
        // The half-second sleep and extra idle give a late answer time to arrive before checking
        // that no page was loaded.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf((WebView) main.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals(1, Utility.mApiIndex);
    }

    @Test
    public void aNewerVersionPromptsAnUpdate() throws Exception {
        // A server version above the app's 1.13 makes start-up show the update dialog with its
        // positive button visible.
        Device.set("servers.properties", "version", "1.14k");
        start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.update_message), shadowOf(dialog).getMessage().toString());
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isShown());

        // With force set to 1, the positive button is hidden; the negative one opens the download
        // link and finishes the activity.
        Device.set("servers.properties", "force", "1");
        start();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isShown());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent update = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals("http://krain99-a.example/download/krain99.apk", update.getDataString());
        assertTrue(main.isFinishing());
    }

    @Test
    public void thePageTalksToTheAppThroughTheConsole() throws Exception {
        ShadowWebView page = start();
        // The login form is made visible first so the userID message can be seen hiding it.
        main.findViewById(R.id.login_layout).setVisibility(View.VISIBLE);
        // the token that the push SDK holds
        Device.await(() -> Utility.getDeviceToken() != null);
        final String token = Utility.getDeviceToken();
        console(web, "{\"userID\":\"visitor1\",\"webSite\":\"WEATHERFORECAST\"}");
        // idleFor moves the looper clock forward 500 ms so that delayed work posted by the message
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, main.findViewById(R.id.login_layout).getVisibility());
        Device.await(() -> token.equals(read("tokens.properties", "visitor1@WEATHERFORECAST")));

        // Status 200 with visitor 1 starts SelectActivity; status 103 puts the error_103 text in
        // the msg view.
        console(web, "{\"status\":\"200\",\"visitor\":\"1\"}");
        assertEquals(SelectActivity.class.getName(), started(main));
        console(web, "{\"status\":\"103\"}");
        assertEquals(main.getString(R.string.error_103), ((TextView) main.findViewById(R.id.msg)).getText().toString());

        // versionId names an element id, and the app answers with a jQuery call that appends its
        // version to that element.
        console(web, "{\"versionId\":\"app-version\"}");
        assertEquals("javascript:jQuery(\"#app-version\").append('1.13');", page.getLastLoadedUrl());

        // mSoundPool is private, so it is read by reflection to check which raw sounds were
        // played.
        ShadowSoundPool sounds = shadowOf((android.media.SoundPool) ReflectionHelpers.getField(main, "mSoundPool"));
        console(web, "{\"bacSoundType\":\"notice\"}");
        assertTrue(sounds.wasResourcePlayed(R.raw.notice));
        // A comma list plays its sounds one after another: alert at once, ring only after the
        // looper moves 300 ms on.
        console(web, "{\"whrSoundType\":\"alert,ring\"}");
        assertTrue(sounds.wasResourcePlayed(R.raw.alert));
        assertFalse(sounds.wasResourcePlayed(R.raw.ring));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(sounds.wasResourcePlayed(R.raw.ring));

        // a name the app has no sound for is passed over
        sounds.clearPlayed();
        // clearPlayed ran first, so a ring found here comes from this message alone.
        console(web, "{\"whrSoundType\":\"siren,ring\"}");
        assertTrue(sounds.wasResourcePlayed(R.raw.ring));
    }

    /** A refused call is told once, and a refused version host not while the backup is asked. */
    @Test
    public void aRefusedCallIsToldOnce() throws Exception {
        // The primary version host refuses; the callback records one "name success code" line per
        // reported result.
        Device.set("servers.properties", "status.api-primary.example", "401");
        final List<String> results = new ArrayList<>();
        CustomCallBack callBack = new CustomCallBack();
        callBack.setApiCallback((isSuccess, apiName, code) -> results.add(apiName + " " + isSuccess + " " + code));
        ApiManager api = new ApiManager(RuntimeEnvironment.getApplication(), callBack);
        // Expected: get_version succeeds through the backup, then keep_session follows, with no
        // line for the refused primary.
        api.getVersion(true);
        Device.await(() -> results.contains("keep_session true "));
        assertEquals(Arrays.asList("get_version true ", "keep_session true "), results);

        // Now the API domain itself refuses, so register_account must report one failure with code
        // 401.
        Device.set("servers.properties", "status.krain99-a.example", "401");
        results.clear();
        api.registerAccount("visitor9", "password9");
        // Waits for the first report; the single-element assertion then shows no second report
        // arrived by that point.
        Device.await(() -> !results.isEmpty());
        assertEquals(Collections.singletonList("register_account false 401"), results);
    }

    /**
     * Wraps Device.read so it can be used inside a BooleanSupplier lambda, which cannot throw
     * checked exceptions.
     */
    static String read(String file, String key) {
        try {
            return Device.read(file).getProperty(key);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void linksDownloadsCertificatesAndBack() throws Exception {
        ShadowWebView page = start();
        WebViewClient client = page.getWebViewClient();
        // An itms-services link is claimed as handled, yet no activity is started.
        assertTrue(client.shouldOverrideUrlLoading(web, "itms-services://?action=download-manifest"));
        assertNull(started(main));
        // An apiapp link is claimed and handed out as an intent carrying the link.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://krain99-a.example/mobile/apiapp/mpsb/1"));
        assertEquals("http://krain99-a.example/mobile/apiapp/mpsb/1", shadowOf(main).getNextStartedActivity().getDataString());
        // Returning false lets the WebView load index.jsp itself.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://krain99-a.example/index.jsp"));

        // A download starts an activity with the file URL instead of loading it in the WebView.
        page.getDownloadListener().onDownloadStart("http://krain99-a.example/a.pdf", "", "", "application/pdf", 1);
        assertEquals("http://krain99-a.example/a.pdf", shadowOf(main).getNextStartedActivity().getDataString());

        final StringBuilder answers = new StringBuilder();
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.append("proceed ");
            }

            @Override
            public void cancel() {
                answers.append("cancel ");
            }
        };
        // Each SSL error shows a dialog; positive proceeds and negative cancels, in that order, so
        // the answers read "proceed cancel ".
        for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            client.onReceivedSslError(web, handler, new SslError(SslError.SSL_UNTRUSTED, (android.net.http.SslCertificate) null, "https://krain99-a.example"));
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("proceed cancel ", answers.toString());

        // When the page can go back, back steps the WebView back instead of finishing the
        // activity.
        page.setCanGoBack(true);
        main.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(main.isFinishing());
    }

    @Test
    public void theLoginFormSendsItsFieldsToThePage() throws Exception {
        ShadowWebView page = start();
        main.findViewById(R.id.login_layout).setVisibility(View.VISIBLE);
        // onPageFinished is called by hand, and the wait ends once the captcha view has a
        // background.
        page.getWebViewClient().onPageFinished(web, "http://krain99-a.example");
        Device.await(() -> main.findViewById(R.id.captcha).getBackground() != null);

        ((EditText) main.findViewById(R.id.account)).setText("visitor1");
        ((EditText) main.findViewById(R.id.password)).setText("secret123");
        ((EditText) main.findViewById(R.id.code)).setText("4711");
        // Login packs the three fields and the current language into JSON, quotes it as a string
        // literal and loads it as a javascript call.
        tap(main, R.id.login);
        JSONObject data = new JSONObject().put("account", "visitor1").put("password", "secret123")
                .put("capcha", "4711").put("lang", "en");
        assertEquals("javascript:bridgeAndroidRegister(" + JSONObject.quote(data.toString()) + ")", page.getLastLoadedUrl());
        // The captcha image is also kept in Utility.
        assertNotNull(Utility.getCaptchaBitmap());
    }
}
