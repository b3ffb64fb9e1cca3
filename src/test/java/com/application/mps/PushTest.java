package com.application.mps;

import static com.application.mps.MainScreenTest.console;
import static com.application.mps.MainScreenTest.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.webkit.WebView;

import com.application.mps.util.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Push registration at start, through the real SDK and the stand-in of the push service. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static void login(MainActivity main, String user) {
        console((WebView) main.findViewById(R.id.web_view), "{\"userID\":\"" + user + "\",\"webSite\":\"WEATHERFORECAST\"}");
    }

    @Test
    public void theDeviceTokenIsBoundAtLoginAndTheStoredOneWhenRegistrationFails() throws Exception {
        Device.standIns();
        Utility.setDeviceToken("");
        MainActivity main = Device.startApp().get();
        Device.await(() -> Utility.getDeviceToken() == null || !Utility.getDeviceToken().isEmpty());
        final String token = Utility.getDeviceToken();
        // the token that the stand-in gave this device
        assertEquals(true, Device.read("devices.properties").containsValue(token));
        login(main, "visitor2");
        Device.await(() -> token.equals(read("tokens.properties", "visitor2@WEATHERFORECAST")));

        // the push service refuses: no token, and the one stored at the earlier login is bound
        Device.set("servers.properties", "status.api.pushy.me", "503");
        Utility.setDeviceToken("");
        main = Device.startApp().get();
        Device.await(() -> Utility.getDeviceToken() == null || !Utility.getDeviceToken().isEmpty());
        assertNull(Utility.getDeviceToken());
        login(main, "visitor3");
        Device.await(() -> token.equals(read("tokens.properties", "visitor3@WEATHERFORECAST")));
    }
}
