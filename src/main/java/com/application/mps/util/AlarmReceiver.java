/*
 * When a broadcast's action equals ConstantValue.API_KEEP_SESSION, sends a keep-session request
 * through a new ApiManager; the empty onApiResult drops the outcome.
 */
package com.application.mps.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Alarm Receiver
 */
public class AlarmReceiver extends BroadcastReceiver implements CustomCallBack.ApiCallback {
    @Override
    public void onReceive(Context context, Intent intent) {
        // 呼叫 keep session api
        if (intent.getAction().equals(ConstantValue.API_KEEP_SESSION)) {
            // Each broadcast gets a fresh callback and manager, so no state carries over between
            // broadcasts.
            CustomCallBack customCallBack = new CustomCallBack();
            customCallBack.setApiCallback(this);
            // api manager
            ApiManager apiManager = new ApiManager(context, customCallBack);
            apiManager.keepSession();
        }
    }

    @Override
    public void onApiResult(boolean isSuccess, String apiName, String errorCode) {

    }
}
