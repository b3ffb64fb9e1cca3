package com.application.mps.util;

import android.content.Context;

import com.application.mps.BuildConfig;
import com.application.mps.R;
import com.application.mps.object.ApiInfo;

import java.net.URL;

public class NetworkManager {

    private final String TAG = getClass().getSimpleName();
    private ApiInfo mApiInfo;
    private CustomCallBack mCustomCallBack;

    public NetworkManager(CustomCallBack customCallBack){
        mCustomCallBack = customCallBack;
    }

    public void getRestful(String exeOption, URL url) {
        mApiInfo = new ApiInfo(exeOption, url, ConstantValue.GET, false, null, null, "", mCustomCallBack);
        new NetworkAsyncTask().execute(mApiInfo);
    }

    public void getRestfulWithData(String exeOption, URL url, boolean isData, String postData) {
        mApiInfo = new ApiInfo(exeOption, url, ConstantValue.GET, isData, postData, null, "", mCustomCallBack);
        new NetworkAsyncTask().execute(mApiInfo);
    }

    public void getRestfulWithHeader(String exeOption, URL url, Context context) {
        String userAgent = BuildConfig.VERSION_NAME + context.getResources().getString(R.string.a);
        String mpsSessionId = Utility.getMpsSessionId(context);
        mApiInfo = new ApiInfo(exeOption, url, ConstantValue.GET, false, null, userAgent, mpsSessionId, mCustomCallBack);
        new NetworkAsyncTask().execute(mApiInfo);
    }

    public void postRestful(String exeOption, URL url) {
        mApiInfo = new ApiInfo(exeOption, url, ConstantValue.POST, false, null, null, "", mCustomCallBack);
        new NetworkAsyncTask().execute(mApiInfo);
    }

    public void postRestfulWithData(String exeOption, URL url, boolean isData, String postData) {
        mApiInfo = new ApiInfo(exeOption, url, ConstantValue.POST, isData, postData, null, "", mCustomCallBack);
        new NetworkAsyncTask().execute(mApiInfo);
    }

    public void postRestfulWithHeader(String exeOption, URL url, Context context) {
        String userAgent = BuildConfig.VERSION_NAME + context.getResources().getString(R.string.a);
        String mpsSessionId = Utility.getMpsSessionId(context);
        mApiInfo = new ApiInfo(exeOption, url, ConstantValue.POST, false, null, userAgent, mpsSessionId, mCustomCallBack);
        new NetworkAsyncTask().execute(mApiInfo);
    }

    public void postRestfulWithDataHeader(String exeOption, URL url, boolean isData, String postData, Context context) {
        String userAgent = BuildConfig.VERSION_NAME + context.getResources().getString(R.string.a);
        String mpsSessionId = Utility.getMpsSessionId(context);
        mApiInfo = new ApiInfo(exeOption, url, ConstantValue.POST, isData, postData, userAgent, mpsSessionId, mCustomCallBack);
        new NetworkAsyncTask().execute(mApiInfo);
    }
}
