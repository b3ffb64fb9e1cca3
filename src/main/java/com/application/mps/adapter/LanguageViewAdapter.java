/*
 * Shows a list of language names as plain text rows and reports taps on them. Each row shows the
 * string at its position unchanged, and the holder passes each click, with the row's adapter
 * position, to the listener set through setOnItemClickListener.
 */
package com.application.mps.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.application.mps.R;

import java.util.List;

public class LanguageViewAdapter extends RecyclerView.Adapter<LanguageViewAdapter.RecyclerViewHolder> {
    private List<String> mLanguageList;
    /**
     * Each instance has its own listener, which its rows' holders call.
     */
    private onClickListener mOnClickListener;

    private final Context mContext;

    public LanguageViewAdapter(Context context, List<String> list) {
        mContext = context;
        mLanguageList = list;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.view_language_unit, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        holder.languageText.setText(mLanguageList.get(position));
    }

    @Override
    public int getItemCount() {
        return mLanguageList.size();
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView languageText;

        RecyclerViewHolder(View view) {
            super(view);
            // The whole row view receives the click, not just the text view.
            view.setOnClickListener(this);

            languageText = (TextView)view.findViewById(R.id.language);
        }

        @Override
        public void onClick(View v) {
            // The listener is called without a null check, so one must be set before rows can be
            // tapped. The position can be RecyclerView.NO_POSITION while the row is leaving the
            // list.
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
