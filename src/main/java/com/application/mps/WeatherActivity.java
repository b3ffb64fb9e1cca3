/*
 * Shows weather results for a chosen country and date range inside fragment_layout. Date buttons
 * compute mStartDate and mEndDate as dd/MM/yyyy strings. changeToFrag then builds a new
 * WeatherCurrentFragment for today, or a WeatherListFragment for last week, last month or search,
 * and passes both dates as arguments. Country buttons change mLocationType and, only when the
 * country actually changes, ask the fragment already shown to refetch through callApiAgain. The
 * screen starts on Cambodia and today, and menu buttons switch screens with isActivityChange
 * blocking taps once a switch begins.
 */
package com.application.mps;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.view.View;
import android.widget.Button;

import com.application.mps.fragment.WeatherCurrentFragment;
import com.application.mps.fragment.WeatherListFragment;
import com.application.mps.util.ConstantValue;
import com.application.mps.util.Utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class WeatherActivity extends Activity implements View.OnClickListener {
    private final String TAG = this.getClass().getSimpleName();
    private PercentRelativeLayout mMenuLayout;
    private Button mCambodiaBtn, mVietnamBtn, mTodayBtn, mLastWeekBtn, mLastMonthBtn;
    private FragmentManager mFragManager;
    /**calendar**/
    private SimpleDateFormat mDateFormat;
    private Calendar mCalendar;
    /**
     * Range handed to each new fragment, formatted with mDateFormat; both start as today.
     */
    private String mStartDate, mEndDate;
    /**
     * Selected country, assigned by the country buttons before any refetch is triggered.
     */
    public String mLocationType = ConstantValue.LOCATION_TYPE_CAMBODIA;
    private boolean isActivityChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.checkLanguage(this);
        // The layout depends on the build flavor; krain99 uses activity_weather_k.
        if(BuildConfig.FLAVOR.equals("sv"))
            setContentView(R.layout.activity_weather);
        else if(BuildConfig.FLAVOR.equals("krain99"))
            setContentView(R.layout.activity_weather_k);
        else if(BuildConfig.FLAVOR.equals("mexsb"))
            setContentView(R.layout.activity_weather_m);
        mFragManager = getFragmentManager();

        mCalendar = Calendar.getInstance();
        // Day/month/year pattern shared by every date stored in mStartDate and mEndDate.
        mDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        mStartDate = mDateFormat.format(mCalendar.getTime());
        mEndDate = mDateFormat.format(mCalendar.getTime());

        findViews();
        // Opens the today view first, matching the Today button selected in findViews; it relies
        // on the dates set just above.
        changeToFrag(ConstantValue.FRAG_TYPE_TODAY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityChange = false;
    }

    @Override
    public void onBackPressed() {}

    private void findViews() {
        Button menuBtn = (Button)findViewById(R.id.menu_btn);
        menuBtn.setOnClickListener(this);
        Button homeBtn = (Button)findViewById(R.id.home_btn);
        homeBtn.setOnClickListener(this);
        Button searchBtn = (Button)findViewById(R.id.search_btn);
        searchBtn.setOnClickListener(this);

        /**menu**/
        Button weatherBtn = (Button)findViewById(R.id.weather);
        weatherBtn.setOnClickListener(this);
        Button rateBtn = (Button)findViewById(R.id.rate);
        rateBtn.setOnClickListener(this);
        Button conversionBtn = (Button)findViewById(R.id.conversion);
        conversionBtn.setOnClickListener(this);
        Button logoutBtn = (Button)findViewById(R.id.logout);
        logoutBtn.setOnClickListener(this);

        mMenuLayout = (PercentRelativeLayout)findViewById(R.id.menu_layout);
        mMenuLayout.setOnClickListener(this);

        /**country select**/
        mCambodiaBtn = (Button)findViewById(R.id.cambodia);
        mCambodiaBtn.setOnClickListener(this);
        // Starting selections match the default mLocationType and the today fragment opened in
        // onCreate.
        mCambodiaBtn.setSelected(true);
        mVietnamBtn = (Button)findViewById(R.id.vietnam);
        mVietnamBtn.setOnClickListener(this);

        /**date select**/
        mTodayBtn = (Button)findViewById(R.id.today);
        mTodayBtn.setOnClickListener(this);
        mTodayBtn.setSelected(true);
        mLastWeekBtn = (Button)findViewById(R.id.last_week);
        mLastWeekBtn.setOnClickListener(this);
        mLastMonthBtn = (Button)findViewById(R.id.last_month);
        mLastMonthBtn.setOnClickListener(this);
    }

    /**
     * current or search list fragment
     */
    private void callApiAgain() {
        // Asks whichever fragment currently fills fragment_layout to reload; a fragment of any
        // other type, or none, is left alone.
        Fragment fragment = mFragManager.findFragmentById(R.id.fragment_layout);
        if(fragment instanceof WeatherCurrentFragment)
            ((WeatherCurrentFragment)fragment).callApiAgain();
        else if(fragment instanceof WeatherListFragment)
            ((WeatherListFragment)fragment).callApiAgain();
    }

    /**change fragment**/
    public void changeToFrag(int position) {
        // FRAG_TYPE_TODAY gets the single-day fragment, and the other three types all use the list
        // fragment, differing only in the dates passed.
        Fragment fragment = null;
        switch (position) {
            case ConstantValue.FRAG_TYPE_TODAY:
                fragment = new WeatherCurrentFragment();
                break;
            case ConstantValue.FRAG_TYPE_LAST_WEEK:
                fragment = new WeatherListFragment();
                break;
            case ConstantValue.FRAG_TYPE_LAST_MONTH:
                fragment = new WeatherListFragment();
                break;
            case ConstantValue.FRAG_TYPE_SEARCH:
                fragment = new WeatherListFragment();
                break;
        }

        // The dates are read at call time, so callers set mStartDate and mEndDate before calling.
        Bundle bundle = new Bundle();
        bundle.putString(ConstantValue.START_DATE, mStartDate);
        bundle.putString(ConstantValue.END_DATE, mEndDate);
        fragment.setArguments(bundle);

        FragmentTransaction fragTransaction = mFragManager.beginTransaction();
        // replace removes the fragment that was in the container before adding the new one.
        fragTransaction.replace(R.id.fragment_layout, fragment);
        fragTransaction.commit();
    }

    @Override
    public void onClick(View view) {
        if(!isActivityChange) { //avoid double click
            Intent intent;
            switch (view.getId()) {
                case R.id.menu_btn: { //menu layout
                    if (mMenuLayout.isShown())
                        mMenuLayout.setVisibility(View.INVISIBLE);
                    else
                        mMenuLayout.setVisibility(View.VISIBLE);
                    break;
                }
                case R.id.home_btn: {
                    // Home closes this screen, returning to the one beneath it.
                    finish();
                    break;
                }
                case R.id.search_btn: {
                    // Search clears every date button and reloads the list fragment with the dates
                    // currently stored; nothing in this class changes them for a search.
                    mTodayBtn.setSelected(false);
                    mLastWeekBtn.setSelected(false);
                    mLastMonthBtn.setSelected(false);
                    changeToFrag(ConstantValue.FRAG_TYPE_SEARCH);
                    break;
                }
                case R.id.weather: { //hide menu
                    if (mMenuLayout.isShown()) {
                        mMenuLayout.setVisibility(View.INVISIBLE);
                    }
                    break;
                }
                case R.id.rate: {
                    isActivityChange = true;
                    intent = new Intent();
                    intent.setClass(this, RateActivity.class);
                    startActivity(intent);
                    // Finishing after the start keeps this screen from staying beneath the new
                    // one.
                    finish();
                    break;
                }
                case R.id.conversion: {
                    isActivityChange = true;
                    intent = new Intent();
                    intent.setClass(this, ConvertActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                }
                case R.id.logout: {
                    isActivityChange = true;
                    intent = new Intent();
                    intent.setClass(this, MainActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                }
                case R.id.cambodia: { //setting country
                    mLocationType = ConstantValue.LOCATION_TYPE_CAMBODIA;
                    // mLocationType is set first. The refetch happens only when switching from the
                    // other country, so tapping the country already selected does not reload.
                    if (!mCambodiaBtn.isSelected())
                        callApiAgain();
                    mCambodiaBtn.setSelected(true);
                    mVietnamBtn.setSelected(false);
                    break;
                }
                case R.id.vietnam: {
                    mLocationType = ConstantValue.LOCATION_TYPE_VIETNAM;
                    if (!mVietnamBtn.isSelected())
                        callApiAgain();
                    mCambodiaBtn.setSelected(false);
                    mVietnamBtn.setSelected(true);
                    break;
                }
                case R.id.today: {
                    mTodayBtn.setSelected(true);
                    mLastWeekBtn.setSelected(false);
                    mLastMonthBtn.setSelected(false);

                    // Both ends are today again, as at the start.
                    mStartDate = mDateFormat.format(Calendar.getInstance().getTime());
                    mEndDate = mStartDate;
                    changeToFrag(ConstantValue.FRAG_TYPE_TODAY);
                    break;
                }
                case R.id.last_week: {
                    /**set selected button**/
                    mTodayBtn.setSelected(false);
                    mLastWeekBtn.setSelected(true);
                    mLastMonthBtn.setSelected(false);

                    Calendar cal = Calendar.getInstance();
                    // Goes back seven days, then to the Sunday of that week as the calendar's
                    // first-day-of-week setting defines it; the end is six days later. Example
                    // with Sunday-first weeks on a Wednesday: back to last Wednesday, then to that
                    // week's Sunday, ending on the following Saturday.
                    cal.add(Calendar.WEEK_OF_YEAR, -1);
                    cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                    mStartDate = mDateFormat.format(cal.getTime());

                    cal.add(Calendar.DATE, 6);
                    mEndDate = mDateFormat.format(cal.getTime());
                    changeToFrag(ConstantValue.FRAG_TYPE_LAST_WEEK);
                    break;
                }
                case R.id.last_month: {
                    /**set selected button**/
                    mTodayBtn.setSelected(false);
                    mLastWeekBtn.setSelected(false);
                    mLastMonthBtn.setSelected(true);

                    Calendar cal = Calendar.getInstance();
                    // Moves back one month, clamped to a valid day so a 31st becomes the last day
                    // of a shorter month, then to day 1. The end is that month's last day from
                    // getActualMaximum, 28 to 31. From any day in March this gives 1 February to
                    // 28 or 29 February.
                    cal.add(Calendar.MONTH, -1);
                    cal.set(Calendar.DATE, 1);
                    mStartDate = mDateFormat.format(cal.getTime());

                    cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
                    mEndDate = mDateFormat.format(cal.getTime());

                    changeToFrag(ConstantValue.FRAG_TYPE_LAST_MONTH);
                    break;
                }
            }
        }
    }
}
