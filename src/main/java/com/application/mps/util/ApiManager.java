/*
 * Builds the app's server requests and turns their responses into callbacks. Each public method
 * assembles a URL, in most cases from Utility.mApiServer plus a path, and six of the nine add a
 * JSON body; it then hands the request to NetworkManager tagged with a ConstantValue api name. The
 * constructor registers this object as network callback of the shared CustomCallBack, so every
 * response comes back to onNetworkResult. That method dispatches on HTTP code and api name, stores
 * parsed data through JsonParser and reports to the ApiCallback held by the same CustomCallBack.
 * isLoginAgain and isCreate carry state from getVersion to its response and allow one retry on a
 * second host.
 */
package com.application.mps.util;

import android.content.Context;

import com.application.mps.BuildConfig;
import com.application.mps.object.ApiResult;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiManager implements CustomCallBack.NetworkCallback {
    private final String TAG = getClass().getSimpleName();

    // Api Url Path (後段才連結)
    private final String API_URL_PATH = "/mobile/api";
    // currency exchange rate
    private final String RATE_URL = "https://tw.rter.info/capi.php";
    private final String GET_VERSION = "/getVersion";    // 取得版本編號
    private final String BUNDLE_DEVICE_TOKEN = "/bundleDeviceToken";
    private final String NOTIFICATION_FEEDBACK = "/notificationFeedback";
    private final String QUERY_CURRENT_WEATHER_INFO = "/queryCurrentWeatherInfo";
    private final String QUERY_WEATHER_HISTORY = "/queryWeatherHistory";
    private final String VISITOR_REGISTER = "/visitorRegister";
    private final String KEEP_SESSION = "/keepSession";
    private final String CAPTCHA = "/captcha";

    // network manager
    private NetworkManager mNetworkManager;
    // call back
    private CustomCallBack mCustomCallBack;
    // context
    private Context mContext;
    // 重新取 get version api 用
    private boolean isLoginAgain = false, isCreate = false;

    /**
     * Constructor
     *
     * @param context        context
     * @param customCallBack CustomCallBack
     */
    public ApiManager(Context context, CustomCallBack customCallBack) {
        mContext = context;
        mCustomCallBack = customCallBack;
        // Registering before NetworkManager is built routes its responses to onNetworkResult. They
        // reach a caller only if an ApiCallback is set on customCallBack; otherwise
        // onNetworkResult does nothing, not even the get version retry.
        mCustomCallBack.setNetworkCallback(this);
        mNetworkManager = new NetworkManager(mCustomCallBack);
    }

    /**
     * get version
     */
    public void getVersion(boolean isCreate) {
        // isCreate is read when the response arrives, so only the latest call's value counts; the
        // retry path in onNetworkResult always passes true.
        this.isCreate = isCreate;
        try {
            // api url prefix
            String prefix = "https://api-primary.example";
            // isLoginAgain is true only while the single retry started by onNetworkResult is
            // pending, so that one request uses the second prefix and other getVersion calls use
            // the first.
            if (isLoginAgain) {
                prefix = "https://api-backup.example";
            }
            String apiURL = prefix + API_URL_PATH + GET_VERSION;
            JSONObject jsonObject = new JSONObject();
            if ("brandalpha".equals("brandbeta")) {
                jsonObject.put("appName", "brandbeta_house");
            } else {
                jsonObject.put("appName", "brandalpha_house");
            }
            jsonObject.put("webSiteName", BuildConfig.WEB_SITE_NAME);
            // post header
            URL url = new URL(apiURL);
            // A MalformedURLException or JSONException in any of these methods is only printed: no
            // request is sent and no callback fires, so the caller hears nothing back.
            mNetworkManager.postRestfulWithDataHeader(ConstantValue.API_GET_VERSION,
                    url, true, jsonObject.toString(), mContext);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Send PushyID to service server
     *
     * @param username   username
     * @param subCompany subCompany
     * @param pushyToken pushy token
     */
    public void sendPushyInfo(String username, String subCompany, String pushyToken) {
        try {
            // Utility.mApiServer is read at call time, so any change to it applies to requests
            // built afterwards, not to ones already sent.
            String apiURL = Utility.mApiServer + API_URL_PATH + BUNDLE_DEVICE_TOKEN;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userID", username);
            jsonObject.put("webSite", subCompany);
            jsonObject.put("appCode", mContext.getPackageName());
            jsonObject.put("uuid", Utility.getAndroidId(mContext));
            jsonObject.put("deviceToken", pushyToken);
            jsonObject.put("os", "1");
            // post header
            URL url = new URL(apiURL);
            mNetworkManager.postRestfulWithDataHeader(ConstantValue.API_SEND_PUSHY_INFO,
                    url, true, jsonObject.toString(), mContext);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Send receive time to service server.
     *
     * @param username    username
     * @param receiveTime receive time
     */
    public void sendReceiveTime(String username, String receiveTime) {
        try {
            String apiURL = Utility.mApiServer + API_URL_PATH + NOTIFICATION_FEEDBACK;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userID", username);
            jsonObject.put("timeThrough", receiveTime);
            // post header
            URL url = new URL(apiURL);
            mNetworkManager.postRestfulWithDataHeader(ConstantValue.API_SEND_RECEIVE_TIME,
                    url, true, jsonObject.toString(), mContext);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取得目前天氣
     *
     * @param locationType 地區 ("1" 柬埔寨, "2" 越南)
     */
    public void getCurrentWeather(String locationType) {
        try {
            String apiURL = Utility.mApiServer + API_URL_PATH + QUERY_CURRENT_WEATHER_INFO;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("locationType", locationType);
            // post header
            URL url = new URL(apiURL);
            mNetworkManager.postRestfulWithDataHeader(ConstantValue.API_GET_CURRENT_WEATHER,
                    url, true, jsonObject.toString(), mContext);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取得歷史天氣
     *
     * @param locationType 地區 ("1" 柬埔寨, "2" 越南)
     * @param startDate    開始日期 (dd/MM/yyyy)
     * @param endDate      結束日期 (dd/MM/yyyy)
     */
    public void getWeatherHistory(String locationType, String startDate, String endDate) {
        try {
            String apiURL = Utility.mApiServer + API_URL_PATH + QUERY_WEATHER_HISTORY;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("locationType", locationType);
            jsonObject.put("startDate", startDate);
            jsonObject.put("endDate", endDate);
            // post header
            URL url = new URL(apiURL);
            mNetworkManager.postRestfulWithDataHeader(ConstantValue.API_GET_WEATHER_HISTORY,
                    url, true, jsonObject.toString(), mContext);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 註冊帳號
     *
     * @param username 帳號
     * @param password 密碼
     */
    public void registerAccount(String username, String password) {
        try {
            String apiURL = Utility.mApiServer + API_URL_PATH + VISITOR_REGISTER;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", username);
            // The pass field carries the string returned by Utility.hashToString with
            // ConstantValue.SHA1, not the password argument itself.
            jsonObject.put("pass", Utility.hashToString(ConstantValue.SHA1, password));
            // post header
            URL url = new URL(apiURL);
            mNetworkManager.postRestfulWithDataHeader(ConstantValue.API_REGISTER_ACCOUNT,
                    url, true, jsonObject.toString(), mContext);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * keep session
     */
    public void keepSession() {
        try {
            String apiURL = Utility.mApiServer + API_URL_PATH + KEEP_SESSION;
            URL url = new URL(apiURL);
            // No body is sent. In onNetworkResult, a 401 or other failing code on this call can
            // move Utility to the next domain of the version data.
            mNetworkManager.postRestfulWithHeader(ConstantValue.API_KEEP_SESSION,
                    url, mContext);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * get rate
     */
    public void getRate() {
        try {
            // The rate URL is a fixed full address, independent of Utility.mApiServer. It is
            // fetched with getRestful, without the header and context that the server calls pass.
            URL url = new URL(RATE_URL);
            mNetworkManager.getRestful(ConstantValue.API_GET_RATE, url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * get captcha
     */
    public void getCaptcha() {
        try {
            // Unlike the other server calls, this URL has no API_URL_PATH segment: it is
            // Utility.mApiServer followed directly by /captcha.
            String apiURL = Utility.mApiServer + CAPTCHA;
            URL url = new URL(apiURL);
            mNetworkManager.getRestfulWithHeader(ConstantValue.API_GET_CAPTCHA,
                    url, mContext);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取得 network call back
     */
    @Override
    public void onNetworkResult(ApiResult apiResult) {
        // Without an ApiCallback the whole response is ignored, including parsing, server
        // switching and the get version retry.
        CustomCallBack.ApiCallback apiCallback = mCustomCallBack.getApiCallback();
        if (apiCallback != null) {
            int responseCode = apiResult.getResponseCode();
            String apiName = apiResult.getApiName();
            JSONObject jsonObj = apiResult.getJsonObj();

            try {
                switch (responseCode) {
                    case HttpURLConnection.HTTP_OK:
                        // A 200 response with a null JSON object falls through to the break, so no
                        // callback fires for it.
                        if (jsonObj != null) {
                            // 檢查狀態碼
                            if (jsonObj.has("status")) {
                                String status = jsonObj.getString("status");
                                // 狀態碼 200 才能處理
                                if (status.equals("200")) {
                                    // getJSONObject and getJSONArray throw JSONException when
                                    // android or domains is absent; the catch at the end swallows
                                    // it, so no result is reported.
                                    if (apiName.equals(ConstantValue.API_GET_VERSION)) {
                                        // parse version data
                                        JsonParser.setVersionData(
                                                jsonObj.getJSONObject("android"),
                                                jsonObj.getJSONArray("domains"));
                                        // create 才改變
                                        if (isCreate) {
                                            // 改變 api server
                                            Utility.changeApiServer(this, true);
                                        }
                                        // 關閉重新取 get version 開關
                                        if (isLoginAgain) {
                                            // Clearing the flag after a successful retry sends
                                            // later getVersion calls back to the first prefix.
                                            isLoginAgain = false;
                                        }
                                    } else if (apiName.equals(ConstantValue.API_SEND_PUSHY_INFO)) {

                                    } else if (apiName.equals(ConstantValue.API_SEND_RECEIVE_TIME)) {

                                    } else if (apiName.equals(ConstantValue.API_REGISTER_ACCOUNT)) {

                                    }
                                    apiCallback.onApiResult(true, apiName, "");
                                } else {
                                    // A non-200 status on get version gets one retry. The first
                                    // failure sets isLoginAgain and calls getVersion(true) on the
                                    // second prefix; if that fails too, the flag is cleared and
                                    // the status string is returned as the error code. For
                                    // example, status 500 twice gives a single onApiResult(false,
                                    // API_GET_VERSION, "500").
                                    if (apiName.equals(ConstantValue.API_GET_VERSION)) {
                                        if (isLoginAgain) {
                                            isLoginAgain = false;
                                            // error code
                                            apiCallback.onApiResult(false, apiName, status);
                                        } else {
                                            isLoginAgain = true;
                                            // 取得 version data
                                            getVersion(true);
                                        }
                                    } else {
                                        // error code
                                        apiCallback.onApiResult(false, apiName, status);
                                    }
                                }
                            } else {
                                if (apiName.equals(ConstantValue.API_GET_CURRENT_WEATHER)) {
                                    // parse current weather
                                    JsonParser.setCurrentWeatherData(jsonObj);
                                } else if (apiName.equals(ConstantValue.API_GET_WEATHER_HISTORY)) {
                                    // parse weather history
                                    JsonParser.setWeatherHistoryData(jsonObj.getJSONArray("historyInfo"));
                                } else if (apiName.equals(ConstantValue.API_KEEP_SESSION)) {
                                    // 關閉重新取 get version 開關
                                    if (isLoginAgain) {
                                        // The flag is shared by all api names, so a successful
                                        // keep session also clears it.
                                        isLoginAgain = false;
                                    }
                                } else if (apiName.equals(ConstantValue.API_GET_RATE)) {
                                    // parse rate
                                    JsonParser.setRateData(jsonObj);

                                } else if (apiName.equals(ConstantValue.API_GET_CAPTCHA)) {

                                }
                                // Every api name on this branch is reported as success, including
                                // ones with no parsing step, such as captcha.
                                apiCallback.onApiResult(true, apiName, "");
                            }
                        }
                        break;
                    case HttpURLConnection.HTTP_UNAUTHORIZED:
                        // not authorize
                        if (apiName.equals(ConstantValue.API_GET_VERSION)) {
                            if (isLoginAgain) {
                                isLoginAgain = false;
                                // error code
                                apiCallback.onApiResult(false, apiName, String.valueOf(responseCode));
                            } else {
                                // 重新取 get version data
                                isLoginAgain = true;
                                getVersion(true);
                            }
                        } else if (apiName.equals(ConstantValue.API_KEEP_SESSION)) {
                            // api server
                            List<String> domainsList = Utility.getVersionInfo().getDomainsList();
                            // The domain changes only while a later domain exists: with three
                            // domains, index 0 or 1 calls changeApiServer and index 2 does not.
                            // The 401 is reported in both cases.
                            if (Utility.mApiIndex < domainsList.size() - 1) {
                                // 改變 api server
                                Utility.changeApiServer(this, false);
                            }
                            // error code
                            apiCallback.onApiResult(false, apiName, String.valueOf(responseCode));
                        } else {
                            // error code
                            apiCallback.onApiResult(false, apiName, String.valueOf(responseCode));
                        }
                        break;
                    // For any other code, keep session may switch domain as in the 401 case but,
                    // unlike that case, reports nothing to the ApiCallback.
                    default:
                        // 其他 http error code
                        if (apiName.equals(ConstantValue.API_GET_VERSION)) {
                            if (isLoginAgain) {
                                isLoginAgain = false;
                                // error code
                                apiCallback.onApiResult(false, apiName, String.valueOf(responseCode));
                            } else {
                                // 重新取 get version data
                                isLoginAgain = true;
                                getVersion(true);
                            }
                        } else if (apiName.equals(ConstantValue.API_KEEP_SESSION)) {
                            // api server
                            List<String> domainsList = Utility.getVersionInfo().getDomainsList();
                            // 目前位置尚未到最後一個 domain
                            if (Utility.mApiIndex < domainsList.size() - 1) {
                                // 改變 api server
                                Utility.changeApiServer(this, false);
                            }
                        } else {
                            // error code
                            apiCallback.onApiResult(false, apiName, String.valueOf(responseCode));
                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
