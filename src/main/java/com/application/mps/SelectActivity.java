/*
 * Entry menu with three buttons that open the weather, rate or conversion screens. It is not
 * finished after starting one, so it stays beneath, and the home button on a screen started from
 * here, which calls finish, comes back to it. isActivityChange blocks further taps once a launch
 * has begun and is reset in onResume when the user returns.
 */
package com.application.mps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.application.mps.util.Utility;

public class SelectActivity extends Activity implements View.OnClickListener {
    private final String TAG = this.getClass().getSimpleName();
    private boolean isActivityChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.checkLanguage(this);
        setContentView(R.layout.activity_select);
        getWindow().setWindowAnimations(0);
        findViews();
    }

    private void findViews() {
        Button weatherBtn = (Button)findViewById(R.id.weather);
        weatherBtn.setOnClickListener(this);
        Button rateBtn = (Button)findViewById(R.id.rate);
        rateBtn.setOnClickListener(this);
        Button conversionBtn = (Button)findViewById(R.id.conversion);
        conversionBtn.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityChange = false;
    }

    @Override
    public void onBackPressed() {}

    @Override
    public void onClick(View view) {
        if(!isActivityChange) {
            // Set before the launch. onClick is registered only on the three buttons below, so
            // each tap matches one case.
            isActivityChange = true;
            Intent intent = new Intent();
            switch (view.getId()) {
                case R.id.weather: {
                    intent.setClass(this, WeatherActivity.class);
                    break;
                }
                case R.id.rate: {
                    intent.setClass(this, RateActivity.class);
                    break;
                }
                case R.id.conversion: {
                    intent.setClass(this, ConvertActivity.class);
                    break;
                }
            }
            startActivity(intent);
        }
    }
}
