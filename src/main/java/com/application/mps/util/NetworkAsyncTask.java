/*
 * Runs one HTTP request off the UI thread and hands the ApiResult back on it. doInBackground takes
 * the first ApiInfo, keeps its CustomCallBack, and runs execJsonData. execJsonData picks an HTTPS
 * or plain connection from the URL protocol, sets timeouts, headers and the body, and reads the
 * reply: a captcha image goes to Utility, while any other 200 body is parsed as JSON. Any thrown
 * exception goes to handleException, which maps it to a code from 995 to 999. The response fields
 * are shared by execJsonData and handleException, and each ApiResult is built from their current
 * values.
 */
package com.application.mps.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;

import com.application.mps.object.ApiInfo;
import com.application.mps.object.ApiResult;

import java.io.BufferedInputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class NetworkAsyncTask extends AsyncTask<ApiInfo, Integer, ApiResult> {

    private final String TAG = getClass().getSimpleName();

    /**
     * Hold the state of this task's request. They keep their defaults (null and 0) until a
     * response arrives or an exception is handled.
     */
    private Map<String, List<String>> mHeaderMap;
    private JSONObject mJsonObj;
    private Exception mException;
    private CustomCallBack mCustomCallBack;

    private int mResponseCode;
    private String mResponseMsg;

    @Override
    protected ApiResult doInBackground(ApiInfo... apiInfo) {

        // Only apiInfo[0] is used. Its callback holder is kept so onPostExecute can reach it.
        mCustomCallBack = apiInfo[0].getCustomCallBack();

        return execJsonData(apiInfo[0].getApiName(), apiInfo[0].getUrl(), apiInfo[0].getMethod(), apiInfo[0].isJsonData(), apiInfo[0].getData(), apiInfo[0].getVersion(), apiInfo[0].getSessionId());
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        // Runs on the UI thread and needs the network callback to be set.
        mCustomCallBack.getNetworkCallback().onNetworkResult(result);
    }

    public ApiResult execJsonData(String apiName, URL url, String method, boolean jsonData, String data, String version, String sessionId) {

        // Called before any connection opens, because the keep-alive property affects connections
        // created after it is set.
        disableConnectionReuseIfNecessary();

        HttpsURLConnection sUrlConnection = null;
        HttpURLConnection urlConnection = null;
        try {
            // The protocol is lowercased so "HTTPS" also matches. Every other protocol takes the
            // HttpURLConnection branch, and a URL whose connection isn't HTTP fails the cast and
            // is mapped to EXCEPTION_CODE.
            if (url.getProtocol().toLowerCase().equals(ConstantValue.HTTPS)) {
                sUrlConnection = (HttpsURLConnection) url.openConnection();
            } else {
                urlConnection = (HttpURLConnection) url.openConnection();
            }

            if (sUrlConnection != null) {
                sUrlConnection.setReadTimeout(ConstantValue.API_TIMEOUT_MILLIS);
                sUrlConnection.setConnectTimeout(ConstantValue.API_TIMEOUT_MILLIS);
                sUrlConnection.setRequestMethod(method);
                if (jsonData) {
                    sUrlConnection.setRequestProperty(ConstantValue.CONTENT_TYPE, ConstantValue.APP_JSON);
                }

                // User-Agent, taken from the http.agent system property, is sent only together
                // with a Version header.
                if (version != null) {
                    sUrlConnection.setRequestProperty(ConstantValue.USER_AGENT, System.getProperty("http.agent"));
                    sUrlConnection.setRequestProperty(ConstantValue.VERSION, version);
                }

                // sessionId must not be null. An empty string sends no cookie, and any other value
                // sends "JSESSIONID=<id>".
                if (!sessionId.equals("")) {
                    sUrlConnection.setRequestProperty(ConstantValue.COOKIE, ConstantValue.JSESSIONID + sessionId);
                }

                // setDoOutput has to precede getOutputStream. Getting the stream already connects,
                // so connect() below has no further effect when a body is sent.
                if (data != null) {
                    sUrlConnection.setDoOutput(true);
                    OutputStream out = sUrlConnection.getOutputStream();
                    out.write(data.getBytes(ConstantValue.UTF8));
                    out.flush();
                    out.close();
                }
                sUrlConnection.connect();


                // HttpURLConnection returns 4xx and 5xx codes here without throwing, so they reach
                // the non-200 branch below. mException is cleared because this path got a reply.
                mResponseCode = sUrlConnection.getResponseCode();
                mResponseMsg = sUrlConnection.getResponseMessage();
                mHeaderMap = sUrlConnection.getHeaderFields();
                mException = null;

                if (mResponseCode == HttpURLConnection.HTTP_OK) { //HTTP_OK:200
                    // The captcha body is an image. The result gets an empty JSON object, not
                    // null, so every 200 result carries a JSON object.
                    if (apiName.equals(ConstantValue.API_GET_CAPTCHA)) {
                        Bitmap bm = BitmapFactory.decodeStream(new BufferedInputStream(sUrlConnection.getInputStream()));
                        Utility.setCaptchaBitmap(bm);
                        mJsonObj = new JSONObject();
                        return new ApiResult(mResponseCode, mResponseMsg, mHeaderMap, mException, mJsonObj, apiName);
                    } else {
                        // Line breaks are dropped while the body is joined. A body that isn't
                        // valid JSON throws JSONException, which becomes EXCEPTION_CODE.
                        String line = "";
                        Scanner scan = new Scanner(sUrlConnection.getInputStream());
                        while (scan.hasNextLine()) {
                            line += scan.nextLine();
                        }
                        mJsonObj = new JSONObject(line);
                        return new ApiResult(mResponseCode, mResponseMsg, mHeaderMap, mException, mJsonObj, apiName);
                    }
                } else {
                    // For any non-200 status the body is not read and the JSON is null.
                    mJsonObj = null;
                    return new ApiResult(mResponseCode, mResponseMsg, mHeaderMap, mException, mJsonObj, apiName);
                }
            } else if (urlConnection != null) {
                // Mirrors the HTTPS branch step for step, so any change to headers, body or
                // response handling must be made in both branches.
                urlConnection.setReadTimeout(ConstantValue.API_TIMEOUT_MILLIS);
                urlConnection.setConnectTimeout(ConstantValue.API_TIMEOUT_MILLIS);
                urlConnection.setRequestMethod(method);
                if (jsonData) {
                    urlConnection.setRequestProperty(ConstantValue.CONTENT_TYPE, ConstantValue.APP_JSON);
                }

                if (version != null) {
                    urlConnection.setRequestProperty(ConstantValue.USER_AGENT, System.getProperty("http.agent"));
                    urlConnection.setRequestProperty(ConstantValue.VERSION, version);
                }

                if (!sessionId.equals("")) {
                    urlConnection.setRequestProperty(ConstantValue.COOKIE, ConstantValue.JSESSIONID + sessionId);
                }

                if (data != null) {
                    urlConnection.setDoOutput(true);
                    OutputStream out = urlConnection.getOutputStream();
                    out.write(data.getBytes(ConstantValue.UTF8));
                    out.flush();
                    out.close();
                }
                urlConnection.connect();


                mResponseCode = urlConnection.getResponseCode();
                mResponseMsg = urlConnection.getResponseMessage();
                mHeaderMap = urlConnection.getHeaderFields();
                mException = null;

                if (mResponseCode == HttpURLConnection.HTTP_OK) { //HTTP_OK:200
                    if (apiName.equals(ConstantValue.API_GET_CAPTCHA)) {
                        Bitmap bm = BitmapFactory.decodeStream(new BufferedInputStream(urlConnection.getInputStream()));
                        Utility.setCaptchaBitmap(bm);
                        mJsonObj = new JSONObject();
                        return new ApiResult(mResponseCode, mResponseMsg, mHeaderMap, mException, mJsonObj, apiName);
                    } else {
                        String line = "";
                        Scanner scan = new Scanner(urlConnection.getInputStream());
                        while (scan.hasNextLine()) {
                            line += scan.nextLine();
                        }
                        mJsonObj = new JSONObject(line);
                        return new ApiResult(mResponseCode, mResponseMsg, mHeaderMap, mException, mJsonObj, apiName);
                    }
                } else {
                    mJsonObj = null;
                    return new ApiResult(mResponseCode, mResponseMsg, mHeaderMap, mException, mJsonObj, apiName);
                }
            } else {
                return new ApiResult(mResponseCode, mResponseMsg, mHeaderMap, mException, mJsonObj, apiName);
            }

        } catch (Exception e) {
            // Must run before the ApiResult is built, since the result is built from the fields it
            // overwrites.
            handleException(e);
            return new ApiResult(mResponseCode, mResponseMsg, mHeaderMap, mException, mJsonObj, apiName);

        } finally {
            // Runs after the return value has been built, on success and on failure, so a
            // connection is disconnected only after its response has been read.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (sUrlConnection != null) {
                sUrlConnection.disconnect();
            }
        }
    }

    private void disableConnectionReuseIfNecessary() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            System.setProperty(ConstantValue.HTTP_KEEP_ALIVE, ConstantValue.FALSE);
        }
    }

    /**
     * ConnectException is a subclass of SocketException, so it must be tested first or a refused
     * connection would get SOCKET_CODE (997) instead of CONNECT_CODE (996). SocketTimeoutException
     * is not a SocketException, so its place in the chain does not affect that case.
     */
    private void handleException(Exception e) {
        e.printStackTrace();

        if (e instanceof SocketTimeoutException) {
            mResponseCode = ConstantValue.SOCKET_TIMEOUT_CODE;
            mResponseMsg = ConstantValue.SOCKET_TIMEOUT_EXCEPTION;

        } else if (e instanceof ConnectException) {
            mResponseCode = ConstantValue.CONNECT_CODE;
            mResponseMsg = ConstantValue.CONNECT_EXCEPTION;

        } else if (e instanceof SocketException) {
            mResponseCode = ConstantValue.SOCKET_CODE;
            mResponseMsg = ConstantValue.SOCKET_EXCEPTION;

        } else if (e instanceof UnknownHostException) {
            mResponseCode = ConstantValue.UNKNOWN_HOST_CODE;
            mResponseMsg = ConstantValue.UNKNOWN_HOST_EXCEPTION;

        } else {
            mResponseCode = ConstantValue.EXCEPTION_CODE;
            mResponseMsg = ConstantValue.EXCEPTION;
        }

        // The JSON is cleared so that a failed request never carries JSON left over from an
        // earlier step.
        mException = e;
        mJsonObj = null;
    }
}
