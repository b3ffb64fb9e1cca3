/*
 * Opens RegisterActivity from the intent that MainActivity started when its new-account button was
 * tapped, fills the three fields and taps register. Each outcome is checked in the msg text, the
 * latest toast, whether the activity is finishing, and accounts.properties, which holds each
 * registered account's SHA1.
 */
package com.application.mps;

import static com.application.mps.ScreensTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.application.mps.util.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Registering an account from the first screen's new-account button. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private RegisterActivity register;

    @Before
    public void openFromTheFirstScreen() throws Exception {
        Device.standIns();
        MainActivity main = Device.startApp().get();
        tap(main, R.id.new_account);
        // The activity is built from the intent MainActivity actually started, so it receives
        // whatever that screen puts in the intent.
        register = Robolectric.buildActivity(RegisterActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private void fill(String account, String password, String confirm) {
        ((EditText) register.findViewById(R.id.account)).setText(account);
        ((EditText) register.findViewById(R.id.password)).setText(password);
        ((EditText) register.findViewById(R.id.confirm)).setText(confirm);
        // tap idles the main looper, so checks made before any request, such as password length,
        // are visible as soon as fill returns; server replies still have to be waited for.
        tap(register, R.id.register);
    }

    private String message() {
        return ((TextView) register.findViewById(R.id.msg)).getText().toString();
    }

    @Test
    public void aNewAccountIsRegisteredOnceWithItsSha1() throws Exception {
        fill("visitor7", "password7", "password7");
        Device.await(register::isFinishing);
        assertEquals(register.getString(R.string.register_success), ShadowToast.getTextOfLatestToast());
        // The stored value is the SHA1 of the password as Utility.hashToString computes it, not
        // the password itself.
        assertEquals(Utility.hashToString("SHA1", "password7"), Device.read("accounts.properties").getProperty("visitor7"));

        // Calling the @Before method again runs standIns and opens a new RegisterActivity, because
        // the old one is finishing.
        openFromTheFirstScreen();
        // The account is written again after standIns runs once more, so the duplicate check below
        // has it to find either way.
        Device.set("accounts.properties", "visitor7", Utility.hashToString("SHA1", "password7"));
        fill("visitor7", "password8", "password8");
        Device.await(() -> !message().isEmpty());
        assertEquals(register.getString(R.string.error_201), message());
        fill("v!", "password8", "password8");
        // The message still shows error_201 at this point, so the test waits for the exact
        // error_202 text instead of a non-empty one.
        Device.await(() -> message().equals(register.getString(R.string.error_202)));
        assertFalse(register.isFinishing());
    }

    @Test
    public void shortOrDifferentPasswordsReachNoServer() throws Exception {
        fill("visitor8", "pass8", "pass8");
        // A five-character password is refused locally; the message is already set when tap
        // returns, with no wait.
        assertEquals(register.getString(R.string.password_short), message());
        fill("visitor8", "password8", "password9");
        assertEquals(register.getString(R.string.password_different), message());
        // The pause and idle give any stray request time to land before the test checks that no
        // visitor8 account was written.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(Device.read("accounts.properties").getProperty("visitor8"));
        assertFalse(register.isFinishing());
    }
}
