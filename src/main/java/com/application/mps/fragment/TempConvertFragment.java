/*
 * Converts a temperature typed in Fahrenheit, Celsius, Kelvin or Rankine into all four units.
 * getFahrenheit runs on every edit of the text and on every unit-button click, and stores the
 * input as Fahrenheit in mFahrenheit. The convert button then derives all four outputs from that
 * one value through Converter and writes them, formatted, to four labels. No range checks are made
 * on the input. Views and listeners are bound in onResume.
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

import com.application.mps.ConvertActivity;
import com.application.mps.R;
import com.application.mps.util.ConstantValue;
import com.application.mps.util.Converter;
import com.application.mps.util.Utility;

public class TempConvertFragment extends Fragment implements View.OnClickListener
{
	// Debug
	private final String TAG = getClass().getSimpleName();

	private ConvertActivity mConversionAct;

	private EditText mTempEdit;
	private Button mFahrenheitBtn, mCelsiusBtn, mKelvinBtn, mRankineBtn;
	private TextView mFahrenheitValue, mCelsiusValue, mKelvinValue, mRankineValue;

	// The input temperature in Fahrenheit
	private double mFahrenheit = 0.0d;

	// 0-fahrenheit/1-celsius/2-kelvin/3-rankine
	private int mTempType = ConstantValue.TEMP_TYPE_FAHRENHEIT;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The host must be a ConvertActivity, or this cast throws ClassCastException; here the
		// activity is used only to reach the input method service.
		mConversionAct = (ConvertActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_temp_convert, container, false);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Binding runs on each resume, which also resets the four result labels to "0".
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
				// Each edit keeps mFahrenheit in step with the text in the chosen unit, so the
				// convert button does no parsing of its own.
				getFahrenheit();
			}
		});

		mFahrenheitBtn = (Button) getView().findViewById(R.id.fahrenheit);
		mFahrenheitBtn.setOnClickListener(this);
		// Each button's selected state is taken from mTempType, so the chosen unit is still shown
		// after a resume rebinds the buttons.
		mFahrenheitBtn.setSelected(mTempType == ConstantValue.TEMP_TYPE_FAHRENHEIT);
		mCelsiusBtn = (Button) getView().findViewById(R.id.celsius);
		mCelsiusBtn.setOnClickListener(this);
		mCelsiusBtn.setSelected(mTempType == ConstantValue.TEMP_TYPE_CELSIUS);
		mKelvinBtn = (Button) getView().findViewById(R.id.kelvin);
		mKelvinBtn.setOnClickListener(this);
		mKelvinBtn.setSelected(mTempType == ConstantValue.TEMP_TYPE_KELVIN);
		mRankineBtn = (Button) getView().findViewById(R.id.rankine);
		mRankineBtn.setOnClickListener(this);
		mRankineBtn.setSelected(mTempType == ConstantValue.TEMP_TYPE_RANKINE);

		Button convertBtn = (Button) getView().findViewById(R.id.convert);
		convertBtn.setOnClickListener(this);
		Button clearBtn = (Button) getView().findViewById(R.id.clear);
		clearBtn.setOnClickListener(this);

		mFahrenheitValue = (TextView) getView().findViewById(R.id.fahrenheit_value);
		mFahrenheitValue.setText("0");
		mCelsiusValue = (TextView) getView().findViewById(R.id.celsius_value);
		mCelsiusValue.setText("0");
		mKelvinValue = (TextView) getView().findViewById(R.id.kelvin_value);
		mKelvinValue.setText("0");
		mRankineValue = (TextView) getView().findViewById(R.id.rankine_value);
		mRankineValue.setText("0");
	}

	/**
	 * Reads the input in the unit given by mTempType (0 Fahrenheit, 1 Celsius, 2 Kelvin, 3
	 * Rankine) and stores it as Fahrenheit. Empty text, or text that is not a number yet (a lone
	 * "-"), leaves mFahrenheit as it was.
	 */
	private void getFahrenheit()
	{
		String temp = mTempEdit.getText().toString();
		if (!temp.equals(""))
		{
			try
			{
				// Each non-Fahrenheit case parses the text first and then passes the number to its
				// Converter method. A type that matches no case leaves mFahrenheit unchanged.
				switch (mTempType)
				{
					case ConstantValue.TEMP_TYPE_FAHRENHEIT:
						mFahrenheit = Double.valueOf(temp);
						break;

					case ConstantValue.TEMP_TYPE_CELSIUS:
						mFahrenheit = Converter.convertCelsiusToFahrenheit(Double.valueOf(temp));
						break;

					case ConstantValue.TEMP_TYPE_KELVIN:
						mFahrenheit = Converter.convertKelvinToFahrenheit(Double.valueOf(temp));
						break;

					case ConstantValue.TEMP_TYPE_RANKINE:
						mFahrenheit = Converter.convertRankineToFahrenheit(Double.valueOf(temp));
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
		// Only empty text is checked here. If the text does not parse, for example a lone "-",
		// mFahrenheit still holds the last value that did parse, and that value is what gets
		// shown.
		if (mTempEdit.getText().toString().equals(""))
		{
			return;
		}

		// All four outputs come from the one Fahrenheit value, so even the input unit's own label
		// is a round trip. For example, 100 typed as Celsius is shown as
		// convertFahrenheitToCelsius(convertCelsiusToFahrenheit(100)).
		String fahrenheit = Utility.getNumberFormat(String.valueOf(mFahrenheit), false);
		String celsius = Utility.getNumberFormat(String.valueOf(Converter.convertFahrenheitToCelsius(mFahrenheit)), false);
		String kelvin = Utility.getNumberFormat(String.valueOf(Converter.convertFahrenheitToKelvin(mFahrenheit)), false);
		String rankine = Utility.getNumberFormat(String.valueOf(Converter.convertFahrenheitToRankine(mFahrenheit)), false);

		mFahrenheitValue.setText(fahrenheit);
		mCelsiusValue.setText(celsius);
		mKelvinValue.setText(kelvin);
		mRankineValue.setText(rankine);

		InputMethodManager imm= (InputMethodManager) mConversionAct.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard from the focused view's window after the labels are filled.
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
				mKelvinBtn.setSelected(false);
				mRankineBtn.setSelected(false);

				// The type is set before getFahrenheit so the existing text is reread in the new
				// unit.
				mTempType = ConstantValue.TEMP_TYPE_FAHRENHEIT;
				getFahrenheit();
				break;

			case R.id.celsius:
				mFahrenheitBtn.setSelected(false);
				mCelsiusBtn.setSelected(true);
				mKelvinBtn.setSelected(false);
				mRankineBtn.setSelected(false);

				mTempType = ConstantValue.TEMP_TYPE_CELSIUS;
				getFahrenheit();
				break;

			case R.id.kelvin:
				mFahrenheitBtn.setSelected(false);
				mCelsiusBtn.setSelected(false);
				mKelvinBtn.setSelected(true);
				mRankineBtn.setSelected(false);

				mTempType = ConstantValue.TEMP_TYPE_KELVIN;
				getFahrenheit();
				break;

			case R.id.rankine:
				mFahrenheitBtn.setSelected(false);
				mCelsiusBtn.setSelected(false);
				mKelvinBtn.setSelected(false);
				mRankineBtn.setSelected(true);

				mTempType = ConstantValue.TEMP_TYPE_RANKINE;
				getFahrenheit();
				break;

			case R.id.convert:
				showConvertResult();
				break;

			case R.id.clear:
				// mFahrenheit is reset directly because the watcher fired by setText("") sees
				// empty text and leaves the value untouched.
				mFahrenheit = 0.0d;
				mTempEdit.setText("");
				mFahrenheitValue.setText("0");
				mCelsiusValue.setText("0");
				mKelvinValue.setText("0");
				mRankineValue.setText("0");
				break;
		}
	}
}
