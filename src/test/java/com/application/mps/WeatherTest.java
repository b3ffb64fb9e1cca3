/*
 * Seeds weather.properties with current conditions for locations 1 and 2 and 71 days of history
 * for location 1. It then opens WeatherActivity and checks the current view for each country and
 * the first and last dates listed for last week, last month, and a search after Today. List rows
 * are read by binding a freshly created holder, the same way RateTest reads its rows.
 */
package com.application.mps;

import static com.application.mps.ScreensTest.open;
import static com.application.mps.ScreensTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Today's weather and the history of each country, from the stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

    private WeatherActivity weather;

    private String text(int id) {
        return ((TextView) weather.findViewById(id)).getText().toString();
    }

    private int icon() {
        // The icon is identified by the resource id its background drawable was created from,
        // which the shadow records.
        return shadowOf(weather.findViewById(R.id.icon).getBackground()).getCreatedFromResId();
    }

    /** The dates of the listed days, once the list fragment shows its reply. */
    private String listedDays(int count) throws Exception {
        // The list view exists only once the list fragment is shown, and its adapter only once the
        // reply arrives, hence the null checks. Matching the count makes sure the reply for this
        // range, not an earlier one, is on screen.
        Device.await(() -> {
            RecyclerView list = (RecyclerView) weather.findViewById(R.id.weather_list_view);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == count;
        });
        RecyclerView list = (RecyclerView) weather.findViewById(R.id.weather_list_view);
        StringBuilder days = new StringBuilder();
        // Only the first and last rows are read, positions 0 and 6 for a count of 7. With a count
        // of 1, the same row is read twice, giving "d d".
        for (int i : new int[] {0, count - 1}) {
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(row, i);
            days.append(((TextView) row.itemView.findViewById(R.id.history_date)).getText()).append(' ');
        }
        return days.toString().trim();
    }

    @Test
    public void todayAndTheHistoryOfEachCountry() throws Exception {
        Device.standIns();
        // Fields are weather code, temperature, humidity and wind; code 0 is expected to show
        // icon_sun and code 1 icon_rain_big.
        Device.set("weather.properties", "current.1", "0,30,60%,N 5 km/h");
        Device.set("weather.properties", "current.2", "1,25,90%,S 20 km/h");
        // every day of the last ten weeks for Cambodia
        for (int day = 0; day <= 70; day++) {
            // The key counts days back from today; for example, day 12 gives "4,32,24,1.5,7 km/h".
            // Seventy days back covers both last week and the whole of last month.
            Device.set("weather.properties", "history.1." + day, (day % 8) + ",3" + (day % 10) + ",24,1.5,7 km/h");
        }
        Device.startApp();
        weather = open(WeatherActivity.class);
        Device.await(() -> text(R.id.temp).equals("30"));
        assertEquals(R.mipmap.icon_sun, icon());
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        // The current view's history_date shows today in dd/MM/yyyy.
        assertEquals(format.format(Calendar.getInstance().getTime()), text(R.id.history_date));
        assertEquals("60%", text(R.id.humidity));

        tap(weather, R.id.vietnam);
        Device.await(() -> text(R.id.temp).equals("25"));
        assertEquals(R.mipmap.icon_rain_big, icon());
        assertEquals("S 20 km/h", text(R.id.wind_info));
        tap(weather, R.id.cambodia);
        Device.await(() -> text(R.id.temp).equals("30"));

        // last week: Sunday to Saturday; last month: its first to its last day
        Calendar week = Calendar.getInstance();
        week.add(Calendar.WEEK_OF_YEAR, -1);
        // The week's first day depends on the default locale; with a Sunday start, this gives the
        // Sunday that began last week, and adding 6 days gives its Saturday.
        week.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        String sunday = format.format(week.getTime());
        week.add(Calendar.DATE, 6);
        tap(weather, R.id.last_week);
        assertEquals(sunday + " " + format.format(week.getTime()), listedDays(7));

        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, -1);
        month.set(Calendar.DATE, 1);
        String first = format.format(month.getTime());
        // getActualMaximum gives the month's length, for example 28 or 29 for February, which is
        // also the expected row count.
        int days = month.getActualMaximum(Calendar.DATE);
        month.set(Calendar.DATE, days);
        tap(weather, R.id.last_month);
        assertEquals(first + " " + format.format(month.getTime()), listedDays(days));

        // Today sets the range that a search then lists
        tap(weather, R.id.today);
        // Search after Today asks for a one-day range, so one row is listed, whose first and last
        // date are both today.
        tap(weather, R.id.search_btn);
        String today = format.format(Calendar.getInstance().getTime());
        assertEquals(today + " " + today, listedDays(1));
    }
}
