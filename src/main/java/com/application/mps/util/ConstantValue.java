/*
 * Shared constants for the app: preference keys, API names, language, weather, location and
 * currency codes, unit selectors, HTTP header and method names, and the result codes used when a
 * request fails. NetworkAsyncTask reads the header, timeout, protocol and exception constants
 * while it builds a request and maps errors. JsonParser uses the currency codes to build rate
 * keys. Every field is a compile-time constant, so classes compiled against it copy the literal,
 * and changing a value means rebuilding every class that uses it.
 */
package com.application.mps.util;

public class ConstantValue {

    public final static String ANDROID = "Android";

    public final static String HTTP_PROTOCOL = "http://";


    //info
    public final static String PREFERENCE_MPS_SESSION_ID = "preference_mps_session_id"; //sessionId
    public final static String PREFERENCE_LANGUAGE = "preference_language"; //language
    public final static String PREFERENCE_LOGIN_STATUS = "preference_login_status"; //login status
    public final static String PREFERENCE_DEVICE_TOKEN = "preference_device_token";

    //api name
    public final static String API_GET_CURRENT_WEATHER = "get_current_weather";
    /**
     * NetworkAsyncTask compares the request's API name with API_GET_CAPTCHA to decide whether to
     * decode the body as an image. Every API name is also passed back in the ApiResult.
     */
    public final static String API_GET_WEATHER_HISTORY = "get_weather_history";
    public final static String API_GET_RATE = "get_rate";
    public final static String API_GET_VERSION = "get_version";

    public final static String API_REGISTER_ACCOUNT = "register_account";
    public final static String API_GET_CAPTCHA = "get_captcha";
    public final static String API_KEEP_SESSION = "keep_session";
    public final static String API_SEND_PUSHY_INFO = "send_pushy_info";
    public final static String API_SEND_RECEIVE_TIME = "send_receive_time";

    //err code
    public static final String ERROR_CODE_SESSION_EXPIRE = "1001";

    //lang code
    public final static String LANGUAGE_CN = "cn";
    public static final String LANGUAGE_KH = "kh";
    public static final String LANGUAGE_EN = "en";
    public static final String LANGUAGE_VN = "vn";

    /**
     * Weather type codes are strings "0" to "7", not ints, so compare them with equals.
     */
    public final static String WEATHER_TYPE_SUN = "0";
    public final static String WEATHER_TYPE_RAIN = "1";
    public final static String WEATHER_TYPE_CLOUDY = "2";
    public final static String WEATHER_TYPE_SUN_WITH_CLOUDY = "3";
    public final static String WEATHER_TYPE_SUN_WITH_THUNDER = "4";
    public final static String WEATHER_TYPE_RAIN_WITH_THUNDER = "5";
    public final static String WEATHER_TYPE_FOG = "6";
    public final static String WEATHER_TYPE_SNOW = "7";


    public final static String LOCATION_TYPE_CAMBODIA = "1";
    public final static String LOCATION_TYPE_VIETNAM = "2";

    /* Fragment type */
    public final static int FRAG_TYPE_TODAY = 1;
    /**
     * Values in these groups repeat across groups, for example TODAY and TEMP_CONVERSION are both
     * 1. A value alone does not tell which group it came from, so compare it only within one
     * group.
     */
    public final static int FRAG_TYPE_TEMP_CONVERSION = 1;
    public final static int FRAG_TYPE_LAST_WEEK = 2;
    public final static int FRAG_TYPE_WIND_CHILL = 2;
    public final static int FRAG_TYPE_LAST_MONTH = 3;
    public final static int FRAG_TYPE_HEAT_INDEX = 3;
    public final static int FRAG_TYPE_SEARCH = 4;

    /**
     * Unit selectors 0 to 3. In Converter, Fahrenheit is the hub: Celsius, Kelvin and Rankine each
     * convert only to and from Fahrenheit.
     */
    public static final int TEMP_TYPE_FAHRENHEIT = 0;
    public static final int TEMP_TYPE_CELSIUS = 1;
    public static final int TEMP_TYPE_KELVIN = 2;
    public static final int TEMP_TYPE_RANKINE = 3;

    /**
     * Converter turns the MS, KNOTS and KH selections into MPH.
     */
    public static final int WIND_TYPE_MPH = 0;
    public static final int WIND_TYPE_KNOTS = 1;
    public static final int WIND_TYPE_MS = 2;
    public static final int WIND_TYPE_KH = 3;

    /**
     * JsonParser.setRateData puts CURRENCY_USD in front of each code to form the rate key. For
     * example, KHR is looked up as "USDKHR".
     */
    public final static String CURRENCY_USD = "USD";
    public final static String CURRENCY_KHR = "KHR";
    public final static String CURRENCY_VND = "VND";
    public final static String CURRENCY_EUR = "EUR";
    public final static String CURRENCY_GBP = "GBP";
    public final static String CURRENCY_SGD = "SGD";
    public final static String CURRENCY_MYR = "MYR";
    public final static String CURRENCY_HKD = "HKD";
    public final static String CURRENCY_CNY = "CNY"; //RMB

    public static final String APP_SV = "sv";
    public static final String APP_NAME = "App-Name";
    public static final String APP_KRAIN99 = "krain99";
    public static final String APP_MEXSB = "mexsb";
    /**
     * Each name is set as the response message together with the matching code below, for example
     * CONNECT_EXCEPTION with CONNECT_CODE.
     */
    public static final String CONNECT_EXCEPTION = "ConnectException";
    public static final String SOCKET_EXCEPTION = "SocketException";
    public static final String UNKNOWN_HOST_EXCEPTION = "UnknownHostException";
    public static final String SOCKET_TIMEOUT_EXCEPTION = "SocketTimeoutException";
    public static final String EXCEPTION = "Exception";

    //header type
    public static final String CONTENT_TYPE = "Content-Type";
    public static final String VERSION = "Version";
    /**
     * The value already ends in '=', so the session id is appended directly to form the Cookie
     * value.
     */
    public static final String JSESSIONID = "JSESSIONID=";
    public static final String COOKIE = "Cookie";
    public static final String USER_AGENT = "User-Agent";

    //http method
    public static final String GET = "GET";
    public static final String POST = "POST";

    //param
    public static final String UTF8 = "UTF-8";
    /**
     * UTF8 encodes the request body. APP_JSON is sent as Content-Type only for requests that carry
     * JSON.
     */
    public static final String APP_JSON = "application/json";

    //exception code
    public static final int CONNECT_CODE = 996;
    public static final int SOCKET_CODE = 997;
    public static final int UNKNOWN_HOST_CODE = 998;
    public static final int EXCEPTION_CODE = 999;

    public static final int SOCKET_TIMEOUT_CODE = 995;
    /**
     * Used as both the connect and the read timeout. The two limits apply separately.
     */
    public static final int API_TIMEOUT_MILLIS = 5000;
    /**
     * Set to FALSE as a system property, and only on SDK levels below FROYO.
     */
    public static final String HTTP_KEEP_ALIVE = "http.keepAlive";

    /**
     * Compared with the lowercased URL protocol to choose an HttpsURLConnection.
     */
    public static final String HTTPS = "https";
    public static final String TLS = "TLS";
    public static final String MD5 = "MD5";
    public static final String SHA1 = "SHA1";
    public static final String AES = "AES";

    public static final String TRANSFORMATION = "AES/CBC/PKCS5Padding"; //Algorithm/mode/padding
    public static final String FALSE = "false";

    public static final String START_DATE = "start_date";
    public static final String END_DATE = "end_date";
}
