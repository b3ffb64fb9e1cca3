/*
 * Shows one row per WeatherInfo entry. Binding picks an icon by matching the entry's weather
 * string against the ConstantValue weather types. It then builds a maximum-to-minimum temperature
 * range and a precipitation text with Utility.getNumberFormat and unit strings from resources.
 * Date, weekday and mean wind are copied straight from the entry. setWeatherList replaces the
 * backing list without redrawing.
 */
package com.application.mps.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.mps.R;
import com.application.mps.object.WeatherInfo;
import com.application.mps.util.ConstantValue;
import com.application.mps.util.Utility;

import java.util.List;

public class WeatherListViewAdapter extends RecyclerView.Adapter<WeatherListViewAdapter.RecyclerViewHolder> {
    private final Context mContext;
    private List<WeatherInfo> mWeatherList;

    public WeatherListViewAdapter(Context context, List<WeatherInfo> list) {
        mContext = context;
        mWeatherList = list;
    }
    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.view_weather_unit, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // set icon
        String info = mWeatherList.get(position).getWeatherInfo();

        // The types are matched in this order. A string equal to none of them leaves the icon's
        // background unchanged, so a recycled row keeps the icon of whatever entry it showed
        // before.
        if (info.equals(ConstantValue.WEATHER_TYPE_SUN)) {
            holder.icon.setBackgroundResource(R.mipmap.icon_sun);
        } else if (info.equals(ConstantValue.WEATHER_TYPE_RAIN)) {
            holder.icon.setBackgroundResource(R.mipmap.icon_rain_big);
        } else if (info.equals(ConstantValue.WEATHER_TYPE_CLOUDY)) {
            holder.icon.setBackgroundResource(R.mipmap.icon_cloud);
        } else if (info.equals(ConstantValue.WEATHER_TYPE_SUN_WITH_CLOUDY)) {
            holder.icon.setBackgroundResource(R.mipmap.icon_sun_cloud);
        } else if (info.equals(ConstantValue.WEATHER_TYPE_SUN_WITH_THUNDER)) {
            holder.icon.setBackgroundResource(R.mipmap.icon_sun_thunder);
        } else if (info.equals(ConstantValue.WEATHER_TYPE_RAIN_WITH_THUNDER)) {
            holder.icon.setBackgroundResource(R.mipmap.icon_thunder_rain);
        } else if (info.equals(ConstantValue.WEATHER_TYPE_FOG)) {
            holder.icon.setBackgroundResource(R.mipmap.icon_fog);
        } else if (info.equals(ConstantValue.WEATHER_TYPE_SNOW)) {
            holder.icon.setBackgroundResource(R.mipmap.icon_snow);
        }

        // The maximum comes first. With a max of 30 and a min of 24, the text is the formatted 30,
        // the dot_c unit, " - ", the formatted 24 and the unit again.
        String temp = Utility.getNumberFormat(mWeatherList.get(position).getMaxTemp(), false) + mContext.getString(R.string.dot_c) + " - "
                + Utility.getNumberFormat(mWeatherList.get(position).getMinTemp(), false) + mContext.getString(R.string.dot_c) ;
        // Precipitation is the formatted value followed by the mm resource string.
        String prec = Utility.getNumberFormat(mWeatherList.get(position).getPrec(), false) + mContext.getString(R.string.mm);

        holder.historyDate.setText(mWeatherList.get(position).getHistoryDate());
        holder.dayOfWeek.setText(mWeatherList.get(position).getDayOfWeek());
        holder.temp .setText(temp);
        holder.prec.setText(prec);
        // Mean wind is shown exactly as the entry gives it, with no formatting or unit added.
        holder.meanWind.setText(mWeatherList.get(position).getMeanWind());
    }

    /**
     * Only replaces the list reference. Rows already bound keep the old entries' data until the
     * RecyclerView binds them again.
     */
    public void setWeatherList(List<WeatherInfo> list) {
        mWeatherList = list;
    }

    @Override
    public int getItemCount() {
        return mWeatherList.size();
    }

    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView historyDate;
        TextView dayOfWeek;
        TextView temp;
        TextView prec;
        TextView meanWind;

        RecyclerViewHolder(View view) {
            super(view);

            icon = (ImageView)view.findViewById(R.id.icon);
            historyDate = (TextView)view.findViewById(R.id.history_date);
            dayOfWeek = (TextView)view.findViewById(R.id.day_of_week);
            temp = (TextView)view.findViewById(R.id.temp);
            prec = (TextView)view.findViewById(R.id.prec);
            meanWind = (TextView) view.findViewById(R.id.mean_wind);
        }
    }
}
