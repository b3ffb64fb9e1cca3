/*
 * Shows a wind chill calculator: the user types a temperature and a wind speed, picks their units
 * with toggle buttons, and presses convert to see results in °F, °C and W/m2. Each edit and each
 * unit change converts the typed text at once into two cached base values, temperature in °F and
 * wind in mph, so the formulas never deal with the chosen units. Convert first checks the raw
 * typed numbers against a limit for each unit, then computes from the cached values. Views are
 * looked up and wired again on each resume, which also resets the shown results to 0.
 */
package com.application.mps.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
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

/**
 * 風寒轉換頁
 */
public class WindChillFragment extends Fragment implements View.OnClickListener {
    private final String TAG = getClass().getSimpleName();

    // 文字框
    private EditText mTempEdit, mWindEdit;
    // 按鈕
    private Button mFahrenheitBtn, mCelsiusBtn;
    private Button mMphBtn, mKnotsBtn, mMsBtn, mKhBtn;
    // 說明介面
    private PercentRelativeLayout mInfoLayout;
    // 顯示結果
    private TextView mFahrenheitValue, mCelsiusValue, mWm2Value;

    // 換算母體
    private double mFahrenheit = 0, mMph = 0;
    /**
     * Selected units. findViews restores each button's selected state from these on every resume,
     * so the chosen units survive a pause and resume while the result texts do not.
     */
    private int mTempType = ConstantValue.TEMP_TYPE_FAHRENHEIT;    // 溫度種類 (0: °F, 1: °C)
    private int mWindType = ConstantValue.WIND_TYPE_MPH;    // 風速種類 (0: mph, 1: knots, 2: m/s, 3: km/h)

    /**
     * Host activity, set in onCreate. It serves as the Toast context and gives access to the input
     * method service and the focused window.
     */
    private ConvertActivity mConversionAct;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast requires the host to be a ConvertActivity; any other host throws
        // ClassCastException here.
        mConversionAct = (ConvertActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_wind_chill, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // getView() is non-null by onResume, so the lookups in findViews succeed; each resume
        // re-binds every view field and sets the three result texts back to 0.
        findViews();
    }

    /**
     * 設定畫面元件
     */
    private void findViews() {
        // Clicks on the overlay itself reach onClick, where its id matches no case, so a tap on it
        // is absorbed and does nothing.
        mInfoLayout = (PercentRelativeLayout) getView().findViewById(R.id.info_layout);
        // 底下多一層，避免穿透
        mInfoLayout.setOnClickListener(this);

        // °F 相關文字框和按鈕
        mTempEdit = (EditText) getView().findViewById(R.id.temp_edit);
        mTempEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes mFahrenheit after every keystroke, so the base value tracks the text
                // under the currently selected unit.
                getFahrenheit();
            }
        });
        mFahrenheitBtn = (Button) getView().findViewById(R.id.fahrenheit);
        mFahrenheitBtn.setOnClickListener(this);
        // The state is derived from mTempType rather than reset, so the unit chosen before a pause
        // stays highlighted.
        mFahrenheitBtn.setSelected(mTempType == ConstantValue.TEMP_TYPE_FAHRENHEIT);
        mCelsiusBtn = (Button) getView().findViewById(R.id.celsius);
        mCelsiusBtn.setOnClickListener(this);
        mCelsiusBtn.setSelected(mTempType == ConstantValue.TEMP_TYPE_CELSIUS);

        // mph 相關文字框和按鈕
        mWindEdit = (EditText) getView().findViewById(R.id.wind_edit);
        mWindEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Like the temperature field, every edit refreshes mMph from the text under the
                // selected wind unit.
                getMph();
            }
        });
        mMphBtn = (Button) getView().findViewById(R.id.mph);
        mMphBtn.setOnClickListener(this);
        mMphBtn.setSelected(mWindType == ConstantValue.WIND_TYPE_MPH);
        mKnotsBtn = (Button) getView().findViewById(R.id.knots);
        mKnotsBtn.setOnClickListener(this);
        mKnotsBtn.setSelected(mWindType == ConstantValue.WIND_TYPE_KNOTS);
        mMsBtn = (Button) getView().findViewById(R.id.m_s);
        mMsBtn.setOnClickListener(this);
        mMsBtn.setSelected(mWindType == ConstantValue.WIND_TYPE_MS);
        mKhBtn = (Button) getView().findViewById(R.id.k_h);
        mKhBtn.setOnClickListener(this);
        mKhBtn.setSelected(mWindType == ConstantValue.WIND_TYPE_KH);

        Button convertBtn = (Button) getView().findViewById(R.id.convert);
        convertBtn.setOnClickListener(this);
        Button clearBtn = (Button) getView().findViewById(R.id.clear);
        clearBtn.setOnClickListener(this);
        Button infoBtn = (Button) getView().findViewById(R.id.info_btn);
        infoBtn.setOnClickListener(this);
        Button closeBtn = (Button) getView().findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(this);

        // 顯示結果
        mFahrenheitValue = (TextView) getView().findViewById(R.id.fahrenheit_value);
        // Results are reset here even though mFahrenheit and mMph keep their values across the
        // resume.
        mFahrenheitValue.setText("0");
        mCelsiusValue = (TextView) getView().findViewById(R.id.celsius_value);
        mCelsiusValue.setText("0");
        mWm2Value = (TextView) getView().findViewById(R.id.w_m2_value);
        mWm2Value.setText("0");
    }

    /**
     * 取得 °F
     */
    private void getFahrenheit() {
        // An empty field leaves mFahrenheit at its last value. For example, after "-5" is deleted
        // down to "", the base value still holds the number from "-5" until new text parses.
        String temp = mTempEdit.getText().toString();
        // 避免 NumberFormatException (空白或單獨的 "-"、"." 不變)
        if (!temp.equals("")) {
            try {
                switch (mTempType) {
                    case ConstantValue.TEMP_TYPE_FAHRENHEIT:
                        // In °F the typed number is stored as it is; in °C it goes through
                        // Converter.convertCelsiusToFahrenheit first.
                        mFahrenheit = Double.valueOf(temp);
                        break;
                    case ConstantValue.TEMP_TYPE_CELSIUS:
                        mFahrenheit = Converter.convertCelsiusToFahrenheit(Double.valueOf(temp));
                        break;
                }
            } catch (NumberFormatException e) {
            }
        }
    }

    /**
     * 取得風速 mph
     */
    private void getMph() {
        // Each wind unit except mph has its own Converter call into mph, and mph is taken as
        // typed. Empty or unparseable text keeps the previous mMph.
        String wind = mWindEdit.getText().toString();
        // 避免 NumberFormatException (空白或單獨的 "-"、"." 不變)
        if (!wind.equals("")) {
            try {
                switch (mWindType) {
                    case ConstantValue.WIND_TYPE_MPH:
                        mMph = Double.valueOf(wind);
                        break;
                    case ConstantValue.WIND_TYPE_KNOTS:
                        mMph = Converter.convertKnotsToMph(Double.valueOf(wind));
                        break;
                    case ConstantValue.WIND_TYPE_MS:
                        mMph = Converter.convertMsToMph(Double.valueOf(wind));
                        break;
                    case ConstantValue.WIND_TYPE_KH:
                        mMph = Converter.convertKhToMph(Double.valueOf(wind));
                        break;
                }
            } catch (NumberFormatException e) {
            }
        }
    }

    /**
     * 顯示轉換結果
     */
    private void showConvertResult() {
        // 避免 NumberFormatException
        if (!mTempEdit.getText().toString().equals("") && !mWindEdit.getText().toString().equals("")) {
            // Validation parses the raw text in the selected unit, apart from the cached base
            // values. A parse failure, such as a lone ".", returns with no message and leaves the
            // old results on screen.
            Double temp;
            try {
                temp = Double.valueOf(mTempEdit.getText().toString());
            } catch (NumberFormatException e) {
                return;
            }
            // 檢查溫度值
            switch (mTempType) {
                case ConstantValue.TEMP_TYPE_FAHRENHEIT:
                    // Each unit has only an upper limit, and a value equal to it passes: 50 °F is
                    // accepted, while 50.1 °F shows the toast and returns before any result is
                    // written.
                    if (temp > 50.0) {
                        Toast.makeText(mConversionAct, getResources().getString(R.string.fahrenheit_50_error), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    break;
                case ConstantValue.TEMP_TYPE_CELSIUS:
                    if (temp > 10.0) {
                        Toast.makeText(mConversionAct, getResources().getString(R.string.celsius_10_error), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    break;
            }
            Double wind;
            try {
                wind = Double.valueOf(mWindEdit.getText().toString());
            } catch (NumberFormatException e) {
                return;
            }
            // 檢查風速值
            switch (mWindType) {
                case ConstantValue.WIND_TYPE_MPH:
                    // Wind follows the same rule, with one limit per unit: 110 mph, 95 knots, 49
                    // m/s and 177 km/h. So 120 km/h passes and 180 km/h is rejected.
                    if (wind > 110.0) {
                        Toast.makeText(mConversionAct, getResources().getString(R.string.mph_error), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    break;
                case ConstantValue.WIND_TYPE_KNOTS:
                    if (wind > 95.0) {
                        Toast.makeText(mConversionAct, getResources().getString(R.string.knots_error), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    break;
                case ConstantValue.WIND_TYPE_MS:
                    if (wind > 49.0) {
                        Toast.makeText(mConversionAct, getResources().getString(R.string.ms_error), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    break;
                case ConstantValue.WIND_TYPE_KH:
                    if (wind > 177.0) {
                        Toast.makeText(mConversionAct, getResources().getString(R.string.kh_error), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    break;
            }

            // 風寒 °F
            Double windChillFahrenheit = Converter.convertWindChill(mFahrenheit, mMph);
            // 風寒 W/m2
            Double windChillWm2 = Converter.convertWindChillWm2(
                    Converter.convertFahrenheitToCelsius(mFahrenheit),
                    Converter.convertMphToMs(mMph));

            // The formulas above read mFahrenheit and mMph, not the values just validated; the
            // text watchers and unit buttons keep those in step. The °C result is derived from the
            // °F wind chill rather than computed on its own.
            String fahrenheitValue = Utility.getNumberFormat(String.valueOf(windChillFahrenheit), false);
            String celsiusValue = Utility.getNumberFormat(String.valueOf(Converter.convertFahrenheitToCelsius(windChillFahrenheit)), false);
            String wm2Value = Utility.getNumberFormat(String.valueOf(windChillWm2), false);
            // 設定結果數值
            mFahrenheitValue.setText(fahrenheitValue);
            mCelsiusValue.setText(celsiusValue);
            mWm2Value.setText(wm2Value);

            // 隱藏鍵盤
            InputMethodManager imm = (InputMethodManager) mConversionAct.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mConversionAct.getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View view) {
        // Each unit button keeps exactly one button of its group selected, stores the new unit and
        // re-reads the current text under it. For example, with "10" in the wind field, pressing
        // knots replaces mMph with Converter.convertKnotsToMph(10).
        switch (view.getId()) {
            // °F
            case R.id.fahrenheit:
                mFahrenheitBtn.setSelected(true);
                mCelsiusBtn.setSelected(false);
                mTempType = ConstantValue.TEMP_TYPE_FAHRENHEIT;
                getFahrenheit();
                break;
            // °C
            case R.id.celsius:
                mFahrenheitBtn.setSelected(false);
                mCelsiusBtn.setSelected(true);
                mTempType = ConstantValue.TEMP_TYPE_CELSIUS;
                getFahrenheit();
                break;
            // mph
            case R.id.mph:
                mMphBtn.setSelected(true);
                mKnotsBtn.setSelected(false);
                mMsBtn.setSelected(false);
                mKhBtn.setSelected(false);
                mWindType = ConstantValue.WIND_TYPE_MPH;
                getMph();
                break;
            // knots
            case R.id.knots:
                mMphBtn.setSelected(false);
                mKnotsBtn.setSelected(true);
                mMsBtn.setSelected(false);
                mKhBtn.setSelected(false);
                mWindType = ConstantValue.WIND_TYPE_KNOTS;
                getMph();
                break;
            // ms
            case R.id.m_s:
                mMphBtn.setSelected(false);
                mKnotsBtn.setSelected(false);
                mMsBtn.setSelected(true);
                mKhBtn.setSelected(false);
                mWindType = ConstantValue.WIND_TYPE_MS;
                getMph();
                break;
            // kh
            case R.id.k_h:
                mMphBtn.setSelected(false);
                mKnotsBtn.setSelected(false);
                mMsBtn.setSelected(false);
                mKhBtn.setSelected(true);
                mWindType = ConstantValue.WIND_TYPE_KH;
                getMph();
                break;
            // 轉換
            case R.id.convert:
                // 顯示轉換結果
                showConvertResult();
                break;
            // 清空
            case R.id.clear:
                // The base values are zeroed first. The setText("") calls below fire the text
                // watchers, but the getters skip empty text, so the zeros stay.
                mFahrenheit = 0;
                mMph = 0;
                mTempEdit.setText("");
                mWindEdit.setText("");
                mFahrenheitValue.setText("0");
                mCelsiusValue.setText("0");
                mWm2Value.setText("0");
                break;
            // 公式說明
            case R.id.info_btn:
                if (!mInfoLayout.isShown()) {
                    mInfoLayout.setVisibility(View.VISIBLE);
                }
                break;
            // 關閉說明
            case R.id.close_btn:
                if (mInfoLayout.isShown()) {
                    // INVISIBLE, not GONE, so the overlay keeps its space in the layout. isShown
                    // is true only when the layout and all its ancestors are visible.
                    mInfoLayout.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }
}
