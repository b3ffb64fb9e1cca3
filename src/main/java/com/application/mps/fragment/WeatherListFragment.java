/*
 * Lists past days' weather in a RecyclerView. On each resume, the start and end dates from the
 * fragment arguments and WeatherActivity's location type are sent to ApiManager. A successful
 * history result reaches onApiResult through CustomCallBack, and setUiData then reads the list
 * from Utility. It either creates the adapter or hands the new list to the existing one. The
 * adapter outlives the view and is reattached in findViews.
 */
package com.application.mps.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.application.mps.R;
import com.application.mps.WeatherActivity;
import com.application.mps.adapter.WeatherListViewAdapter;
import com.application.mps.object.WeatherInfo;
import com.application.mps.util.ApiManager;
import com.application.mps.util.ConstantValue;
import com.application.mps.util.CustomCallBack;
import com.application.mps.util.DividerItemDecoration;
import com.application.mps.util.Utility;

import java.util.List;

public class WeatherListFragment extends Fragment implements CustomCallBack.ApiCallback
{
	// Debug
	private final String TAG = getClass().getSimpleName();

	private WeatherActivity mWeatherAct;
	private CustomCallBack mCustomCallBack;
	private ApiManager mApiManager;

	private RecyclerView mWeatherListView;
	private WeatherListViewAdapter mWeatherListViewAdapter;

	private String mStartDate, mEndDate;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mWeatherAct = (WeatherActivity) getActivity();
		mCustomCallBack = new CustomCallBack();
		mCustomCallBack.setApiCallback(this);
		mApiManager = new ApiManager(mWeatherAct, mCustomCallBack);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_list, container, false);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		Bundle bundle = getArguments();
		// Arguments must be set before the fragment resumes; without a Bundle, bundle.getString
		// throws NullPointerException.
		mStartDate = bundle.getString(ConstantValue.START_DATE);
		mEndDate = bundle.getString(ConstantValue.END_DATE);

		findViews();
		callApiAgain();
	}

	private void findViews()
	{
		mWeatherListView = (RecyclerView) getView().findViewById(R.id.weather_list_view);
		// findViews runs on every resume: one divider for each list view
		if (mWeatherListView.getItemDecorationCount() == 0)
		{
			mWeatherListView.addItemDecoration(new DividerItemDecoration(mWeatherAct, R.drawable.shape_language_divider));
		}
		// A new LinearLayoutManager is set on every resume, replacing the previous one.
		mWeatherListView.setLayoutManager(new LinearLayoutManager(mWeatherAct));
		// a new view (after the old one was destroyed) gets the adapter that setUiData keeps
		mWeatherListView.setAdapter(mWeatherListViewAdapter);
	}

	private void setUiData()
	{
		List<WeatherInfo> weatherList = Utility.getWeatherHistory();

		// The first result creates the adapter; later results reuse it and notify it that the
		// whole list changed.
		if (mWeatherListViewAdapter == null)
		{
			mWeatherListViewAdapter = new WeatherListViewAdapter(mWeatherAct, weatherList);
			mWeatherListView.setAdapter(mWeatherListViewAdapter);
		}
		else
		{
			mWeatherListViewAdapter.setWeatherList(weatherList);
			mWeatherListViewAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onApiResult(boolean isSuccess, String apiName, String errorCode)
	{
		// Only a successful history result refreshes the list; failures and other API names are
		// ignored.
		if (isSuccess && apiName.equals(ConstantValue.API_GET_WEATHER_HISTORY))
		{
			setUiData();
		}
	}

	public void callApiAgain()
	{
		// Uses the dates read in the latest onResume, so a repeated request covers the same range.
		mApiManager.getWeatherHistory(mWeatherAct.mLocationType, mStartDate, mEndDate);
	}
}
