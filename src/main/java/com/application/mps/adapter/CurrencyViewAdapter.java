/*
 * Lists what an amount of money in one base currency is worth in each of several other currencies.
 * Each CurrencyInfo entry supplies a target currency code and a rate for one unit of the base.
 * onBindViewHolder multiplies the stored amount by that rate, formats the result with
 * Utility.getNumberFormat, and shows it beside the target's symbol and a pair of labels for the
 * base and target. setCurrencyList replaces the list, base code and amount together.
 */
package com.application.mps.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.application.mps.R;
import com.application.mps.object.CurrencyInfo;
import com.application.mps.util.ConstantValue;
import com.application.mps.util.Utility;

import java.util.List;

public class CurrencyViewAdapter extends RecyclerView.Adapter<CurrencyViewAdapter.RecyclerViewHolder> {
    private List<CurrencyInfo> mCurrencyList;

    private final Context mContext;
    /**
     * Code of the base currency. It is used only as the prefix of the "<code> 1" label and is
     * never compared against anything.
     */
    private String mCurrencyType;
    /**
     * Amount in the base currency that every row converts.
     */
    private double mMoney;

    public CurrencyViewAdapter(Context context, List<CurrencyInfo> list, String currencyType, double money) {
        mContext = context;
        mCurrencyList = list;
        mCurrencyType = currencyType;
        mMoney = money;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.view_currency_unit, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // converted amount of money at this rate
        String rate = String.valueOf(mMoney * Double.valueOf(mCurrencyList.get(position).getRate()));

        // hardcode to get the symbol
        holder.symbol.setText(getSymbol(position));
        // The converted value is computed as a double and turned into a string before it is
        // formatted. For example, with mMoney 100 and a rate of 0.5, rate holds "50.0", which
        // getNumberFormat then formats with its flag set to true.
        holder.money.setText(Utility.getNumberFormat(rate, true));

        // Together with the next line, the row reads as a pair: the base code followed by 1, then
        // the target code followed by its formatted rate. This means one unit of the base buys
        // that many units of the target.
        holder.currentRate.setText(mCurrencyType + " 1");
        holder.changeRate.setText(mCurrencyList.get(position).getCurrencyType() + " " + Utility.getNumberFormat(mCurrencyList.get(position).getRate(), true));
    }

    @Override
    public int getItemCount() {
        return mCurrencyList.size();
    }

    /**
     * Replaces all three inputs at once but does not notify the RecyclerView, so rows change only
     * when they are next bound.
     */
    public void setCurrencyList(List<CurrencyInfo> currencyList, String currencyType, double money) {
        mCurrencyList = currencyList;
        mCurrencyType = currencyType;
        mMoney = money;
    }

    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView symbol;
        TextView money;
        TextView currentRate;
        TextView changeRate;

        RecyclerViewHolder(View view) {
            super(view);

            symbol = (TextView)view.findViewById(R.id.symbol);
            money = (TextView)view.findViewById(R.id.money);
            currentRate = (TextView)view.findViewById(R.id.current_rate);
            changeRate = (TextView)view.findViewById(R.id.change_rate);
        }
    }

    /**
     * Same lookup as in the button adapter, but keyed on each entry's currency type. A type that
     * matches no known currency gives the empty string.
     */
    private String getSymbol(int position) {
        String symbol = "";

        if (mCurrencyList.get(position).getCurrencyType().equals(ConstantValue.CURRENCY_USD)) {
            symbol = mContext.getString(R.string.usd_symbol);
        } else if (mCurrencyList.get(position).getCurrencyType().equals(ConstantValue.CURRENCY_MYR)) {
            symbol = mContext.getString(R.string.myr_symbol);
        } else if (mCurrencyList.get(position).getCurrencyType().equals(ConstantValue.CURRENCY_VND)) {
            symbol = mContext.getString(R.string.vnd_symbol);
        } else if (mCurrencyList.get(position).getCurrencyType().equals(ConstantValue.CURRENCY_EUR)) {
            symbol = mContext.getString(R.string.eur_symbol);
        } else if (mCurrencyList.get(position).getCurrencyType().equals(ConstantValue.CURRENCY_GBP)) {
            symbol = mContext.getString(R.string.gbp_symbol);
        } else if (mCurrencyList.get(position).getCurrencyType().equals(ConstantValue.CURRENCY_SGD)) {
            symbol = mContext.getString(R.string.sgd_symbol);
        } else if (mCurrencyList.get(position).getCurrencyType().equals(ConstantValue.CURRENCY_HKD)) {
            symbol = mContext.getString(R.string.hkd_symbol);
        } else if (mCurrencyList.get(position).getCurrencyType().equals(ConstantValue.CURRENCY_CNY)) {
            symbol = mContext.getString(R.string.cny_symbol);
        } else if (mCurrencyList.get(position).getCurrencyType().equals(ConstantValue.CURRENCY_KHR)) {
            symbol = mContext.getString(R.string.khr_symbol);
        }

        return symbol;
    }

}
