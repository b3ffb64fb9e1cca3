/*
 * Shows a row of currency buttons, one per currency code string in the given list, each labelled
 * with the symbol that getSymbol looks up from string resources. One position at a time is drawn
 * as selected, starting with the first, and the owner moves it with setSelectedPosition. A tap on
 * a row goes through the holder's onClick to the listener set with setOnItemClickListener, along
 * with the row's adapter position.
 */
package com.application.mps.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.application.mps.R;
import com.application.mps.util.ConstantValue;

import java.util.List;

public class CurrencyBtnViewAdapter extends RecyclerView.Adapter<CurrencyBtnViewAdapter.RecyclerViewHolder> {
    private List<String> mCurrencyList;
    /**
     * Each instance has its own listener, which its rows' holders call.
     */
    private onClickListener mOnClickListener;
    private final Context mContext;
    /**
     * Index of the row drawn as selected. Because it starts at 0, the first row is selected until
     * the owner sets another index. A value outside 0 to size-1 leaves no row selected.
     */
    private int mSelectedPosition = 0;

    public CurrencyBtnViewAdapter(Context context, List<String> list) {
        mContext = context;
        mCurrencyList = list;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.view_currency_btn_unit, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // set currency symbol
        holder.currencyTxt.setText(getSymbol(position));

        // mark the current currency type as selected
        if(mSelectedPosition == position) {
            holder.currencyTxt.setSelected(true);
        } else {
            holder.currencyTxt.setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        return mCurrencyList.size();
    }

    /**
     * Only stores the index. Rows already on screen keep their old selected state until the
     * RecyclerView binds them again.
     */
    public void setSelectedPosition(int index) {
        mSelectedPosition = index;
    }

    /**
     * Compares the code at this position with each known ConstantValue currency in turn and
     * returns the symbol of the first match. A code that matches none of them gives the empty
     * string, so the button shows no text.
     */
    private String getSymbol(int position) {
        String symbol = "";

        if (mCurrencyList.get(position).equals(ConstantValue.CURRENCY_USD)) {
            symbol = mContext.getString(R.string.usd_symbol);
        } else if (mCurrencyList.get(position).equals(ConstantValue.CURRENCY_MYR)) {
            symbol = mContext.getString(R.string.myr_symbol);
        } else if (mCurrencyList.get(position).equals(ConstantValue.CURRENCY_VND)) {
            symbol = mContext.getString(R.string.vnd_symbol);
        } else if (mCurrencyList.get(position).equals(ConstantValue.CURRENCY_EUR)) {
            symbol = mContext.getString(R.string.eur_symbol);
        } else if (mCurrencyList.get(position).equals(ConstantValue.CURRENCY_GBP)) {
            symbol = mContext.getString(R.string.gbp_symbol);
        } else if (mCurrencyList.get(position).equals(ConstantValue.CURRENCY_SGD)) {
            symbol = mContext.getString(R.string.sgd_symbol);
        } else if (mCurrencyList.get(position).equals(ConstantValue.CURRENCY_HKD)) {
            symbol = mContext.getString(R.string.hkd_symbol);
        } else if (mCurrencyList.get(position).equals(ConstantValue.CURRENCY_CNY)) {
            symbol = mContext.getString(R.string.cny_symbol);
        } else if (mCurrencyList.get(position).equals(ConstantValue.CURRENCY_KHR)) {
            symbol = mContext.getString(R.string.khr_symbol);
        }

        return symbol;
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView currencyTxt;

        RecyclerViewHolder(View view) {
            super(view);
            // The whole row view is the click target, not only the text view inside it.
            view.setOnClickListener(this);

            currencyTxt = (TextView)view.findViewById(R.id.currency_txt);
        }

        @Override
        public void onClick(View v) {
            // The listener is called without a null check, so one must be set before any row can
            // be tapped. getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the row
            // is being removed or laid out again.
            mOnClickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    public interface onClickListener {
        void onItemClick(int pos, View view);
    }

    public void setOnItemClickListener(onClickListener listener) {
        mOnClickListener = listener;
    }
}
