/*
 * Holds one day of weather history as eight plain strings, set through the constructor and
 * readable or replaceable one field at a time. Nothing is parsed or checked, so each value keeps
 * whatever text the caller passed, null included.
 */
package com.application.mps.object;

/**
 * 歷史天氣資訊
 */
public class WeatherInfo {
    /**
     * Units and formats of these strings are not fixed here; they are stored and returned
     * unchanged.
     */
    private String
            weatherInfo,  // 天氣資訊
            historyDate,  // 查詢日期
            dayOfWeek,    // 星期
            maxTemp,      // 最高溫度
            minTemp,      // 最低溫度
            prec,         // 降雨量
            humidity,     // 平均濕度
            meanWind;     // 平均風速

    /**
     * All eight parameters are String, so the compiler cannot catch arguments given in the wrong
     * order; callers must follow this exact sequence, from weatherInfo through meanWind.
     */
    public WeatherInfo(String weatherInfo, String historyDate, String dayOfWeek,
                       String maxTemp, String minTemp, String prec, String humidity, String meanWind) {
        this.weatherInfo = weatherInfo;
        this.historyDate = historyDate;
        this.dayOfWeek = dayOfWeek;
        this.maxTemp = maxTemp;
        this.minTemp = minTemp;
        this.prec = prec;
        this.humidity = humidity;
        this.meanWind = meanWind;
    }

    public String getWeatherInfo() {
        return weatherInfo;
    }

    public void setWeatherInfo(String weatherInfo) {
        this.weatherInfo = weatherInfo;
    }

    public String getHistoryDate() {
        return historyDate;
    }

    public void setHistoryDate(String historyDate) {
        this.historyDate = historyDate;
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(String dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public String getMaxTemp() {
        return maxTemp;
    }

    public void setMaxTemp(String maxTemp) {
        this.maxTemp = maxTemp;
    }

    public String getMinTemp() {
        return minTemp;
    }

    public void setMinTemp(String minTemp) {
        this.minTemp = minTemp;
    }

    public String getPrec() {
        return prec;
    }

    public void setPrec(String prec) {
        this.prec = prec;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public String getMeanWind() {
        return meanWind;
    }

    public void setMeanWind(String meanWind) {
        this.meanWind = meanWind;
    }
}
