/*
 * Registers the device with Pushy on a background thread and stores the returned token in Utility.
 * It then reports success as a Boolean to the callback carried by the PushyInfo, on the main
 * thread. Only the first PushyInfo passed to execute is used.
 */
package com.application.mps.util;

import android.os.AsyncTask;

import com.application.mps.object.PushyInfo;

import me.pushy.sdk.Pushy;
import me.pushy.sdk.util.exceptions.PushyException;

public class PushyAsyncTask extends AsyncTask<PushyInfo, Void, Boolean> {

    private final String TAG = getClass().getSimpleName();
    private CustomCallBack mCustomCallBack;

    @Override
    protected Boolean doInBackground(PushyInfo... pushyInfo) {

        // Starts empty, so any failure before registration completes leaves the result false.
        String deviceToken = "";

        try {
            // initialization
            mCustomCallBack = pushyInfo[0].getCustomCallBack();

            // register device
            deviceToken = Pushy.register(pushyInfo[0].getContext());

            //update to app config
            Utility.setDeviceToken(deviceToken);
        }
        catch (PushyException pe) {
            pe.printStackTrace();
            // A PushyException clears the stored token; any other exception leaves the previous
            // token in place.
            Utility.setDeviceToken(null);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Success means a non-empty token came back.
        if(!deviceToken.equals(""))
            return true;

        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        mCustomCallBack.getPushyCallback().onPushyCallback(result);
    }
}
