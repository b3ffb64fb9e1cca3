/*
 * Shows one day's weather, with an icon, date, weekday, temperature, humidity and wind, for the
 * location type held by WeatherActivity. On each resume the fragment rebinds its views and asks
 * ApiManager for the current weather. The result comes back through CustomCallBack to onApiResult,
 * and on success setUiData reads the stored weather from Utility rather than from the callback
 * arguments. callApiAgain is public, so the request can also be repeated from outside the
 * fragment.
 */
package com.application.mps.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.mps.R;
import com.application.mps.WeatherActivity;
import com.application.mps.object.WeatherInfo;
import com.application.mps.util.ApiManager;
import com.application.mps.util.ConstantValue;
import com.application.mps.util.CustomCallBack;
import com.application.mps.util.Utility;

public class WeatherCurrentFragment extends Fragment implements CustomCallBack.ApiCallback
{
	// Debug
	private final String TAG = getClass().getSimpleName();

	private WeatherActivity mWeatherAct;
	private CustomCallBack mCustomCallBack;
	private ApiManager mApiManager;

	private ImageView mIcon;
	private TextView mHistoryDate, mDayOfWeek, mTemp, mHumidity, mWindInfo;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The host must be a WeatherActivity; its mLocationType field picks the location for every
		// request.
		mWeatherAct = (WeatherActivity) getActivity();
		mCustomCallBack = new CustomCallBack();
		mCustomCallBack.setApiCallback(this);
		// ApiManager is given this CustomCallBack, whose listener is already this fragment, so
		// results of its requests arrive in onApiResult.
		mApiManager = new ApiManager(mWeatherAct, mCustomCallBack);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_current, container, false);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		findViews();
		// Views are bound before the request is made, so setUiData has views to fill when the
		// result comes back.
		callApiAgain();
	}

	private void findViews()
	{
		mIcon = (ImageView) getView().findViewById(R.id.icon);
		mHistoryDate = (TextView) getView().findViewById(R.id.history_date);
		mDayOfWeek = (TextView) getView().findViewById(R.id.day_of_week);
		mTemp = (TextView) getView().findViewById(R.id.temp);
		mHumidity = (TextView) getView().findViewById(R.id.humidity);
		mWindInfo = (TextView) getView().findViewById(R.id.wind_info);
	}

	private void setUiData()
	{
		// The callback carries only success, name and error code; the weather data itself is read
		// from what Utility holds.
		WeatherInfo weather = Utility.getCurrentWeather();
		String icon = weather.getWeatherInfo();
		// An icon value that matches none of the eight types leaves the previous background in
		// place.
		if (icon.equals(ConstantValue.WEATHER_TYPE_SUN))
		{
			// Sunny
			mIcon.setBackgroundResource(R.mipmap.icon_sun);
		}
		else if (icon.equals(ConstantValue.WEATHER_TYPE_RAIN))
		{
			// Rain
			mIcon.setBackgroundResource(R.mipmap.icon_rain_big);
		}
		else if (icon.equals(ConstantValue.WEATHER_TYPE_CLOUDY))
		{
			// Cloudy
			mIcon.setBackgroundResource(R.mipmap.icon_cloud);
		}
		else if (icon.equals(ConstantValue.WEATHER_TYPE_SUN_WITH_CLOUDY))
		{
			// Sunny + Cloudy
			mIcon.setBackgroundResource(R.mipmap.icon_sun_cloud);
		}
		else if (icon.equals(ConstantValue.WEATHER_TYPE_SUN_WITH_THUNDER))
		{
			// Sunny + Thunder
			mIcon.setBackgroundResource(R.mipmap.icon_sun_thunder);
		}
		else if (icon.equals(ConstantValue.WEATHER_TYPE_RAIN_WITH_THUNDER))
		{
			// Rain + Thunder
			mIcon.setBackgroundResource(R.mipmap.icon_thunder_rain);
		}
		else if (icon.equals(ConstantValue.WEATHER_TYPE_FOG))
		{
			// Fog
			mIcon.setBackgroundResource(R.mipmap.icon_fog);
		}
		else if (icon.equals(ConstantValue.WEATHER_TYPE_SNOW))
		{
			// Snow
			mIcon.setBackgroundResource(R.mipmap.icon_snow);
		}

		mHistoryDate.setText(weather.getHistoryDate());
		mDayOfWeek.setText(weather.getDayOfWeek());
		// The temperature label shows the day's maximum temperature.
		mTemp.setText(weather.getMaxTemp());
		mHumidity.setText(weather.getHumidity());
		mWindInfo.setText(weather.getMeanWind());
	}

	@Override
	public void onApiResult(boolean isSuccess, String apiName, String errorCode)
	{
		// Failures and results of other calls are ignored, and errorCode is not shown.
		if (isSuccess && apiName.equals(ConstantValue.API_GET_CURRENT_WEATHER))
		{
			setUiData();
		}
	}

	public void callApiAgain()
	{
		// The activity's mLocationType is read at call time, so calling this after it changes
		// fetches the new location.
		mApiManager.getCurrentWeather(mWeatherAct.mLocationType);
	}
}
