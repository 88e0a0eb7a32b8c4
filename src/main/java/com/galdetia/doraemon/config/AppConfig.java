/*
 * Holds the app's settings as public static fields that any code can read or reassign at run time,
 * with no accessors or locking. Initializers give the defaults at class load. Fields without one
 * start as null, false or 0, so readers of deviceToken, deviceId, userId or sessionId must allow
 * for null until something assigns them.
 */
package com.galdetia.doraemon.config;

public class AppConfig {
    public static String apiKey = "YOUR_API_KEY";
    public static String deviceToken;
    public static String deviceId;
    public static String version = "1";
    public static String language = "";
    public static int timeoutSeconds = 30;
    public static int readTimeoutSeconds = 30;
    public static String policyUrl = "https://s3-ap-northeast-1.amazonaws.com/cdn.example/staging.data/policy.html";
    public static String thirdPartyUrl = "file:///android_asset/third_party.html";
    public static boolean forceUpdate;
    public static String websiteUrl = "https://www.vendor.example/";
    public static String themeColor = "#FF1195A1";

    /**
     * Server address, without a trailing slash; page addresses are built as baseUrl + "/...".
     */
    public static String baseUrl = "http://localhost:8080";
    public static boolean ecEnabled = true;
    /**
     * Evaluated once when the class loads, from baseUrl as it is at that moment; assigning baseUrl
     * later does not change ecUrl, so code that changes baseUrl has to set ecUrl too if both
     * should match.
     */
    public static String ecUrl = baseUrl + "/ec";
    /**
     * Name shown in the checkout summary for each booked place with no partner picked.
     */
    public static String defaultPointName = "Me";
    public static boolean showCourseType = true;
    public static boolean showStore = true;

    public static boolean useHttps = true;
    public static String accountName = "";
    public static String accountEmail = "";
    public static String userId;
    public static String sessionId;
    public static int retryCount;

    public static boolean debugMode;
    public static String secretKey = "YOUR_SECRET_KEY";
    /**
     * These are only standard Java Mac algorithm names; no key or Mac instance is made here.
     */
    public static String[] hmacAlgorithms = {
            "HmacSHA1",
            "HmacSHA224",
            "HmacSHA256",
            "HmacSHA384",
            "HmacSHA512"
    };
    public static boolean loggingEnabled;

    public static boolean useNewAboutTabs = false;
    public static boolean showBanner = false;
    public static boolean showFilter = false;

    /**
     * An int style resource id from the generated R class, not a theme object.
     */
    public static int defaultTheme = com.galdetia.doraemon.R.style.AppTheme;
    public static int startPage = 1;
    public static boolean enableCache = true;
    public static boolean enableTracking = false;
    public static boolean enableAnimation = true;
    public static boolean enableCrashReport = true;

    public static boolean enablePush = true;

    public static boolean enableDemo = false;
    public static boolean enableTest = false;
}
