/*
 * Turns server JSON into model objects and stores them through static Utility setters. Nothing is
 * returned. Each method reads every required key first, and the Utility setter comes last. As a
 * result, a missing or mistyped key throws JSONException, which is caught and printed, and no
 * value is stored for that call.
 */
package com.application.mps.util;

import com.application.mps.object.CurrencyInfo;
import com.application.mps.object.VersionInfo;
import com.application.mps.object.WeatherInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

    /**
     * All three of force, version and downloadAppUrl are required. Each domain entry is stored as
     * its toString form.
     */
    public static void setVersionData(JSONObject object, JSONArray domainArray) {
        try {
            String force = object.getString("force");
            String version = object.getString("version");
            String url = object.getString("downloadAppUrl");

            List<String> list = new ArrayList<>();
            // A null domain array gives an empty list rather than null.
            if (domainArray != null) {
                for (int i = 0; i < domainArray.length(); i++) {
                    list.add(domainArray.get(i).toString());
                }
            }

            VersionInfo versionInfo = new VersionInfo(force, version, url, list);
            Utility.setVersionInfo(versionInfo);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void setCurrentWeatherData(JSONObject object) {
        try {
            String weatherInfo = object.getString("weatherInfo");
            String date = object.getString("hisDate");
            String dayOfWeek = object.getString("dayOfWeek");
            // The current-weather response has a single temperature, so it fills both max and min.
            // Precipitation is left empty.
            String tempMax = object.getString("temperature");
            String tempMin = tempMax;
            String prec = "";
            String humidity = object.getString("humidity");
            String windSpeed = object.getString("windInfo");

            WeatherInfo weatherInfoObj = new WeatherInfo(weatherInfo, date, dayOfWeek, tempMax, tempMin, prec, humidity, windSpeed);
            Utility.setCurrentWeather(weatherInfoObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A bad entry anywhere in the array drops the whole list, not just that entry. History entries
     * have no humidity, so it is left empty.
     */
    public static void setWeatherHistoryData(JSONArray jsonArray) {
        try {
            List<WeatherInfo> weatherInfoList = new ArrayList<>();
            for (int i=0; i<jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String weatherInfo = object.getString("weatherInfo");
                String date = object.getString("historyDate");
                String dayOfWeek = object.getString("dayOfWeek");
                String tempMax = object.getString("maxTemp");
                String tempMin = object.getString("minTemp");
                String prec = object.getString("prec");
                String humidity = "";
                String windSpeed = object.getString("meanWind");

                WeatherInfo weatherInfoObj = new WeatherInfo(weatherInfo, date, dayOfWeek, tempMax, tempMin, prec, humidity, windSpeed);
                weatherInfoList.add(weatherInfoObj);
            }
            Utility.setWeatherHistory(weatherInfoList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only currencies listed by Utility.getCurrencyList and present as a "USD"+code key are kept,
     * in that list's order. A present key that lacks "Exrate" aborts the whole list.
     */
    public static void setRateData(JSONObject object) {
        try {
            List<CurrencyInfo> currencyInfoList = new ArrayList<>();
            List<String> currencyList = Utility.getCurrencyList();
            for (String currency : currencyList) {
                if (object.has(ConstantValue.CURRENCY_USD + currency)) {
                    JSONObject tempObj = object.getJSONObject(ConstantValue.CURRENCY_USD + currency);
                    String tempRate = tempObj.getString("Exrate");
                    CurrencyInfo currencyInfo = new CurrencyInfo(currency, tempRate);
                    currencyInfoList.add(currencyInfo);
                }
            }
            Utility.setCurrencyInfoList(currencyInfoList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
