/*
 * Builds an ApiInfo request description from an API name, URL, HTTP method, optional body and
 * optional header values, and starts a new NetworkAsyncTask with it on each call. Each public
 * method fixes the method (GET or POST) and which extras are filled in. The callback given to the
 * constructor goes into every ApiInfo. The header variants also read the stored session id through
 * Utility.getMpsSessionId and build a user-agent string from the build version name.
 */
package com.application.mps.util;

import android.content.Context;

import com.application.mps.BuildConfig;
import com.application.mps.R;
import com.application.mps.object.ApiInfo;

import java.net.URL;

public class NetworkManager {

    private final String TAG = getClass().getSimpleName();
    /**
     * Overwritten by every call, so it holds only the latest request; reassigning it does not
     * affect the ApiInfo already passed to an earlier task.
     */
    private ApiInfo mApiInfo;
    private CustomCallBack mCustomCallBack;

    public NetworkManager(CustomCallBack customCallBack){
        mCustomCallBack = customCallBack;
    }

    public void getRestful(String apiName, URL url) {
        // Plain GET with no body, no user-agent and an empty session id string.
        mApiInfo = new ApiInfo(apiName, url, ConstantValue.GET, false, null, null, "", mCustomCallBack);
        new NetworkAsyncTask().execute(mApiInfo);
    }

    public void getRestfulWithData(String apiName, URL url, boolean isData, String postData) {
        // isData and postData are passed unchanged into ApiInfo.
        mApiInfo = new ApiInfo(apiName, url, ConstantValue.GET, isData, postData, null, "", mCustomCallBack);
        new NetworkAsyncTask().execute(mApiInfo);
    }

    public void getRestfulWithHeader(String apiName, URL url, Context context) {
        // The user-agent is the version name followed directly by the text of R.string.a, with no
        // separator between them.
        String userAgent = BuildConfig.VERSION_NAME + context.getResources().getString(R.string.a);
        // Yields "" when no session id has been saved yet.
        String mpsSessionId = Utility.getMpsSessionId(context);
        mApiInfo = new ApiInfo(apiName, url, ConstantValue.GET, false, null, userAgent, mpsSessionId, mCustomCallBack);
        new NetworkAsyncTask().execute(mApiInfo);
    }

    public void postRestful(String apiName, URL url) {
        // Same as getRestful, but with POST.
        mApiInfo = new ApiInfo(apiName, url, ConstantValue.POST, false, null, null, "", mCustomCallBack);
        new NetworkAsyncTask().execute(mApiInfo);
    }

    public void postRestfulWithData(String apiName, URL url, boolean isData, String postData) {
        mApiInfo = new ApiInfo(apiName, url, ConstantValue.POST, isData, postData, null, "", mCustomCallBack);
        new NetworkAsyncTask().execute(mApiInfo);
    }

    public void postRestfulWithHeader(String apiName, URL url, Context context) {
        String userAgent = BuildConfig.VERSION_NAME + context.getResources().getString(R.string.a);
        String mpsSessionId = Utility.getMpsSessionId(context);
        mApiInfo = new ApiInfo(apiName, url, ConstantValue.POST, false, null, userAgent, mpsSessionId, mCustomCallBack);
        new NetworkAsyncTask().execute(mApiInfo);
    }

    public void postRestfulWithDataHeader(String apiName, URL url, boolean isData, String postData, Context context) {
        String userAgent = BuildConfig.VERSION_NAME + context.getResources().getString(R.string.a);
        String mpsSessionId = Utility.getMpsSessionId(context);
        // Combines both extras: the caller's body plus the user-agent and session id headers.
        mApiInfo = new ApiInfo(apiName, url, ConstantValue.POST, isData, postData, userAgent, mpsSessionId, mCustomCallBack);
        new NetworkAsyncTask().execute(mApiInfo);
    }
}
