/*
 * Holds process-wide device, build and session values in static fields, filled by init(Context)
 * from system properties, Wi-Fi info, the app's manifest meta-data, display metrics and shared
 * preferences. init must run before the getters that read those fields, and getUrl, dpToPixel and
 * setSessionId rely on serverBase, sPixelDensity and sessionId being set by it. Server base URLs
 * are chosen by comparing a build-type string literal. In debuggable mode serverBase can be
 * overridden from a stored preference, which setServerBase writes back and pushes into
 * Preferences. IMEI and IMSI are fetched lazily and cached, and the device ID, user agent and
 * upgrade check are built from these cached values and the hard-coded version numbers.
 */
package com.taltevo.android.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.cache.CacheUtil;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.manager.SharedPreferenceManager;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.utils.NetHelper;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.VolleyTrigger;
import com.taltevo.android.volley.vendor.tools.Preferences;
import com.taltevo.rest.common.ActivityListStyleFlag;
import com.taltevo.rest.user.SystemInfoResponse;
import com.taltevo.rest.version.VersionDTO;

import java.lang.reflect.Method;

public final class StaticUtils {

    private static final String TAG = "StaticUtils";
    /**
     * Filled by init from the ro.serialno system property, which reads "unknown" when the property
     * is unset.
     */
    private static String serailID;
    private static String macAddress;
    private static String imei;
    private static String imsi;
    private static int trackPid;
    private static String channel;
    /**
     * Display density scale copied in init; it stays 0 until then, so dpToPixel returns 0 before
     * init.
     */
    private static float sPixelDensity;
    private static int displayWidth;
    private static int displayHeight;
    private static String serverBase;
    private static String appIdWechat;
    private static String appSecret;
    /**
     * Only init can set this; it decides whether the stored developer server replaces the default
     * and which logging flags are switched on.
     */
    private static boolean isDebuggable = false;
    private static String sessionId;
    public static byte authPopupConfig;
    /**
     * 活动列表默认样式
     */
    private static byte activityDefaultListStyle = ActivityListStyleFlag.ZUOLIN_COMMON.getCode();

    /**
     * 初始化
     * 
     * @param context
     */
    public static void init(Context context) {
    	// Everything in this try shares one catch: the first failure, such as missing manifest
    	// meta-data or no Wi-Fi service, skips the remaining assignments and leaves those fields
    	// null or 0, while the display, server and session setup below still runs.
    	try {
		    // 构建类型为 release
		    if ("release".equalsIgnoreCase("debug")) {
		    	isDebuggable = true;
			}
		    
	        // SystemProperties is reached by reflection; invoke passes the Class object as
	        // receiver, which a static method ignores, and the second argument is the value
	        // returned when the property is unset.
	        Class<?> c = Class.forName("android.os.SystemProperties");
	        Method get = c.getMethod("get", String.class, String.class);
	
			serailID = (String) (get.invoke(c, "ro.serialno", "unknown"));
	        WifiManager wifi = (WifiManager) (context).getSystemService(Context.WIFI_SERVICE);
	        WifiInfo info = wifi.getConnectionInfo();
	        macAddress = info.getMacAddress();
	        
	        ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
	        // Bundle.getInt yields 0 when TALTEVO_PID is absent, and getString yields null for any
	        // missing key below.
	        trackPid = appInfo.metaData.getInt("TALTEVO_PID");
	        channel = appInfo.metaData.getString("UMENG_CHANNEL");
	        appIdWechat = appInfo.metaData.getString("APP_ID_WECHAT");
	        appSecret = appInfo.metaData.getString("APP_SECRET");
	        
	        // Primes the IMEI cache after the manifest values are read.
	        getIMEI();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
        
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getMetrics(displayMetrics);
        sPixelDensity = displayMetrics.density;
        displayWidth = displayMetrics.widthPixels;
        displayHeight = displayMetrics.heightPixels;

        serverBase = getDefaultServerBase();
        // The stored developer server only replaces the default in debuggable mode; it is read
        // from the same key that setServerBase writes.
        if (isDebuggable) {
        	// 开发环境可以动态修改server
        	serverBase = SharedPreferenceManager.getString(context, "key_developer_server_base", serverBase);
        }
        
        
        sessionId = SharedPreferenceManager.getSessionId(context);
        // Normalizing null to an empty string keeps the equals call in setSessionId from throwing.
        if (null == sessionId) {
        	sessionId = "";
        }
        
        // Debuggable builds turn on general, network and debug-info logs plus SD-card log files
        // but keep push-server and web-socket logs off; other builds turn every flag off.
        if (isDebuggable()) {
        	ELog.setLoggable(true);
            ELog.setNetworkLoggable(true);
            ELog.setDebugInfoLoggable(true);
            ELog.setPushServerLoggable(false);
            ELog.setWebSocketLoggable(false);
            ELog.setWriteLogToSDCard(true);

            VolleyTrigger.setCheckoutLogToSDCard(true);
        } else {
        	ELog.setLoggable(false);
            ELog.setNetworkLoggable(false);
            ELog.setDebugInfoLoggable(false);
            ELog.setPushServerLoggable(false);
            ELog.setWebSocketLoggable(false);
            ELog.setWriteLogToSDCard(false);

            VolleyTrigger.setCheckoutLogToSDCard(false);
        }
    }
    
    /**
     * Chooses by comparing the literal build type against debug, beta and release: debug and beta
     * read TaltevoApp's build configs, release returns a fixed production address, and anything
     * else falls back to the configured server.
     */
    public static String getDefaultServerBase() {
    	if ("release".equalsIgnoreCase("debug")) {
			return TaltevoApp.getBuildConfigs().testServer;// 测试环境
		} else if ("release".equalsIgnoreCase("beta")) {
			String version = "";
			
			if (Utils.isNullString(version)) {
				return TaltevoApp.getBuildConfigs().betaServer;
			}
			return version;
		} else if ("release".equalsIgnoreCase("release")) {
			return "https://core.server.example";// 正式环境
		} else {
			return TaltevoApp.getBuildConfigs().server;
		}
    	
    }
    
    /**
     * Same build-type selection as getDefaultServerBase, applied to the payment server, with a
     * fixed address in the release branch.
     */
    public static String getPayServerBase() {
    	if ("release".equalsIgnoreCase("debug")) {
			return TaltevoApp.getBuildConfigs().zlPayTest;// 测试环境
		} else if ("release".equalsIgnoreCase("beta")) {
			
			return TaltevoApp.getBuildConfigs().zlPayBeta;
		} else if ("release".equalsIgnoreCase("release")) {
			return "https://pay.server.example/EDS_PAY";// 正式环境
		} else {
			return TaltevoApp.getBuildConfigs().zlPay;
		}
    	
    }

    public static boolean isDebuggable() {
    	return isDebuggable;
    }

    public static String getVersion() {
        // With the hard-coded parts 6, 2 and 0 this yields "6.2.0".
        return getMajor() + "." + getMinor() + "." + getRevision();
    }

    public static String getPackageName() {
        return "com.taltevo.android.kexin";
    }

    public static String getChannel() {
        return channel;
    }

    public static String getIMEI() {
    	// Queries the telephony service only while Utils.isNullString reports the cached value as
    	// missing; a thrown exception, such as a missing permission, is printed and leaves the
    	// value unset.
    	if (Utils.isNullString(imei)) {
    		try {
                TelephonyManager tm = (TelephonyManager) TaltevoApp.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                imei = tm.getDeviceId();
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    	
    	// Null becomes an empty string, so callers such as getUserAgent can call trim on the
    	// result without a null check.
    	if (null == imei) {
    		imei = "";
    	}
        return imei;
    }

    public static String getImsi() {
    	// Same lazy caching as getIMEI, using the subscriber ID.
    	if (Utils.isNullString(imsi)) {
    		try {
                TelephonyManager tm = (TelephonyManager) TaltevoApp.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                imsi = tm.getSubscriberId();
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    	
    	if (null == imsi) {
    		imsi = "";
    	}
        return imsi;
    }
    
    public static String getSerailID() {
        return serailID;
    }

    public static String getMacAddress() {
        return macAddress;
    }

    public static int getMajor() {
        return Integer.parseInt("6");
    }

    public static int getRevision() {
        return Integer.parseInt("0");
    }

    public static int getMinor() {
        return Integer.parseInt("2");
    }

    public static int dpToPixel(int dp) {
        // Rounds to the nearest pixel: density 1.5 and dp 3 give 4.5, which Math.round turns into
        // 5.
        return Math.round(sPixelDensity * dp);
    }

    public static String getServerBase() {
        return serverBase;
    }
    
    /**
     * 生成完整的url
     * @param path 这里不带已经host了
     * @return
     */
    public static String getUrl(String path) {
    	// Joins base and path with one slash when the base has at most one trailing slash and the
    	// path at most one leading slash: base "x" with path "/y", or base "x/" with path "y",
    	// both give "x/y". Throws if serverBase is still null or path is null.
    	StringBuilder sb = new StringBuilder(serverBase);
    	if (!serverBase.endsWith("/")) {
    		sb.append("/");
    	}
    	if (path.startsWith("/")) {
    		sb.append(path.substring(1));
    	} else {
    		sb.append(path);
    	}
    	
    	return sb.toString();
    }

    public static void setServerBase(String serverBase) {
    	
    	// Only a changed value is persisted, under the developer key that init reads back in
    	// debuggable mode; a null argument throws here.
    	if (!serverBase.equals(StaticUtils.serverBase)) {
    		SharedPreferenceManager.saveString(TaltevoApp.getContext(), "key_developer_server_base", serverBase);
    	}
    	
    	StaticUtils.serverBase = serverBase;
    	
    	// Preferences is reinitialized even when the value is unchanged, using the build-config
    	// prefix and a newly generated cache directory.
    	Preferences.initialize(TaltevoApp.getContext(), serverBase, TaltevoApp.getBuildConfigs().prefix, CacheUtil.generateCacheDir(TaltevoApp.getContext()));
    }

    public static int getTrackPid() {
        return trackPid;
    }

    public static int getDisplayWidth() {
        return displayWidth;
    }

    public static int getDisplayHeight() {
        return displayHeight;
    }

    public static String getAppIdWechat() {
        return appIdWechat;
    }

    public static String getAppSecret() {
        return appSecret;
    }

    public static String getSessionId() {
    	return sessionId;
    }
    
    public static void setSessionId(String sessionId) {
    	// A null ID is stored as an empty string, and an unchanged ID returns early without
    	// writing. init must have run first, because the current sessionId is dereferenced here.
    	if (null == sessionId) {
    		sessionId = "";
    	}
    	if (StaticUtils.sessionId.equals(sessionId)) {
    		return;
    	}
    	StaticUtils.sessionId = sessionId;
    	
    	SharedPreferenceManager.saveSessionId(TaltevoApp.getContext(), sessionId);
    }

    /**
     * 生成设备的唯一ID
     * @param context
     * @return
     */
    public static String getDeviceID(Context context) {
        // Prefixes a fixed namespace string to the device description cut to its last 110
        // characters.
        return "ns:999983:" + genarateDeviceId(context);

    }

	// 截取原始信息的末尾最多128个字符
	private static String compatDeviceID(Context context) {
		// Like genarateDeviceId but keeps the last 128 characters: a 200-character description
		// gives substring(72, 200).
		StringBuilder sb1 = originalDeviceId(context);
		int length = sb1.toString().length();
		if (length > 128) {
			return sb1.toString().substring(length - 128, length);
		}
		return sb1.toString();
	}

    private static String genarateDeviceId(Context context) {
        StringBuilder sb = originalDeviceId(context);
        int length = sb.toString().length();

        // 只保留末尾最多110个字符
        int deviceIdLength = 110;
        // A 150-character description gives prefix 40, so substring(40, 150) keeps the last 110
        // characters; descriptions of 110 characters or fewer are returned whole.
        int prefix = length - deviceIdLength;
        if (prefix > 0) {
            return sb.toString().substring(prefix, length);
        }
        return sb.toString();
    }

    /**
     * 返回原始的deviceId(未截取)信息
     */
	private static StringBuilder originalDeviceId(Context context) {
		StringBuilder sb1 = new StringBuilder();
		sb1.append("manufacturer:");
		sb1.append(Build.MANUFACTURER);
		sb1.append(",brand:");
		sb1.append(Build.BRAND);
		sb1.append(",model:");
		sb1.append(Build.MODEL);
		sb1.append(",serial:");
		// Build.getSerial is only called on Android O and later when the phone permission is held,
		// since it needs that permission there; otherwise the Build.SERIAL field is used.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && PermissionUtils.hasPermissionForPhone(context)) {
			sb1.append(Build.getSerial());
		} else {
			sb1.append(Build.SERIAL);
		}
		// If getIMEI throws a SecurityException, the deviceId label stays in the output with
		// nothing after it.
		try {
			sb1.append(",deviceId:");
			sb1.append(getIMEI());
		} catch (SecurityException e) {
		}
		return sb1;
	}
	
	public static boolean hasUpgradle(VersionDTO versionDTO) {
		boolean hasNew = false;
		if (null == versionDTO) {
			return false;
		}
		// Compares major, then minor, then revision, stopping at the first part that differs:
		// against local 6.2.0, a server 6.3.0 is newer, 5.9.9 is not, and an equal 6.2.0 returns
		// false.
		if (versionDTO.getMajor() != StaticUtils.getMajor()) {
			hasNew = versionDTO.getMajor() > StaticUtils.getMajor();
			return hasNew;
		}
		if (versionDTO.getMinor() != StaticUtils.getMinor()) {
			hasNew = versionDTO.getMinor() > StaticUtils.getMinor();
			return hasNew;
		}
		if (versionDTO.getRevision() > StaticUtils.getRevision()) {
			hasNew = true;
			return hasNew;
		}
		
		return hasNew;
		
	}
	
	public static String getUserAgent() {
		StringBuilder sb = new StringBuilder();
		// Builds the agent as app name and version, the fixed ns token, then the NetHelper network
		// type and the cached IMEI, both trimmed; an empty IMEI leaves nothing after the slash
		// before env/acme.
		sb.append("Android_Sample").append("/");
		sb.append(getVersion().trim()).append(" ");
		sb.append("ns").append("/").append("999983").append(" ");
		NetHelper netHelper = new NetHelper(TaltevoApp.getContext());
		sb.append(netHelper.getCurrentNetworkType().trim()).append("/").append(getIMEI().trim()).append(" env/acme");
		return sb.toString();
	}

    /**
     * 获得活动列表默认样式
     * @return
     */
    public static byte getActivityDefaultListStyle() {
        return activityDefaultListStyle;
    }

    /**
     * 设置活动列表的默认样式
     * @param activityDefaultListStyle
     */
    public static void setActivityDefaultListStyle(Byte activityDefaultListStyle) {
        // A null argument keeps the current style, which starts as the ZUOLIN_COMMON flag code.
        if (null != activityDefaultListStyle) {
            StaticUtils.activityDefaultListStyle = activityDefaultListStyle;
        }
    }

	public static long currentPaymentPlatform() {
		// Falls back to 0 when no system info is cached or it carries no payment platform.
		long paymentPlatform = 0;
		SystemInfoResponse systemInfoResponse = LocalPreferences.getUserSystemInfo(TaltevoApp.getContext());
		if (systemInfoResponse != null && systemInfoResponse.getPaymentPlatform() != null) {
			paymentPlatform = systemInfoResponse.getPaymentPlatform();
		}
		return paymentPlatform;
	}

    public static int getVersionCode() {
		return 2019030523;
    }

    public static String getVersionName() {
		// A literal kept apart from getMajor, getMinor and getRevision, so it does not follow
		// changes to them.
		return "6.2.0";
    }
}
