/*
 * Checks that choosing a language from the main screen's list recreates the activity with
 * translated text, and that later screens and the login call follow the choice. pick opens the
 * list, clicks the row at an adapter position, idles the main looper so the recreation runs, and
 * waits for the new instance's page. sentLanguage taps login and reads the lang field out of the
 * javascript call that the app loads into the WebView. The test walks positions 1, 2, 3 and 0,
 * checking texts each time and the sent code for two of them.
 */
package com.application.mps;

import static com.application.mps.ScreensTest.open;
import static com.application.mps.ScreensTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The language list recreates the screens in the chosen language. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** What the login button sends to the page as the language. */
    private static String sentLanguage(MainActivity main) throws Exception {
        tap(main, R.id.login);
        String call = shadowOf((WebView) main.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The loaded URL has the form javascript:fn("..."), so the text between the first ( and
        // last ) is a JSON string literal; nextValue unquotes it to the inner JSON text, which is
        // parsed again to read lang.
        return new JSONObject(new JSONTokener(call.substring(call.indexOf('(') + 1, call.lastIndexOf(')'))).nextValue().toString()).getString("lang");
    }

    private static MainActivity pick(ActivityController<MainActivity> controller, int position) throws Exception {
        MainActivity main = controller.get();
        tap(main, R.id.language);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.language_view);
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // list has to be on screen before a row is clicked.
        assertTrue(list.isShown());
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // the app recreates the screen, which loads its page again
        shadowOf(Looper.getMainLooper()).idle();
        // controller.get() is read again because recreation puts a new activity instance behind
        // the controller.
        Device.awaitPage(controller.get());
        return controller.get();
    }

    @Test
    public void chineseVietnameseKhmerThenEnglish() throws Exception {
        Device.standIns();
        ActivityController<MainActivity> controller = Device.startApp();
        MainActivity first = controller.get();
        assertEquals("Login", text(first, R.id.login));

        MainActivity main = pick(controller, 1);
        // Recreation must yield a new instance, not update the old one in place.
        assertTrue(main != first);
        assertEquals("登录", text(main, R.id.login));
        assertEquals("注册新账号", text(main, R.id.new_account));
        // Row 1 shows that language's own name after the switch.
        assertEquals("中文", ((TextView) ((RecyclerView) main.findViewById(R.id.language_view))
                .findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.language)).getText().toString());
        // A freshly opened SelectActivity shows that the choice reaches screens started after the
        // switch.
        SelectActivity select = open(SelectActivity.class);
        assertEquals("天气", text(select, R.id.weather));
        assertEquals("汇率", text(select, R.id.rate));
        assertEquals("换算", text(select, R.id.conversion));

        main = pick(controller, 2);
        assertEquals("Đăng nhập", text(main, R.id.login));
        // Position 2 sends the code vn to the page.
        assertEquals("vn", sentLanguage(main));
        assertEquals("ចូល", text(pick(controller, 3), R.id.login));
        main = pick(controller, 0);
        assertEquals("Login", text(main, R.id.login));
        // Back at position 0, both the texts and the sent code return to English.
        assertEquals("en", sentLanguage(main));
        assertEquals("Weather", text(open(SelectActivity.class), R.id.weather));
    }
}
