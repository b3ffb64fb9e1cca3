/*
 * Drives RateActivity through Robolectric and checks the currency list against the typed amount
 * and the chosen base currency. It reads rows by binding each adapter position into a freshly
 * created view holder, so the check does not depend on which rows are laid out on screen. The row
 * helper reads the rate field, so the test must set that field first.
 */
package com.application.mps;

import static com.application.mps.ScreensTest.tap;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Exchange rates from the stand-in, relative to the chosen currency and scaled by the amount. */
@RunWith(RobolectricTestRunner.class)
public class RateTest {

    /**
     * Set by the test before row() is called; row reads its list through it, so calling row
     * earlier throws a NullPointerException.
     */
    private RateActivity rate;

    /** The row of the list for a currency: symbol, amount, "base 1", "code rate". */
    private String row(String code) {
        RecyclerView list = (RecyclerView) rate.findViewById(R.id.currency_view);
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A new holder is created and bound for every position instead of being taken from the
            // RecyclerView, so rows that are off screen or not yet laid out can still be read.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            String change = text(holder, R.id.change_rate);
            // The change_rate text starts with the code and a space, as in "KHR 4,100", so a query
            // such as "US" does not match the "USD" row.
            if (change.startsWith(code + " ")) {
                return text(holder, R.id.symbol) + "|" + text(holder, R.id.money) + "|" + text(holder, R.id.current_rate) + "|" + change;
            }
        }
        // Null means no row carries the code, as happens for the base currency once it is chosen.
        return null;
    }

    private static String text(RecyclerView.ViewHolder holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void ratesAreListedAgainstTheChosenCurrency() throws Exception {
        Device.standIns();
        rate = Robolectric.buildActivity(RateActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) rate.findViewById(R.id.currency_view);
        Device.await(() -> list.getAdapter() != null);
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals("KHR ៛|0|USD 1|KHR 4,100", row("KHR"));

        EditText amount = (EditText) rate.findViewById(R.id.input_edit);
        amount.setText("2.5");
        // 2.5 × 4,100 = 10,250, so money is the amount times the rate, grouped by thousands.
        assertEquals("KHR ៛|10,250|USD 1|KHR 4,100", row("KHR"));
        // A lone minus sign is not a number; it shows 0 instead of failing.
        amount.setText("-");
        assertEquals("EUR €|0|USD 1|EUR 0.92", row("EUR"));

        // the grid, then confirm: Khmer riel as the base
        tap(rate, R.id.currency_btn);
        RecyclerView grid = (RecyclerView) rate.findViewById(R.id.currency_btn_view);
        grid.findViewHolderForAdapterPosition(8).itemView.performClick();
        tap(rate, R.id.confirm_btn);
        assertEquals(rate.getString(R.string.khr_symbol), ((TextView) rate.findViewById(R.id.currency_btn)).getText().toString());
        amount.setText("41000");
        // 41,000 riel is 41,000 / 4,100 = 10 USD; multiplying by the rounded 0.0002 would give
        // 8.2, so money comes from the unrounded rate.
        assertEquals("USD $|10|KHR 1|USD 0.0002", row("USD"));
        assertEquals(null, row("KHR"));
    }
}
