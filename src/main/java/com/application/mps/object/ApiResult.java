/*
 * Carries the outcome of one API call back to its caller: HTTP status code and message, response
 * headers, any exception raised, the parsed JSON body and which API it was for. All values are
 * fixed at construction.
 */
package com.application.mps.object;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * 一次 api 呼叫的結果
 */
public class ApiResult {
    private int responseCode;                     // http 狀態碼
    private String responseMsg;                   // http 訊息
    private Map<String, List<String>> headerMap;  // 回傳 header
    private Exception exception;                  // 錯誤
    private JSONObject jsonObj;                   // 回傳內容
    private String apiName;                       // api 名稱

    /**
     * Stores each argument as given, with no null checks or copying of the header map.
     */
    public ApiResult(int responseCode, String responseMsg, Map<String, List<String>> headerMap,
                     Exception exception, JSONObject jsonObj, String apiName) {
        this.responseCode = responseCode;
        this.responseMsg = responseMsg;
        this.headerMap = headerMap;
        this.exception = exception;
        this.jsonObj = jsonObj;
        this.apiName = apiName;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public JSONObject getJsonObj() {
        return jsonObj;
    }

    public String getApiName() {
        return apiName;
    }
}
