/*
 * Hosts three conversion screens (temperature conversion, wind chill and heat index) in one
 * fragment container, with a toggleable menu for moving to other activities. onCreate picks a
 * layout by build flavor, wires the clickable views to onClick and shows the temperature screen
 * first. onClick dispatches on view id. The three tab buttons keep one selected and swap the
 * fragment, while some menu entries start another activity and finish this one. The
 * isActivityChange flag is set before such a switch and cleared in onResume, so later clicks do
 * nothing until the activity resumes.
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

import com.application.mps.fragment.HeatIndexFragment;
import com.application.mps.fragment.TempConvertFragment;
import com.application.mps.fragment.WindChillFragment;
import com.application.mps.util.ConstantValue;
import com.application.mps.util.Utility;

public class ConvertActivity extends Activity implements View.OnClickListener{
	
	private final String TAG = getClass().getSimpleName();
	private PercentRelativeLayout mMenuLayout;
	private FragmentManager mFragManager;
	private Button mTempConvertBtn,mWindChillBtn,mHeatIndexBtn;
	private boolean isActivityChange= false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		Utility.checkLanguage(this);
       
        // The layout depends on the build flavor; with the flavor in BuildConfig set to "krain99",
        // activity_convert_k is used.
        if(BuildConfig.FLAVOR.equals("sv")){
        	setContentView(R.layout.activity_convert);
        }else if (BuildConfig.FLAVOR.equals("krain99")) {
        	setContentView(R.layout.activity_convert_k);
		}else if (BuildConfig.FLAVOR.equals("mexsb")) {
			setContentView(R.layout.activity_convert_m);
		}
		
		mFragManager = getFragmentManager();
		
		findViews();
		
		// This initial fragment matches the temperature button that findViews marks as selected.
		changeToFrag(ConstantValue.FRAG_TYPE_TEMP_CONVERSION);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		isActivityChange = false;
	}

	private void findViews(){
		
		findViewById(R.id.menu_btn).setOnClickListener(this);
		findViewById(R.id.home_btn).setOnClickListener(this);	
		findViewById(R.id.weather).setOnClickListener(this);
		findViewById(R.id.rate).setOnClickListener(this);
		findViewById(R.id.conversion).setOnClickListener(this);
		findViewById(R.id.logout).setOnClickListener(this);
		mMenuLayout = (PercentRelativeLayout)findViewById(R.id.menu_layout);
		mMenuLayout.setOnClickListener(this);
		
		mTempConvertBtn = (Button) findViewById(R.id.temp_convert);
		mTempConvertBtn.setOnClickListener(this);
		mTempConvertBtn.setSelected(true);
		
		mWindChillBtn = (Button) findViewById(R.id.wind_chill);
		mWindChillBtn.setOnClickListener(this);
		
		mHeatIndexBtn = (Button) findViewById(R.id.heat_index);
		mHeatIndexBtn.setOnClickListener(this);
	}
	
	/**
	 * Each call puts a new instance into fragment_layout, so a screen's state is not kept across
	 * tab switches. For an unknown itemNumber, frag stays null and is passed to replace as it is.
	 */
	public void changeToFrag(int itemNumber)
	{
		Fragment frag = null;
		
		switch (itemNumber) {
		case ConstantValue.FRAG_TYPE_TEMP_CONVERSION:
			frag = new TempConvertFragment();
			break;
		case ConstantValue.FRAG_TYPE_WIND_CHILL:
			frag = new WindChillFragment();
			break;
		case ConstantValue.FRAG_TYPE_HEAT_INDEX:
			frag = new HeatIndexFragment();
			break;


		default:
			break;
		}
		FragmentTransaction trans = mFragManager.beginTransaction();
		trans.replace(R.id.fragment_layout, frag);
		trans.commit();
	}
	
	@Override
	public void onClick(View v) {
		if(isActivityChange){
			return;
		}
		
		Intent intent;
		switch (v.getId()) {
		
		case R.id.menu_btn:
			// isShown is true only when the layout and its ancestors are visible. INVISIBLE hides
			// the menu but keeps its space in the layout.
			if(mMenuLayout.isShown()){
				mMenuLayout.setVisibility(View.INVISIBLE);
			}else{
				mMenuLayout.setVisibility(View.VISIBLE);
			}
			
			break;
		
		case R.id.conversion:
			// Choosing the current screen from the menu only closes the menu.
			if(mMenuLayout.isShown()){
				mMenuLayout.setVisibility(View.INVISIBLE);
			}
			break;
			
		case R.id.rate:
			isActivityChange = true;
			intent = new Intent();
			intent.setClass(this, RateActivity.class);
			startActivity(intent);
			// finish removes this activity, so the started activity takes its place instead of
			// stacking above it.
			finish();
			break;
			
		case R.id.weather:
			isActivityChange = true;
			intent = new Intent();
			intent.setClass(this, WeatherActivity.class);
			startActivity(intent);
			finish();
			break;
			
		case R.id.home_btn:
			// Home only finishes, which returns to whatever activity lies below in the task.
			finish();
			break;
		
		case R.id.temp_convert:
			mTempConvertBtn.setSelected(true);
			mWindChillBtn.setSelected(false);
			mHeatIndexBtn.setSelected(false);
			changeToFrag(ConstantValue.FRAG_TYPE_TEMP_CONVERSION);
			break;
		case R.id.wind_chill:
			mTempConvertBtn.setSelected(false);
			mWindChillBtn.setSelected(true);
			mHeatIndexBtn.setSelected(false);
			changeToFrag(ConstantValue.FRAG_TYPE_WIND_CHILL);
			break;
		case R.id.heat_index:
			mTempConvertBtn.setSelected(false);
			mWindChillBtn.setSelected(false);
			mHeatIndexBtn.setSelected(true);
			changeToFrag(ConstantValue.FRAG_TYPE_HEAT_INDEX);
			break;
			
		case R.id.logout:
			isActivityChange = true;
			intent = new Intent();
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * The empty override disables the back button, so the user leaves only through the menu or the
	 * home button.
	 */
	@Override
	public void onBackPressed() {
	}
}
