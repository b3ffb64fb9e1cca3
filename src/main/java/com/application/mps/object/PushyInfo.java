/*
 * Bundles the Android Context and result callback that a Pushy registration needs, set once in the
 * constructor and only read back through getters.
 */
package com.application.mps.object;

import android.content.Context;

import com.application.mps.util.CustomCallBack;

/**
 * Pushy 註冊所需資訊
 */
public class PushyInfo {
    private Context context;                // context
    private CustomCallBack customCallBack;  // 回傳結果

    public PushyInfo(Context context, CustomCallBack customCallBack) {
        this.context = context;
        this.customCallBack = customCallBack;
    }

    public Context getContext() {
        return context;
    }

    public CustomCallBack getCustomCallBack() {
        return customCallBack;
    }
}
