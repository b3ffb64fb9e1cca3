/*
 * Holds three listener slots that other code fills and reads. NetworkAsyncTask.onPostExecute calls
 * the network callback without a null check, so that slot must be set before a task finishes.
 * Getters return null for any slot left unset or cleared by removeApiCallback.
 */
package com.application.mps.util;

import com.application.mps.object.ApiResult;

public class CustomCallBack {

    private NetworkCallback networkCallback;
    private ApiCallback apiCallback;
    private PushyCallback pushyCallback;

    public NetworkCallback getNetworkCallback() {
        return networkCallback;
    }

    public void setNetworkCallback(NetworkCallback networkCallback) {
        this.networkCallback = networkCallback;
    }

    public ApiCallback getApiCallback() {
        return apiCallback;
    }

    public void setApiCallback(ApiCallback apiCallback) {
        this.apiCallback = apiCallback;
    }

    public void removeApiCallback() {
        this.apiCallback = null;
    }

    public PushyCallback getPushyCallback() {
        return pushyCallback;
    }

    public void setPushyCallback(PushyCallback pushyCallback) {
        this.pushyCallback = pushyCallback;
    }

    public interface NetworkCallback {
        void onNetworkResult(ApiResult apiResult);
    }

    public interface ApiCallback {
        void onApiResult(boolean isSuccess, String apiName, String errorCode);
    }

    public interface PushyCallback {
        void onPushyCallback(boolean isSuccess);
    }


}
