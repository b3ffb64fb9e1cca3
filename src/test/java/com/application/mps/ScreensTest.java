/*
 * Provides helpers that other test classes also import: open builds a fully set-up activity, tap
 * clicks a view and drains the main looper, fragmentIn reads the fragment held in fragment_layout,
 * and started pops the next started activity's class. The tests check each screen's starting
 * visibility and selected tabs. They check that SelectActivity starts at most one tool until it
 * resumes, and that each tool screen's menu switches screens, goes home and logs out.
 */
package com.application.mps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.application.mps.fragment.HeatIndexFragment;
import com.application.mps.fragment.TempConvertFragment;
import com.application.mps.fragment.WeatherCurrentFragment;
import com.application.mps.fragment.WeatherListFragment;
import com.application.mps.fragment.WindChillFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The screens open with their layouts and fragments, and move between each other. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void standIns() throws Exception {
        Device.standIns();
    }

    static <T extends Activity> T open(Class<T> activityClass) {
        // setup() runs create, start and resume and makes the activity visible, so isShown and
        // click listeners behave as on a device.
        return Robolectric.buildActivity(activityClass).setup().get();
    }

    static void tap(Activity activity, int id) {
        // performClick runs the listener at once; idling the main looper then runs what it posted,
        // such as committed fragment transactions.
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Class<?> fragmentIn(Activity activity) {
        // Throws a NullPointerException if fragment_layout holds no fragment.
        return activity.getFragmentManager().findFragmentById(R.id.fragment_layout).getClass();
    }

    static String started(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so a second call sees only
        // activities started later; null means none was started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void eachScreenOpensWithItsLayoutAndFragments() {
        // The login form starts hidden (GONE) on the first screen.
        assertEquals(View.GONE, open(MainActivity.class).findViewById(R.id.login_layout).getVisibility());
        assertTrue(open(RegisterActivity.class).findViewById(R.id.register).isShown());

        WeatherActivity weather = open(WeatherActivity.class);
        assertEquals(WeatherCurrentFragment.class, fragmentIn(weather));
        assertTrue(weather.findViewById(R.id.today).isSelected());
        assertTrue(weather.findViewById(R.id.cambodia).isSelected());
        tap(weather, R.id.last_week);
        assertEquals(WeatherListFragment.class, fragmentIn(weather));
        tap(weather, R.id.today);
        tap(weather, R.id.search_btn);
        assertEquals(WeatherListFragment.class, fragmentIn(weather));
        // After Today and then search, the list fragment stays and Today is no longer selected.
        assertTrue(!weather.findViewById(R.id.today).isSelected());

        ConvertActivity convert = open(ConvertActivity.class);
        assertEquals(TempConvertFragment.class, fragmentIn(convert));
        tap(convert, R.id.wind_chill);
        assertEquals(WindChillFragment.class, fragmentIn(convert));
        tap(convert, R.id.heat_index);
        assertEquals(HeatIndexFragment.class, fragmentIn(convert));
        assertTrue(convert.findViewById(R.id.heat_index).isSelected());
        // Selecting heat_index clears the temp_convert tab.
        assertTrue(!convert.findViewById(R.id.temp_convert).isSelected());

        RateActivity rate = open(RateActivity.class);
        // The currency picker is INVISIBLE, not GONE, until currency_btn is tapped.
        assertEquals(View.INVISIBLE, rate.findViewById(R.id.select_layout).getVisibility());
        tap(rate, R.id.currency_btn);
        assertTrue(rate.findViewById(R.id.select_layout).isShown());
    }

    @Test
    public void selectOpensEachToolOncePerTap() {
        SelectActivity select = open(SelectActivity.class);
        tap(select, R.id.weather);
        tap(select, R.id.rate);
        // The second tap came before the screen resumed, so only the weather intent was queued,
        // and the next call finds none.
        assertEquals(WeatherActivity.class.getName(), started(select));
        assertNull(started(select));

        // Calling onResume directly, as when returning to the screen, allows one more start.
        select.onResume();
        tap(select, R.id.rate);
        assertEquals(RateActivity.class.getName(), started(select));
        select.onResume();
        tap(select, R.id.conversion);
        assertEquals(ConvertActivity.class.getName(), started(select));
    }

    @Test
    public void menusSwitchScreensGoHomeAndLogOut() {
        // Each row lists the screen, then pairs of a menu item id and the activity that item
        // opens.
        Object[][] screens = {
                {WeatherActivity.class, R.id.rate, RateActivity.class, R.id.conversion, ConvertActivity.class},
                {RateActivity.class, R.id.weather, WeatherActivity.class, R.id.conversion, ConvertActivity.class},
                {ConvertActivity.class, R.id.weather, WeatherActivity.class, R.id.rate, RateActivity.class}};
        for (Object[] screen : screens) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> own = (Class<? extends Activity>) screen[0];

            Activity activity = open(own);
            View menu = activity.findViewById(R.id.menu_layout);
            assertEquals(View.INVISIBLE, menu.getVisibility());
            tap(activity, R.id.menu_btn);
            assertTrue(menu.isShown());
            // i steps over the pairs: i=1 taps screen[1] and expects screen[2]; i=3 taps screen[3]
            // and expects screen[4].
            for (int i = 1; i < screen.length; i += 2) {
                // A new activity is opened for each item, because the previous one is finishing.
                activity = open(own);
                tap(activity, (Integer) screen[i]);
                assertEquals(((Class<?>) screen[i + 1]).getName(), started(activity));
                assertTrue(activity.isFinishing());
                // a second tap while the screen changes opens nothing
                tap(activity, R.id.logout);
                assertNull(started(activity));
            }

            activity = open(own);
            tap(activity, R.id.home_btn);
            assertTrue(activity.isFinishing());
            // Home finishes the screen without starting another.
            assertNull(started(activity));

            activity = open(own);
            tap(activity, R.id.logout);
            // Logout starts MainActivity and finishes the tool screen.
            assertEquals(MainActivity.class.getName(), started(activity));
            assertTrue(activity.isFinishing());
        }
    }
}
