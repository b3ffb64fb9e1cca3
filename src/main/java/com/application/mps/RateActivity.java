/*
 * Shows the exchange rate of every other currency against a chosen base currency, scaled by an
 * amount the user types. Each onResume asks ApiManager for rates. A successful API_GET_RATE result
 * reaches onApiResult through the CustomCallBack wired up in onCreate, and onApiResult calls
 * initListData to rebuild mCurrencyInfoList from Utility.getCurrencyInfoList() and hand it to
 * CurrencyViewAdapter. Typing only pushes the new amount into the existing adapter through
 * setListData. Picking a base in the grid changes mCurrencyType, but the list is rebuilt only when
 * confirm is pressed. A menu switches to the weather, conversion or MainActivity screens, and
 * isActivityChange blocks repeated taps during a switch.
 */
package com.application.mps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.application.mps.adapter.CurrencyBtnViewAdapter;
import com.application.mps.adapter.CurrencyViewAdapter;
import com.application.mps.object.CurrencyInfo;
import com.application.mps.util.ApiManager;
import com.application.mps.util.ConstantValue;
import com.application.mps.util.CustomCallBack;
import com.application.mps.util.DividerItemDecoration;
import com.application.mps.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class RateActivity extends Activity implements View.OnClickListener, CustomCallBack.ApiCallback {
    private final String TAG = this.getClass().getSimpleName();
    private CustomCallBack mCustomCallBack;
    private ApiManager mApiManager;
    private PercentRelativeLayout /**menu, currency select layout**/ mMenuLayout, mSelectLayout;
    private RecyclerView mCurrencyBtnView, mCurrencyView;
    private CurrencyBtnViewAdapter mCurrencyBtnViewAdapter;
    private CurrencyViewAdapter mCurrencyViewAdapter;
    private Button mCurrencyBtn;
    /**
     * Base currency code, USD at first; it is compared with each CurrencyInfo's currency type to
     * find the divisor in initListData and picks the symbol in getSymbol.
     */
    private String mCurrencyType = ConstantValue.CURRENCY_USD;
    /**
     * Rows shown in mCurrencyView: every currency except the base, with rates rebased to it; null
     * until initListData has run once.
     */
    private List<CurrencyInfo> mCurrencyInfoList;
    /**
     * Amount typed by the user, kept at 0 when the field is empty or not a number.
     */
    private double mMoney = 0;
    /**
     * Set just before another screen is launched so onClick ignores further taps; onResume clears
     * it.
     */
    private boolean isActivityChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.checkLanguage(this);
        // The layout depends on the build flavor; krain99 uses activity_rate_k.
        if(BuildConfig.FLAVOR.equals("sv"))
            setContentView(R.layout.activity_rate);
        else if(BuildConfig.FLAVOR.equals("krain99"))
            setContentView(R.layout.activity_rate_k);
        else if(BuildConfig.FLAVOR.equals("mexsb"))
            setContentView(R.layout.activity_rate_m);
        mCustomCallBack = new CustomCallBack();
        // The callback is given this activity before ApiManager receives it, so API results are
        // delivered to onApiResult.
        mCustomCallBack.setApiCallback(RateActivity.this);
        mApiManager = new ApiManager(RateActivity.this, mCustomCallBack);
        // Must run after setContentView, since every lookup here relies on the inflated layout.
        findViews();
    }

    private void findViews() {
        /**menu**/
        Button menuBtn = (Button)findViewById(R.id.menu_btn);
        menuBtn.setOnClickListener(this);
        Button homeBtn = (Button)findViewById(R.id.home_btn);
        homeBtn.setOnClickListener(this);
        Button weatherBtn = (Button)findViewById(R.id.weather);
        weatherBtn.setOnClickListener(this);
        Button rateBtn = (Button)findViewById(R.id.rate);
        rateBtn.setOnClickListener(this);
        Button conversionBtn = (Button)findViewById(R.id.conversion);
        conversionBtn.setOnClickListener(this);
        Button logoutBtn = (Button)findViewById(R.id.logout);
        logoutBtn.setOnClickListener(this);

        /**set type of currency**/
        mCurrencyBtn = (Button)findViewById(R.id.currency_btn);
        mCurrencyBtn.setOnClickListener(this);
        Button confirmBtn = (Button)findViewById(R.id.confirm_btn);
        confirmBtn.setOnClickListener(this);

        /**input**/
        EditText inputEdit = (EditText)findViewById(R.id.input_edit);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit: an empty field gives 0, text Double.valueOf can parse
                // gives its value ("12.5" gives 12.5), and anything else such as "1.2.3" falls
                // back to 0; then the shown list is refreshed with the new amount.
                if(s.toString().equals("")) {
                    mMoney = 0;
                } else {
                    try {
                        mMoney = Double.valueOf(s.toString());
                    } catch (NumberFormatException e) {
                        mMoney = 0;
                    }
                }
                setListData();
            }
        });

        /**menu layout**/
        mMenuLayout = (PercentRelativeLayout)findViewById(R.id.menu_layout);
        mMenuLayout.setOnClickListener(this);
        /**currency select layout**/
        mSelectLayout = (PercentRelativeLayout)findViewById(R.id.select_layout);
        mSelectLayout.setOnClickListener(this);

        /**currency type select view**/
        mCurrencyBtnView = (RecyclerView)findViewById(R.id.currency_btn_view);
        mCurrencyBtnView.addItemDecoration(new DividerItemDecoration(RateActivity.this, R.drawable.shape_currency_divider));
        List<String> list = Utility.getCurrencyList();
        mCurrencyBtnViewAdapter = new CurrencyBtnViewAdapter(RateActivity.this, list);
        mCurrencyBtnView.setAdapter(mCurrencyBtnViewAdapter);
        // Four columns of currency buttons laid out vertically.
        mCurrencyBtnView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        mCurrencyBtnViewAdapter.setOnItemClickListener(new CurrencyBtnViewAdapter.onClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Only records and highlights the choice; the rate list is rebuilt when
                // confirm_btn is pressed. The position indexes a fresh Utility.getCurrencyList(),
                // the same source the adapter was built from.
                mCurrencyType = Utility.getCurrencyList().get(position);
                mCurrencyBtnViewAdapter.setSelectedPosition(position);
                mCurrencyBtnViewAdapter.notifyDataSetChanged();
            }
        });

        mCurrencyView = (RecyclerView)findViewById(R.id.currency_view);
        mCurrencyView.addItemDecoration(new DividerItemDecoration(RateActivity.this, R.drawable.shape_language_divider));
        // No adapter yet; initListData attaches one once rates arrive.
        mCurrencyView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables taps on return, and every resume fetches the rates again.
        isActivityChange = false;
        mApiManager.getRate();
    }

    @Override
    public void onBackPressed() {}

    private void initListData() { //set list data
        // The first loop finds the base currency's rate string, and the last match wins if there
        // are several. The second loop divides every other currency's rate by it, leaving the base
        // itself out of the list.
        List<CurrencyInfo> list = Utility.getCurrencyInfoList();
        // A new list on each call; mCurrencyInfoList then refers to it for later setListData
        // calls.
        mCurrencyInfoList = new ArrayList<CurrencyInfo>();

        /**get rate**/
        String rate = "";
        for(int i = 0 ; i < list.size(); i++) {
            if(list.get(i).getCurrencyType().equals(mCurrencyType))
                rate = list.get(i).getRate();
        }
        for(int i = 0 ; i < list.size(); i++) {
            String currencyType, currencyRate;
            if(!list.get(i).getCurrencyType().equals(mCurrencyType)) {
                currencyType = list.get(i).getCurrencyType();
                // Example: with a base rate of "2" and a currency rate of "8", this stores 8 / 2
                // as "4.0".
                currencyRate = String.valueOf(Double.valueOf(list.get(i).getRate()) / (Double.valueOf(rate)));
                CurrencyInfo info = new CurrencyInfo(currencyType, currencyRate);
                mCurrencyInfoList.add(info);
            }
        }

        // The adapter is created on the first successful rate fetch and reused afterwards with the
        // new list, base and amount.
        if(mCurrencyViewAdapter == null) {
            mCurrencyViewAdapter = new CurrencyViewAdapter(this, mCurrencyInfoList, mCurrencyType, mMoney);
            mCurrencyView.setAdapter(mCurrencyViewAdapter);
        } else {
            mCurrencyViewAdapter.setCurrencyList(mCurrencyInfoList, mCurrencyType, mMoney);
            mCurrencyViewAdapter.notifyDataSetChanged();
        }
    }

    private void setListData() {
        // Does nothing until the first rate fetch has built the adapter; mMoney is still kept, and
        // initListData uses it when it creates the adapter.
        if(mCurrencyViewAdapter != null) {
            mCurrencyViewAdapter.setCurrencyList(mCurrencyInfoList, mCurrencyType, mMoney);
            mCurrencyViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Maps the base currency code to its symbol string for the currency button; a code not listed
     * here returns an empty string.
     */
    private String getSymbol() {
       String symbol = "";
        if(mCurrencyType.equals(ConstantValue.CURRENCY_USD))
            symbol = getString(R.string.usd_symbol);
        else if(mCurrencyType.equals(ConstantValue.CURRENCY_MYR))
            symbol = getString(R.string.myr_symbol);
        else if(mCurrencyType.equals(ConstantValue.CURRENCY_VND))
            symbol = getString(R.string.vnd_symbol);
        else if(mCurrencyType.equals(ConstantValue.CURRENCY_EUR))
            symbol = getString(R.string.eur_symbol);
        else if(mCurrencyType.equals(ConstantValue.CURRENCY_GBP))
            symbol = getString(R.string.gbp_symbol);
        else if(mCurrencyType.equals(ConstantValue.CURRENCY_SGD))
            symbol = getString(R.string.sgd_symbol);
        else if(mCurrencyType.equals(ConstantValue.CURRENCY_HKD))
            symbol = getString(R.string.hkd_symbol);
        else if(mCurrencyType.equals(ConstantValue.CURRENCY_CNY))
            symbol = getString(R.string.cny_symbol);
        else if(mCurrencyType.equals(ConstantValue.CURRENCY_KHR))
            symbol = getString(R.string.khr_symbol);
        return symbol;
    }

    @Override
    public void onApiResult(boolean isSuccess, String apiName, String errorCode) {
        // Only a successful rate fetch rebuilds the list; failures and other API names are ignored
        // here.
        if(isSuccess) {
            if (apiName.equals(ConstantValue.API_GET_RATE)) {
                initListData();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Every tap is dropped once a screen change has started.
        if(!isActivityChange) {
            Intent intent;
            switch (view.getId()) {
                case R.id.menu_btn: {
                    // isShown is true only while the menu and its parents are visible, so this
                    // toggles the menu.
                    if (mMenuLayout.isShown())
                        mMenuLayout.setVisibility(View.INVISIBLE);
                    else
                        mMenuLayout.setVisibility(View.VISIBLE);
                    break;
                }
                case R.id.home_btn: {
                    // Closes this screen, returning to whatever lies beneath it.
                    finish();
                    break;
                }
                case R.id.weather: {
                    // The flag is set first, then the next screen starts and this one finishes so
                    // it does not stay beneath.
                    isActivityChange = true;
                    intent = new Intent();
                    intent.setClass(this, WeatherActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                }
                case R.id.rate: {
                    // Already on this screen, so the tap just closes the menu.
                    if (mMenuLayout.isShown()) {
                        mMenuLayout.setVisibility(View.INVISIBLE);
                    }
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
                case R.id.currency_btn: { //show currency layout
                    mSelectLayout.setVisibility(View.VISIBLE);
                    break;
                }
                case R.id.confirm_btn: {
                    // Hides the picker, shows the chosen symbol on the currency button and
                    // rebuilds the list against the new base from the rates already held.
                    if (mSelectLayout.isShown()) {
                        mSelectLayout.setVisibility(View.INVISIBLE);
                    }
                    mCurrencyBtn.setText(getSymbol());
                    initListData();
                    break;
                }
            }
        }
    }
}
