/*
 * Computes a heat index from a temperature typed in Fahrenheit or Celsius and a relative humidity,
 * and shows the result in both units. A text watcher on the temperature field and the two unit
 * buttons both call getFahrenheit, which keeps mFahrenheit equal to the typed value converted to
 * Fahrenheit. The convert button then only has to validate the fields and use that value.
 * showConvertResult rereads both fields for range checks and stops with a toast at the first
 * failed check. Otherwise it writes the formatted heat index and hides the soft keyboard.
 */
package com.application.mps.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.application.mps.ConvertActivity;
import com.application.mps.R;
import com.application.mps.util.ConstantValue;
import com.application.mps.util.Converter;
import com.application.mps.util.Utility;

public class HeatIndexFragment extends Fragment implements View.OnClickListener
{
	// Debug
	private final String TAG = getClass().getSimpleName();

	private ConvertActivity mConversionAct;

	private EditText mTempEdit, mHumidityEdit;
	private Button mFahrenheitBtn, mCelsiusBtn;
	private TextView mFahrenheitValue, mCelsiusValue;

	// The input temperature in Fahrenheit
	private double mFahrenheit = 0.0d;

	// 0-fahrenheit/1-celsius
	private int mTempType = ConstantValue.TEMP_TYPE_FAHRENHEIT;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The host must be a ConvertActivity, or this cast throws ClassCastException; the activity
		// is the context for the toasts and for the input method service.
		mConversionAct = (ConvertActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_heat_index, container, false);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Views are looked up and listeners attached on every resume, after onCreateView has
		// inflated the layout, so both result labels are reset to "0" each time.
		findViews();
	}

	private void findViews()
	{
		mTempEdit = (EditText) getView().findViewById(R.id.temp_edit);
		mTempEdit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Every edit recomputes mFahrenheit, so it follows the text in the currently
				// chosen unit, except while the text is empty or not yet a number.
				getFahrenheit();
			}
		});

		mFahrenheitBtn = (Button) getView().findViewById(R.id.fahrenheit);
		mFahrenheitBtn.setOnClickListener(this);
		// The selected state is taken from mTempType, so rebinding on resume shows the unit
		// already chosen.
		mFahrenheitBtn.setSelected(mTempType == ConstantValue.TEMP_TYPE_FAHRENHEIT);
		mCelsiusBtn = (Button) getView().findViewById(R.id.celsius);
		mCelsiusBtn.setOnClickListener(this);
		mCelsiusBtn.setSelected(mTempType == ConstantValue.TEMP_TYPE_CELSIUS);

		mHumidityEdit = (EditText) getView().findViewById(R.id.humidity_edit);

		Button convertBtn = (Button) getView().findViewById(R.id.convert);
		convertBtn.setOnClickListener(this);
		Button clearBtn = (Button) getView().findViewById(R.id.clear);
		clearBtn.setOnClickListener(this);

		mFahrenheitValue = (TextView) getView().findViewById(R.id.fahrenheit_value);
		mFahrenheitValue.setText("0");
		mCelsiusValue = (TextView) getView().findViewById(R.id.celsius_value);
		mCelsiusValue.setText("0");
	}

	/**
	 * Reads the input in the unit given by mTempType and stores it as Fahrenheit. Empty text, or
	 * text that is not a number yet (a lone "-"), leaves mFahrenheit unchanged.
	 */
	private void getFahrenheit()
	{
		String temp = mTempEdit.getText().toString();
		if (!temp.equals(""))
		{
			try
			{
				// A type that matches neither case leaves mFahrenheit unchanged.
				switch (mTempType)
				{
					case ConstantValue.TEMP_TYPE_FAHRENHEIT:
						mFahrenheit = Double.valueOf(temp);
						break;

					case ConstantValue.TEMP_TYPE_CELSIUS:
						mFahrenheit = Converter.convertCelsiusToFahrenheit(Double.valueOf(temp));
						break;
				}
			}
			catch (NumberFormatException e)
			{
			}
		}
	}

	private void showConvertResult()
	{
		// Both fields are required; if either is empty, the convert button does nothing and shows
		// no message.
		if (mTempEdit.getText().toString().equals("") || mHumidityEdit.getText().toString().equals(""))
		{
			return;
		}

		// Check the input ranges; text that is not a number yet is left like empty text
		Double temp, humidity;
		try
		{
			temp = Double.valueOf(mTempEdit.getText().toString());
			humidity = Double.valueOf(mHumidityEdit.getText().toString());
		}
		catch (NumberFormatException e)
		{
			return;
		}
		// The lower limit is checked on temp, the raw typed value in the chosen unit, not on
		// mFahrenheit. For example, 26 in Celsius mode is rejected with the Celsius toast, while
		// 27 passes.
		switch (mTempType)
		{
			case ConstantValue.TEMP_TYPE_FAHRENHEIT:
				if (temp < 80)
				{
					// Error Toast
					Toast.makeText(mConversionAct, getResources().getString(R.string.fahrenheit_80_error), Toast.LENGTH_SHORT).show();
					return;
				}
				break;

			case ConstantValue.TEMP_TYPE_CELSIUS:
				if (temp < 27)
				{
					// Error Toast
					Toast.makeText(mConversionAct, getResources().getString(R.string.celsius_27_error), Toast.LENGTH_SHORT).show();
					return;
				}
				break;
		}

		// Only a lower bound is checked on humidity, and it applies in both units.
		if (humidity < 40)
		{
			// Error Toast
			Toast.makeText(mConversionAct, getResources().getString(R.string.humidity_error), Toast.LENGTH_SHORT).show();
			return;
		}

		// Heat index from the Fahrenheit temperature and the relative humidity
		Double heatIndex = Converter.convertHeatIndex(mFahrenheit, humidity);
		String fahrenheit = Utility.getNumberFormat(String.valueOf(heatIndex), false);
		// The heat index is formatted in Fahrenheit, and the same value is converted to Celsius
		// for the second label.
		String celsius = Utility.getNumberFormat(String.valueOf(Converter.convertFahrenheitToCelsius(heatIndex)), false);

		mFahrenheitValue.setText(fahrenheit);
		mCelsiusValue.setText(celsius);

		InputMethodManager imm= (InputMethodManager) mConversionAct.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// Hides the keyboard from the window of the focused view once a result is shown.
		imm.hideSoftInputFromWindow(mConversionAct.getCurrentFocus().getWindowToken(), 0);
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.fahrenheit:
				mFahrenheitBtn.setSelected(true);
				mCelsiusBtn.setSelected(false);

				// The type is set before getFahrenheit so the text already typed is reread in the
				// new unit. For example, "30" entered as Celsius becomes 30 °F after switching to
				// Fahrenheit.
				mTempType = ConstantValue.TEMP_TYPE_FAHRENHEIT;
				getFahrenheit();
				break;

			case R.id.celsius:
				mFahrenheitBtn.setSelected(false);
				mCelsiusBtn.setSelected(true);

				mTempType = ConstantValue.TEMP_TYPE_CELSIUS;
				getFahrenheit();
				break;

			case R.id.convert:
				showConvertResult();
				break;

			case R.id.clear:
				// mFahrenheit is reset here directly: setText("") fires the watcher, but
				// getFahrenheit skips empty text and would keep the old value.
				mFahrenheit = 0.0d;
				mTempEdit.setText("");
				mHumidityEdit.setText("");
				mFahrenheitValue.setText("0");
				mCelsiusValue.setText("0");
				break;
		}
	}
}
