/*
 * Static formulas for temperature scales, heat index, wind chill and wind speed units. All
 * temperature conversions go to or from Fahrenheit, so Celsius to Kelvin takes two calls that pass
 * through Fahrenheit.
 */
package com.application.mps.util;

public class Converter {

    public static double convertFahrenheitToCelsius(double fahrenheit) {
        return ((fahrenheit - 32) * 5) / 9;
    }

    public static double convertCelsiusToFahrenheit(double celsius) {
        return (celsius * 9) / 5 + 32;
    }

    public static double convertFahrenheitToKelvin(double fahrenheit) {
        return ((fahrenheit - 32) * 5) / 9 + 273.15;
    }

    public static double convertKelvinToFahrenheit(double kelvin) {
        return ((kelvin - 273.15) * 9) / 5 + 32;
    }

    public static double convertFahrenheitToRankine(double fahrenheit) {
        return fahrenheit + 459.67;
    }

    public static double convertRankineToFahrenheit(double rankine) {
        return rankine - 459.67;
    }

    /**
     * Takes temperature in °F and relative humidity in percent. For example, 90 °F and 50 gives
     * about 94.6 °F.
     */
    public static double convertHeatIndex(double temp, double rh) {
        return -42.379 + (2.04901523 * temp) + (10.14333127 * rh) - (0.22475541 * temp * rh) - (0.00683783 * temp * temp) - (0.05481717 * rh * rh) + (0.00122874 * temp * temp * rh) + (0.00085282 * temp * rh * rh) - (0.00000199 * temp * temp * rh * rh);
    }

    // Wind chill temperature from air temperature and wind speed
    public static double convertWindChill(double temp, double windSpeed) {
        return 35.74 + 0.6215 * temp + (0.4275 * temp - 35.75) * Math.pow(windSpeed, 0.16);
    }

    // Wind chill index in W/m²
    public static double convertWindChillWm2(double airTemp, double windSpeed) {
      return (12.1452 + 11.6222 * Math.sqrt(windSpeed) - 1.16222 * windSpeed) * (33 - airTemp);
    }

    public static double convertMphToMs(double mphValue) {
        return 0.44704 * mphValue;
    }

    public static double convertKnotsToMph(double knotsValue) {
        return 1.1507794 * knotsValue;
    }

    public static double convertMsToMph(double msValue) {
        return 2.23694 * msValue;
    }

    public static double convertKhToMph(double khValue) {
        return 0.621371 * khValue;
    }
}
