/*
 * Static accessors over one private SharedPreferences file named by Constant.SP_SYSTEM. The
 * Context arguments play no part in the lookup. Each setter commits at once on the calling thread,
 * and each getter returns null, false or 0 for an absent key. logout clears every key outside a
 * kept set, so any new key is wiped on logout unless it is added to that set.
 */
package com.norbeza.adeecar.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.norbeza.adeecar.application.ExampleApplication;
import com.norbeza.adeecar.constants.Constant;

import java.util.UUID;

/**
 * 本地保存的登录信息和设置。总是经由Application打开，页面尚未有Context时也能读取。
 */
public class MyPreferencesManager {

	/**
	 * Shared by getFistStartFlag and setFistStartFlag. SplashPage reads it to decide whether to
	 * show WelcomePage.
	 */
	private static final String FIRST_START = "first_start";
	private static final String IME = "ime";
	/**
	 * Prefix for per-user keys, so user "abc" is stored under "user_alias_abc".
	 */
	private static final String USER_ALIAS = "user_alias_";

	/**
	 * Throws NullPointerException if reached before the application's onCreate, because
	 * getInstance is still null then.
	 */
	private static SharedPreferences getSp() {
		return ExampleApplication.getInstance().getSharedPreferences(Constant.SP_SYSTEM, Context.MODE_PRIVATE);
	}

	private static String getString(String key) {
		// An absent key reads as null, which getIme uses to detect its first call.
		return getSp().getString(key, null);
	}

	private static void putString(String key, String value) {
		// commit writes on the calling thread and returns when done, so a read right after sees
		// the value.
		getSp().edit().putString(key, value).commit();
	}

	private static boolean getBoolean(String key) {
		// An absent flag reads as false, so every flag starts off until it is set.
		return getSp().getBoolean(key, false);
	}

	private static void putBoolean(String key, boolean value) {
		getSp().edit().putBoolean(key, value).commit();
	}

	/**
	 * Each one-line pair reads and writes a single fixed key.
	 */
	public static String getUno(Context context) { return getString("uno"); }
	public static void setUno(Context context, String uno) { putString("uno", uno); }
	public static String getPwd(Context context) { return getString("pwd"); }
	public static void setPwd(Context context, String pwd) { putString("pwd", pwd); }
	/**
	 * Stored under "BM", a different key from "USER_BM".
	 */
	public static void setBM(Context context, String bm) { putString("BM", bm); }
	public static String getUSER_BM(Context context) { return getString("USER_BM"); }
	public static void setUSER_BM(Context context, String userBm) { putString("USER_BM", userBm); }
	public static String getUserNc(Context context) { return getString("nc"); }
	public static void setUserNc(Context context, String nc) { putString("nc", nc); }
	public static void setUserMc(Context context, String mc) { putString("mc", mc); }
	public static String getAlias(Context context) { return getString("alias"); }
	public static void setAlias(Context context, String alias) { putString("alias", alias); }
	public static String getCity(Context context) { return getString("city"); }
	public static void setCity(Context context, String city) { putString("city", city); }

	/**
	 * False on a fresh install, so SplashPage routes to StartPage until setLogined(true).
	 */
	public static boolean isLogined(Context context) { return getBoolean("logined"); }
	public static void setLogined(Context context, boolean logined) { putBoolean("logined", logined); }
	/**
	 * Because logout keeps this key, the welcome screen is not shown again after logging out.
	 */
	public static boolean getFistStartFlag(Context context) { return getBoolean(FIRST_START); }
	public static void setFistStartFlag(Context context, boolean flag) { putBoolean(FIRST_START, flag); }
	/**
	 * These flags default to false and are cleared by logout.
	 */
	public static boolean getISVIP(Context context) { return getBoolean("ISVIP"); }
	public static void setISVIP(Context context, boolean b) { putBoolean("ISVIP", b); }
	public static boolean getKHS(Context context) { return getBoolean("KHS"); }
	public static void setKHS(Context context, boolean b) { putBoolean("KHS", b); }
	public static boolean getISYZ(Context context) { return getBoolean("ISYZ"); }
	public static void setISYZ(Context context, boolean b) { putBoolean("ISYZ", b); }
	public static boolean getISZH(Context context) { return getBoolean("ISZH"); }
	public static void setISZH(Context context, boolean b) { putBoolean("ISZH", b); }
	public static boolean getISPHONE(Context context) { return getBoolean("ISPHONE"); }
	public static void setISPHONE(Context context, boolean b) { putBoolean("ISPHONE", b); }
	public static boolean getISSMS(Context context) { return getBoolean("ISSMS"); }
	public static void setISSMS(Context context, boolean b) { putBoolean("ISSMS", b); }
	public static boolean getISLiuYan(Context context) { return getBoolean("ISLiuYan"); }
	public static void setISLiuYan(Context context, boolean b) { putBoolean("ISLiuYan", b); }
	public static boolean getISNight(Context context) { return getBoolean("ISNight"); }
	public static void setISNight(Context context, boolean b) { putBoolean("ISNight", b); }
	public static boolean getISHuiBo(Context context) { return getBoolean("ISHuiBo"); }
	public static void setISHuiBo(Context context, boolean b) { putBoolean("ISHuiBo", b); }
	public static boolean getISKHSHB(Context context) { return getBoolean("ISKHSHB"); }
	public static void setISKHSHB(Context context, boolean b) { putBoolean("ISKHSHB", b); }
	public static boolean getISKHSJB(Context context) { return getBoolean("ISKHSJB"); }
	public static void setISKHSJB(Context context, boolean b) { putBoolean("ISKHSJB", b); }
	public static boolean getISJIANBAN(Context context) { return getBoolean("ISJIANBAN"); }
	public static void setISJIANBAN(Context context, boolean b) { putBoolean("ISJIANBAN", b); }

	// 爱车标记
	public static String getJD(Context context) { return getString("JD"); }
	/**
	 * JD and WD are kept as the strings given. LocaTime is a long that reads 0 when never set.
	 */
	public static void setJD(Context context, String jd) { putString("JD", jd); }
	public static String getWD(Context context) { return getString("WD"); }
	public static void setWD(Context context, String wd) { putString("WD", wd); }
	public static long getLocaTime(Context context) { return getSp().getLong("LocaTime", 0); }
	/**
	 * Uses putLong directly, since the helpers cover only strings and booleans.
	 */
	public static void setLocaTime(Context context, long time) { getSp().edit().putLong("LocaTime", time).commit(); }

	public static void clearJDWD(Context context) {
		// The three keys go in one commit, so they are cleared together.
		getSp().edit().remove("JD").remove("WD").remove("LocaTime").commit();
	}

	// 违章查询
	public static String getWZ_CITY(Context context) { return getString("WZ_CITY"); }
	/**
	 * The WZ_ keys are cleared by logout like the other user data.
	 */
	public static void setWZ_CITY(Context context, String city) { putString("WZ_CITY", city); }
	public static String getWZ_CHEPAI(Context context) { return getString("WZ_CHEPAI"); }
	public static void setWZ_CHEPAI(Context context, String chepai) { putString("WZ_CHEPAI", chepai); }
	public static String getWZ_FDJ(Context context) { return getString("WZ_FDJ"); }
	public static void setWZ_FDJ(Context context, String fdj) { putString("WZ_FDJ", fdj); }
	public static String getWZ_CJH(Context context) { return getString("WZ_CJH"); }
	public static void setWZ_CJH(Context context, String cjh) { putString("WZ_CJH", cjh); }

	// 用户与推送别名的绑定
	public static String getUserAlias(Context context, String user) { return getString(USER_ALIAS + user); }
	/**
	 * One key per user, so each user keeps a separate value, and logout keeps these keys.
	 */
	public static void setUserAlias(Context context, String user, String alias) { putString(USER_ALIAS + user, alias); }

	// 设备号，第一次使用时生成
	public static String getIme(Context context) {
		// The first call stores a random UUID, and later calls return the same 36-character string
		// until the preference file is cleared. logout keeps it.
		String ime = getString(IME);
		if (ime == null) {
			ime = UUID.randomUUID().toString();
			putString(IME, ime);
		}
		return ime;
	}

	// 退出登录：保留首次启动标记、推送别名、别名绑定和设备号（再次登录的用户沿用已有别名，不再保存）
	public static void logout(Context context) {
		SharedPreferences sp = getSp();
		// Removals are queued in the editor and applied together by the single commit at the end,
		// so the loop reads a stable key set.
		SharedPreferences.Editor editor = sp.edit();
		for (String key : sp.getAll().keySet()) {
			// For example, with keys "uno", "logined", "user_alias_abc" and "ime", the first two
			// are removed and the last two are kept.
			if (!key.equals(FIRST_START) && !key.equals(IME) && !key.equals("alias") && !key.startsWith(USER_ALIAS)) {
				editor.remove(key);
			}
		}
		editor.commit();
	}
}
