/*
 * Static helpers for the eye-rest features, mostly reading and writing the SharedPreferences file
 * named by Constants.SPNAME. They convert the stored rest interval (minutes) and rest duration
 * (seconds) to milliseconds, and build the broadcast PendingIntent for the rest action. They also
 * store and check a hashed password, and read screen state from the system or from preferences. No
 * helper keeps state of its own; every value lives in preferences or comes from a system service.
 */
package com.alnenia.eye.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class CommonUtil {
	
	/**
	 * True when a running service's class name equals ServiceName exactly; only the first 30
	 * services returned by ActivityManager are checked, so the name must be fully qualified.
	 */
	public static boolean isWorked(Context context,String ServiceName) {
		ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningService = myManager
				.getRunningServices(30);
		for (int i = 0; i < runningService.size(); i++) {
			if (runningService.get(i).service.getClassName().equals(ServiceName)) {
				return true;
			}
		}
		return false;
	}
	
	// 开始休息倒计时
	public static PendingIntent getProtectOpertion(Context context) {
		Intent mIntentProtect = new Intent(Constants.ACTION_ACT_PROTECT);
		// Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for the same
		// action and returns a fresh one, so callers hold one live instance at a time.
		return PendingIntent.getBroadcast(context, 0, mIntentProtect, PendingIntent.FLAG_CANCEL_CURRENT);
	}

	// 获取休息时间间隔
	public static long getRestInterval(Context context) {
		SharedPreferences sp = context.getSharedPreferences(Constants.SPNAME, Context.MODE_PRIVATE);
		int restIntervalMin = sp.getInt(Constants.SP_KEY_REST_INTERVAL, Constants.REST_INTERVAL_DEFAULT);
		Log.e("1105", "restIntervalMin:" + restIntervalMin);
		// The product is computed in int and then widened; the default of 20 minutes gives 20 * 60
		// * 1000 = 1,200,000 ms.
		long restIntervalLong = (restIntervalMin * 60 * 1000);// ms
		return restIntervalLong;
	}

	// 获取休息时间间隔
	public static int getIntRestInterval(Context context) {
		// Same stored value as getRestInterval, returned in minutes without conversion.
		SharedPreferences sp = context.getSharedPreferences(Constants.SPNAME, Context.MODE_PRIVATE);
		int restIntervalMin = sp.getInt(Constants.SP_KEY_REST_INTERVAL, Constants.REST_INTERVAL_DEFAULT);
		Log.e("1105", "restIntervalMin:" + restIntervalMin);
		return restIntervalMin;
	}

	// 获取固定一次休息时间间隔
	public static long getProtectTime(Context context) {
		SharedPreferences sp = context.getSharedPreferences(Constants.SPNAME, Context.MODE_PRIVATE);
		int protectTimeSec = sp.getInt(Constants.SP_KEY_PROTECT_TIME, Constants.PROTECT_TIME_DEFAULT);
		// Stored seconds times 1000; the default of 20 gives 20,000 ms.
		long protectTimeLong = (protectTimeSec * 1000);// ms
		Log.e("1105", "protectTimeLong:" + protectTimeLong);
		return protectTimeLong;
	}

	/**
	 * 获取MD5加密
	 * 
	 * @param val
	 * @return
	 */
	public static String getMD5(String val) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so for non-ASCII input the hash depends
			// on it.
			md5.update(val.getBytes());
			byte[] m = md5.digest(); // 加密
			return getString(m);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 把字节转换成哈希值
	 * 
	 * @param b
	 * @return
	 */

	private static String getString(byte[] b) {
		// Appends each digest byte as a signed decimal number with no separator, e.g. bytes {-1,
		// 16} become "-116"; this is the form the password helpers store and compare.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			sb.append(b[i]);
		}
		return sb.toString();
	}

	/**
	 * 设置密码
	 * 
	 * @param context
	 * @param password
	 */
	public static void setPassword(Context context, String password) {
		SharedPreferences sp = context.getSharedPreferences(Constants.SPNAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// An empty or null password stores an empty string, which hasSettingPwd reads as no
		// password set.
		if (TextUtils.isEmpty(password)) {
			edit.putString(Constants.SP_KEY_PASSWORD, "");
		} else {
			edit.putString(Constants.SP_KEY_PASSWORD, getMD5(password));
		}
		// commit writes synchronously, so a following hasSettingPwd or validatePwd sees the new
		// value.
		edit.commit();
	}

	/**
	 * 判断是否已经设置密码
	 * 
	 * @param context
	 * @return
	 */
	public static boolean hasSettingPwd(Context context) {
		SharedPreferences sp = context.getSharedPreferences(Constants.SPNAME, Context.MODE_PRIVATE);
		String pwd = sp.getString(Constants.SP_KEY_PASSWORD, "");
		return !TextUtils.isEmpty(pwd);
	}

	/**
	 * 验证密码
	 * 
	 * @return
	 */
	public static boolean validatePwd(Context context, String password) {
		SharedPreferences sp = context.getSharedPreferences(Constants.SPNAME, Context.MODE_PRIVATE);
		String pwd = sp.getString(Constants.SP_KEY_PASSWORD, "");
		// The input is hashed the same way as in setPassword; when no password is stored, the
		// empty string never equals a hash, so every input fails.
		String md5 = getMD5(password);
		return pwd.equals(md5);
	}

	/**
	 * 判断当前屏幕是否为亮屏
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isScreenOn(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		return pm.isScreenOn();
	}

	// 获取屏幕状态
	@SuppressLint("InlinedApi")
	public static boolean getScreen(Context context) {
		// MODE_MULTI_PROCESS makes the read reload the file, so a value saved by another process
		// is seen; the default is Constants.IS_SCREEN_ON.
		SharedPreferences sp = context.getSharedPreferences(Constants.SPNAME, Context.MODE_MULTI_PROCESS);
		boolean screen = sp.getBoolean(Constants.SP_KEY_SCREEN, Constants.IS_SCREEN_ON);
		Log.e("1105", "restIntervalMin:" + screen);
		return screen;
	}

	// 保存屏幕状态
	@SuppressLint("InlinedApi")
	public static void setScreen(Context context, boolean Screen) {
		SharedPreferences sp = context.getSharedPreferences(Constants.SPNAME, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean(Constants.SP_KEY_SCREEN, Screen);
		edit.commit();
	}

}
