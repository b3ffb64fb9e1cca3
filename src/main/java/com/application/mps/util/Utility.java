/*
 * Keeps process-wide static state: version info, weather, currency lists, captcha bitmap, device
 * token and the current API server. It also wraps the shared-preferences file named after the
 * package for login status, language, session id and the saved device token. The remaining helpers
 * cover chunked logging, switching the API server from the version info's domain list, applying
 * the saved language, number formatting, AES decryption of Base64 text, hashing, fixed language
 * and currency lists, and a version check. The static fields are lost when the process ends; the
 * preference values persist.
 */
package com.application.mps.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import com.application.mps.BuildConfig;
import com.application.mps.R;
import com.application.mps.object.CurrencyInfo;
import com.application.mps.object.VersionInfo;
import com.application.mps.object.WeatherInfo;

import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Utility {

    /**
     * Position in the version info's domain list; reset to 0 or advanced by changeApiServer.
     */
    public static int mApiIndex;
    /**
     * Set by changeApiServer to a domain that always carries an "http" prefix.
     */
    public static String mApiServer;

    /**
     * Never used directly as the key: codeDecrypt hashes it with MD5 to get the 16-byte AES-128
     * key.
     */
    private static final String ENCRYPTION_KEY = "YOUR_ENCRYPTION_KEY";
    /**
     * The same IV is used for every codeDecrypt call, so it must match the one used to encrypt.
     */
    private static final byte[] DEFAULT_IV = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };


    // update routine data
    private static VersionInfo mVersionInfo;
    private static WeatherInfo mCurrentWeather;
    private static List<WeatherInfo> mWeatherHistory;
    private static List<CurrencyInfo> mCurrencyInfoList;

    // update os
    private static String mDeviceToken;

    // login
    private static Bitmap mCaptchaBitmap;

    public static VersionInfo getVersionInfo() {
        return mVersionInfo;
    }

    public static void setVersionInfo(VersionInfo versionInfo) {
        mVersionInfo = versionInfo;
    }

    public static WeatherInfo getCurrentWeather() {
        return mCurrentWeather;
    }

    public static void setCurrentWeather(WeatherInfo currentWeather) {
        mCurrentWeather = currentWeather;
    }

    public static List<WeatherInfo> getWeatherHistory() {
        return mWeatherHistory;
    }

    public static void setWeatherHistory(List<WeatherInfo> weatherHistory) {
        mWeatherHistory = weatherHistory;
    }

    public static List<CurrencyInfo> getCurrencyInfoList() {
        return mCurrencyInfoList;
    }

    public static void setCurrencyInfoList(List<CurrencyInfo> currencyInfoList) {
        mCurrencyInfoList = currencyInfoList;
    }

    public static Bitmap getCaptchaBitmap() {
        return mCaptchaBitmap;
    }

    public static void setCaptchaBitmap(Bitmap captchaBitmap) {
        mCaptchaBitmap = captchaBitmap;
    }

    public static String getDeviceToken() {
        return mDeviceToken;
    }

    public static void setDeviceToken(String deviceToken) {
        mDeviceToken = deviceToken;
    }

    /**
     * Returns "" when no token has been saved.
     */
    public static String getAppDeviceToken(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return sharedPreferences.getString(ConstantValue.PREFERENCE_DEVICE_TOKEN, "");
    }

    public static void setAppDeviceToken(Context context, String deviceToken) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // commit() writes synchronously, so the value is on disk before this returns.
        sharedPreferences.edit().putString(ConstantValue.PREFERENCE_DEVICE_TOKEN, deviceToken).commit();
    }

    public static String getAndroidId(Context context) {
        // Reads the system ANDROID_ID setting; it is not stored in this app's preferences.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean getLoginStatus(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Defaults to false, so a fresh install counts as logged out.
        return sharedPreferences.getBoolean(ConstantValue.PREFERENCE_LOGIN_STATUS, false);
    }

    public static void setLoginStatus(Context context, boolean status) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(ConstantValue.PREFERENCE_LOGIN_STATUS, status).commit();
    }

    public static String getLanguage(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Defaults to LANGUAGE_EN until a language is saved.
        return sharedPreferences.getString(ConstantValue.PREFERENCE_LANGUAGE, ConstantValue.LANGUAGE_EN);
    }

    public static void setLanguage(Context context, String language) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(ConstantValue.PREFERENCE_LANGUAGE, language).commit();
    }

    /**
     * Returns the stored session id, or "" when none has been saved.
     */
    public static String getMpsSessionId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String sessionId = sharedPreferences.getString(ConstantValue.PREFERENCE_MPS_SESSION_ID, "");
        if (sessionId.isEmpty())
            return "";

        return sessionId;
    }

    public static void setMpsSessionId(Context context, String sessionId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(ConstantValue.PREFERENCE_MPS_SESSION_ID, sessionId).commit();
    }

    /**
     * Log.d entries are truncated past about 4000 characters, so the text is logged in
     * 4000-character pieces by recursion. For example, 9000 characters become pieces of 4000, 4000
     * and 1000, in order.
     */
    public static void longInfo(String tag, String str) {
        if(str.length() > 4000) {
            Log.d(tag, str.substring(0, 4000));
            Utility.longInfo(tag, str.substring(4000));
        } else
            Log.d(tag, str);
    }

    /**
     * A true flag restarts at the first domain; false moves to the next one. Version info must
     * already be set, and the index must stay within the domain list, or the lookup throws.
     */
    public static void changeApiServer(ApiManager apiManager, boolean flag) {
        if(flag)
            mApiIndex = 0;
        else
            mApiIndex++;

        String domainFetched = Utility.getVersionInfo().getDomainsList().get(mApiIndex);
        if(domainFetched.startsWith("http"))
            mApiServer = domainFetched;
        else
            mApiServer = ConstantValue.HTTP_PROTOCOL + domainFetched;

        // Called only after mApiServer is updated.
        apiManager.keepSession();
    }

    public static void checkLanguage(Context context) {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();

        String language = Utility.getLanguage(context);

        // An unrecognised saved language leaves the current locale unchanged, though the
        // configuration is still reapplied.
        if(language.equals(ConstantValue.LANGUAGE_EN))
            config.locale = Locale.ENGLISH;
        else if(language.equals(ConstantValue.LANGUAGE_CN))
            config.locale = Locale.CHINA;
        else if(language.equals(ConstantValue.LANGUAGE_VN))
            config.locale = new Locale("vi", "VN");
        else if(language.equals(ConstantValue.LANGUAGE_KH))
            config.locale = new Locale("km", "KH");

        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * Parses amount as a double, so non-numeric text throws NumberFormatException. The pattern
     * groups thousands and drops trailing zeros. For example, "1234.5678" becomes "1,234.57" with
     * two decimals and "1,234.5678" with four, using the default locale's separators.
     */
    public static String getNumberFormat(String amount, boolean isFourDecimals) {
        String formattedAmount;
        if(isFourDecimals)
            formattedAmount = new DecimalFormat("#,###.####").format(Double.valueOf(amount));
        else
            formattedAmount = new DecimalFormat("#,###.##").format(Double.valueOf(amount));

        return formattedAmount;
    }

    /**
     * Despite the parameter name, the input is Base64 ciphertext. Any failure, such as bad Base64,
     * bad padding or a null key from hashToByteArray, is caught and returns "".
     */
    public static String codeDecrypt(String plainCode) {
        String decryptedCode = "";
        try {
            byte[] key = Utility.hashToByteArray("MD5", ENCRYPTION_KEY);

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(DEFAULT_IV);

            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);

            byte[] decodedCode = Base64.decode(plainCode, Base64.DEFAULT);
            decryptedCode = new String(cipher.doFinal(decodedCode), "UTF-8");
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return decryptedCode;
    }

    /**
     * Returns null if the algorithm is unknown.
     */
    public static byte[] hashToByteArray(String algorithm, String value) {

        byte[] hashedMessage = null;
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            hashedMessage = md.digest(value.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hashedMessage;
    }

    public static String hashToString(String algorithm, String value) {
        byte[] hashedMessage = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            hashedMessage = messageDigest.digest(value.getBytes("UTF-8"));
        } catch(Exception e) {e.printStackTrace();}

        StringBuilder sb = new StringBuilder(2 * hashedMessage.length);
        for (byte b : hashedMessage) {
            // Masking with 0xff keeps negative bytes positive, so each byte is two lower-case hex
            // digits; for example, byte -1 gives "ff" and 15 gives "0f".
            sb.append(String.format("%02x", b&0xff));
        }

        return sb.toString();
    }

    public static List<String> getLanguageList(Context context) {
        List<String> languageList = new ArrayList<>();

        // The order is English, Chinese, Vietnamese, Khmer, the same order checkLanguage tests the
        // language codes.
        languageList.add(context.getResources().getString(R.string.english));
        languageList.add(context.getResources().getString(R.string.chinese));
        languageList.add(context.getResources().getString(R.string.vietnamese));
        languageList.add(context.getResources().getString(R.string.khmer));

        return languageList;
    }

    public static List<String> getCurrencyList() {
        // A new list each call, so callers may change it freely; it holds nine currency codes in
        // fixed order.
        List<String> currencyList = new ArrayList<>();

        currencyList.add(ConstantValue.CURRENCY_USD);
        currencyList.add(ConstantValue.CURRENCY_MYR);
        currencyList.add(ConstantValue.CURRENCY_VND);
        currencyList.add(ConstantValue.CURRENCY_EUR);
        currencyList.add(ConstantValue.CURRENCY_GBP);
        currencyList.add(ConstantValue.CURRENCY_SGD);
        currencyList.add(ConstantValue.CURRENCY_HKD);
        currencyList.add(ConstantValue.CURRENCY_CNY);
        currencyList.add(ConstantValue.CURRENCY_KHR);

        return currencyList;
    }

    public static boolean isNeedUpdate(Context context) {
        if(mVersionInfo == null)
            return false;

        // Removes the R.string.a text from the server version before parsing. For example, server
        // "1.3" against local "1.2" gives 1.3 > 1.2, which is true. Text that is not numeric
        // throws NumberFormatException.
        float currentVersion = Float.valueOf(mVersionInfo.getVersion().replace(context.getResources().getString(R.string.a), ""));
        float oldVersion = Float.valueOf(BuildConfig.VERSION_NAME);

        return currentVersion > oldVersion;
    }
}
