/*
 * Holds everything needed to make one API request: the target URL, the HTTP method, the body and
 * whether it is JSON, a version value, a session id, and the callback that receives the outcome.
 * Each value is set once in the constructor and only read back through getters, since the class
 * has no setters.
 */
package com.application.mps.object;

import com.application.mps.util.CustomCallBack;

import java.net.URL;

/**
 * 一次 api 呼叫的內容
 */
public class ApiInfo {
    private String apiName;                 // api 名稱
    private URL url;                        // api 網址
    private String method;                  // GET / POST
    private boolean isJsonData;             // 內容是否為 json
    private String data;                    // 傳送內容
    private String version;                 // 版本 (header)
    private String sessionId;               // session id (cookie)
    private CustomCallBack customCallBack;  // 回傳結果

    /**
     * Stores each argument as given, with no checks, so a getter returns null wherever the caller
     * passed null.
     */
    public ApiInfo(String apiName, URL url, String method, boolean isJsonData, String data,
                   String version, String sessionId, CustomCallBack customCallBack) {
        this.apiName = apiName;
        this.url = url;
        this.method = method;
        this.isJsonData = isJsonData;
        this.data = data;
        this.version = version;
        this.sessionId = sessionId;
        this.customCallBack = customCallBack;
    }

    public String getApiName() {
        return apiName;
    }

    public URL getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public boolean isJsonData() {
        return isJsonData;
    }

    public String getData() {
        return data;
    }

    public String getVersion() {
        return version;
    }

    public String getSessionId() {
        return sessionId;
    }

    public CustomCallBack getCustomCallBack() {
        return customCallBack;
    }
}
