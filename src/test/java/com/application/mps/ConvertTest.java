/*
 * Drives the conversion screen through its temperature, wind-chill and heat-index tabs. Each step
 * selects unit buttons, types into fields and taps convert, then checks the shown values or the
 * latest toast. The expected numbers are worked examples of the standard formulas. Several steps
 * pause and resume the screen to check that the chosen unit is kept.
 */
package com.application.mps;

import static com.application.mps.ScreensTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The three tabs of the conversion screen. */
@RunWith(RobolectricTestRunner.class)
public class ConvertTest {

    /**
     * JUnit makes a new instance for each test, so every test gets a freshly set-up screen from
     * this field.
     */
    private final ActivityController<ConvertActivity> screen = Robolectric.buildActivity(ConvertActivity.class).setup();
    private final ConvertActivity convert = screen.get();

    private void type(int id, String text) {
        EditText edit = (EditText) convert.findViewById(id);
        // the device focuses the field that is typed in
        shadowOf(convert).setCurrentFocus(edit);
        edit.setText(text);
    }

    private String shown(int id) {
        return ((TextView) convert.findViewById(id)).getText().toString();
    }

    @Test
    public void temperatureShowsAllFourScales() {
        // 212 F gives C = (212 - 32) * 5/9 = 100, K = 100 + 273.15 = 373.15 and R = 212 + 459.67 =
        // 671.67.
        type(R.id.temp_edit, "212");
        tap(convert, R.id.convert);
        assertEquals("212", shown(R.id.fahrenheit_value));
        assertEquals("100", shown(R.id.celsius_value));
        assertEquals("373.15", shown(R.id.kelvin_value));
        assertEquals("671.67", shown(R.id.rankine_value));

        // the same text read as Rankine, then as Kelvin
        tap(convert, R.id.rankine);
        // Read as 212 R: F = 212 - 459.67 = -247.67.
        tap(convert, R.id.convert);
        assertEquals("-247.67", shown(R.id.fahrenheit_value));
        tap(convert, R.id.kelvin);
        // a lone minus sign is no number yet, and the chosen unit outlasts a pause
        type(R.id.temp_edit, "-");
        // Pause then resume mimics leaving the screen and coming back; the selection checks after
        // it show that Kelvin survived.
        screen.pause().resume();
        assertTrue(convert.findViewById(R.id.kelvin).isSelected());
        assertFalse(convert.findViewById(R.id.fahrenheit).isSelected());
        type(R.id.temp_edit, "212");
        tap(convert, R.id.convert);
        // Read as 212 K: C = 212 - 273.15 = -61.15.
        assertEquals("-61.15", shown(R.id.celsius_value));

        // After clear there is no number to convert, so convert must not bring back -61.15 and
        // Celsius reads 0.
        tap(convert, R.id.clear);
        tap(convert, R.id.convert);
        assertEquals("0", shown(R.id.celsius_value));
    }

    @Test
    public void windChillChecksItsRanges() {
        // With only a temperature and no wind speed, convert raises no toast and leaves the result
        // at 0.
        tap(convert, R.id.wind_chill);
        type(R.id.temp_edit, "14");
        tap(convert, R.id.convert);
        assertNull(ShadowToast.getLatestToast());
        assertEquals("0", shown(R.id.fahrenheit_value));

        // Each row holds temperature, wind, temperature unit id, wind unit id and the expected
        // toast text; ids are turned into strings so one String[][] holds them all. In each row
        // one input is out of range for its unit while the other is valid.
        String[][] outOfRange = {
                {"51", "10", "" + R.id.fahrenheit, "" + R.id.mph, convert.getString(R.string.fahrenheit_50_error)},
                {"11", "10", "" + R.id.celsius, "" + R.id.mph, convert.getString(R.string.celsius_10_error)},
                {"5", "111", "" + R.id.celsius, "" + R.id.mph, convert.getString(R.string.mph_error)},
                {"5", "96", "" + R.id.celsius, "" + R.id.knots, convert.getString(R.string.knots_error)},
                {"5", "50", "" + R.id.celsius, "" + R.id.m_s, convert.getString(R.string.ms_error)},
                {"5", "178", "" + R.id.celsius, "" + R.id.k_h, convert.getString(R.string.kh_error)}};
        // Units are tapped before typing so each row's numbers are read in that row's units.
        for (String[] input : outOfRange) {
            tap(convert, Integer.parseInt(input[2]));
            tap(convert, Integer.parseInt(input[3]));
            type(R.id.temp_edit, input[0]);
            type(R.id.wind_edit, input[1]);
            tap(convert, R.id.convert);
            assertEquals(input[4], ShadowToast.getTextOfLatestToast());
        }

        // 14 F in a 20 mph wind feels like -3.63 F
        tap(convert, R.id.fahrenheit);
        tap(convert, R.id.mph);
        type(R.id.temp_edit, "14");
        type(R.id.wind_edit, "20");
        tap(convert, R.id.convert);
        // The standard wind-chill formula gives 35.74 + 0.6215*14 - 35.75*20^0.16 +
        // 0.4275*14*20^0.16 ≈ 44.44 - 57.74 + 9.67 ≈ -3.63 F, and (-3.63 - 32) * 5/9 ≈ -19.79 C.
        assertEquals("-3.63", shown(R.id.fahrenheit_value));
        assertEquals("-19.79", shown(R.id.celsius_value));
        // a lone sign or point is no number yet
        type(R.id.temp_edit, "-");
        type(R.id.wind_edit, ".");
        tap(convert, R.id.convert);
        // The previous result must stay, since neither field holds a number.
        assertEquals("-3.63", shown(R.id.fahrenheit_value));

        // The info button shows the info panel and the close button hides it again.
        tap(convert, R.id.info_btn);
        assertEquals(true, convert.findViewById(R.id.info_layout).isShown());
        tap(convert, R.id.close_btn);
        assertEquals(false, convert.findViewById(R.id.info_layout).isShown());
    }

    @Test
    public void heatIndexChecksItsRanges() {
        tap(convert, R.id.heat_index);
        // A temperature alone, with the humidity field empty, raises no toast.
        type(R.id.temp_edit, "90");
        tap(convert, R.id.convert);
        assertNull(ShadowToast.getLatestToast());

        // With a valid humidity, a 79 F temperature draws the Fahrenheit range error.
        type(R.id.humidity_edit, "50");
        type(R.id.temp_edit, "79");
        tap(convert, R.id.convert);
        assertEquals(convert.getString(R.string.fahrenheit_80_error), ShadowToast.getTextOfLatestToast());
        // Switching to Celsius must survive a pause and resume like the unit on the temperature
        // tab.
        tap(convert, R.id.celsius);
        screen.pause().resume();
        assertTrue(convert.findViewById(R.id.celsius).isSelected());
        assertFalse(convert.findViewById(R.id.fahrenheit).isSelected());
        // A lone minus sign is tried first and must not count as a number.
        type(R.id.temp_edit, "-");
        tap(convert, R.id.convert);
        // 26 C is about 78.8 F and draws the Celsius range error.
        type(R.id.temp_edit, "26");
        tap(convert, R.id.convert);
        assertEquals(convert.getString(R.string.celsius_27_error), ShadowToast.getTextOfLatestToast());
        // 32.2222 C is 90 F, within range, so only the humidity of 39 draws the error.
        type(R.id.temp_edit, "32.2222");
        type(R.id.humidity_edit, "39");
        tap(convert, R.id.convert);
        assertEquals(convert.getString(R.string.humidity_error), ShadowToast.getTextOfLatestToast());

        // 90 F (32.22 C) at 50 % feels like 94.6 F
        type(R.id.humidity_edit, "50");
        tap(convert, R.id.convert);
        // The heat-index regression at T = 90, RH = 50 sums to about 94.6 F, and (94.6 - 32) * 5/9
        // ≈ 34.78 C.
        assertEquals("94.6", shown(R.id.fahrenheit_value));
        assertEquals("34.78", shown(R.id.celsius_value));
    }
}
