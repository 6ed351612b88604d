/*
 * Shared configuration for the app: server and download URLs, the SharedPreferences file name and
 * its keys, broadcast action strings, default settings, and activity request and result codes. A
 * few public static fields are not final and hold runtime state, such as the installed version
 * that UpdateActivity writes and other code reads; they last only as long as the process.
 */
package com.alnenia.eye.util;

public class Constants {

	public static final String BASE_URL= "http://www.update-server.example/";

	public static final String FK_URL=BASE_URL+"/Interface/getyiyanfk";
	/**
	 * Resolves to the same address that CheckUpdate posts to.
	 */
	public static final String UPDATA_INTERFACE= Constants.BASE_URL+"interface/version";

	public static final String Parent_phone = "http://downloads.mobile-apps.example/plat/lwzx_par.apk";// 自行下载
	public static final String Student_phone = "http://downloads.mobile-apps.example/plat/lwzx_studz.apk";// 自行下载
	
	/**
	 * Passed to DownloadService as the download URL; UpdateActivity also looks it up as a key in
	 * DownloadService.threadcache to tell whether that download is already running.
	 */
	public static final String DownLoadUr_Eye= "http://www.apk-download.example/yiyan/yyws.apk";
	public static final String DownLoadUrl = "http://www.apk-download.example/yiyan/";// 自行下载

	public static final String Update_APKName = "yyws.apk";// 自行下载
	/**
	 * Overwritten in UpdateActivity.onCreate with the installed version code; the value 1 remains
	 * only if that lookup fails.
	 */
	public static int localVersion = 1; // 获当前软件的版本
	public static String localVersionName = "获取失败";// 获当前软件的版本名称;
	/**
	 * Cleared by UpdateActivity when the server's ver_nec field is "1".
	 */
	public static boolean Ver_nec=true;
	
	/**
	 * Name of the preferences file that every CommonUtil helper opens.
	 */
	public static String SPNAME = "eyes";
	public static String SP_KEY_PASSWORD = "password";// 存放密码的key
	public static String SP_Y="y";
	public static String FIRSTDAY="firstday";
	public static boolean ISFIRSTDAY=true;
	
	public static String SP_Y1="y1";
	public static String SP_outTime="outTime";
	public static String SP_SCREEN = "screen";

	public static String SP_KEY_IS_ACTIVE = "isActive";
	public static String SP_KEY_IS_CHANGE = "isChange";
	public static String SP_KEY_IS_MUSIC = "isMusic";
	public static String SP_KEY_IS_Children = "isChildren";
	public static String SP_KEY_IS_First = "isFirst";
	public static String SP_KEY_PROTECT_BG = "protectBg";//背景类型(音乐，背景图)
	public static String SP_KEY_PROTECT_MUSIC = "protectMusic";//休息音乐KEY
	public static String SP_KEY_OK1_MUSIC="protectOkMusic1";
	public static String SP_KEY_OK2_MUSIC="protectOkMusic2";
	public static String SP_KEY_OK3_MUSIC="protectOkMusic3";
	public static String SP_KEY_OK4_MUSIC="protectOkMusic4";
	
	public static String SP_KEY_BG1 = "bg1";
	public static String SP_KEY_BG2 = "bg2";
	public static String SP_KEY_BG3 = "bg3";
	public static String SP_KEY_BG4 = "bg4";
	public static String SP_MUSIC_NAME="musicName";
	public static String SP_BG_NAME="bgName";
	/**
	 * Value is in minutes; getRestInterval multiplies it by 60,000 to get milliseconds.
	 */
	public static String SP_KEY_REST_INTERVAL = "restInterval";// 保护眼睛时间间隔
	/**
	 * Value is in seconds; getProtectTime multiplies it by 1000.
	 */
	public static String SP_KEY_PROTECT_TIME = "protectTime";// 保护眼睛时长
	public static String SP_KEY_PROTECT_TYPE = "protectType";// 保护眼睛时间类型（音乐，视频）、
	
	/**
	 * CommonUtil.getProtectOpertion wraps this action in a broadcast PendingIntent.
	 */
	public static String ACTION_ACT_PROTECT = "com.alnenia.eye.ACTION_ACT_PROTECT";// 表示开始保护眼睛
	public static String ACTION_CANCEL_PROTECT = "com.alnenia.eye.ACTION_CANCEL_PROTECT";// 表示取消保护眼睛
	public static String ACTION_START_PROTECT = "com.alnenia.eye.ACTION_START_PROTECT";// 表示开始保护眼睛
	public static String ACTION_CANCEL_RUNNING_PROTECT = "com.alnenia.eye.ACTION_CANCEL_RUNNING_PROTECT";// 表示取消运行中的保护眼睛

	public static boolean IS_ACTIVE_DEFAULT = true;//是否激活屏，关闭，唤醒。
	public static boolean IS_Children_DEFAULT = false;//是否在儿童界面
	/**
	 * Defaults used when the preference is absent: 20 minutes between rests here, and 20 seconds
	 * per rest on the next line.
	 */
	public static int REST_INTERVAL_DEFAULT = 20;
	public static int PROTECT_TIME_DEFAULT = 20;
	public static String IS_EXPNCE="isExp";

	/**
	 * Default value and key read by CommonUtil.getScreen and written by setScreen.
	 */
	public static boolean IS_SCREEN_ON=true;
	public static String SP_KEY_SCREEN="screen_action";

	public static final int PROTECT_TYPE_NONE = 0;
	public static final int PROTECT_TYPE_MUSIC = 1;
	public static final int PROTECT_TYPE_VIDEO = 2;

	// 请求码
	public static final int REQUEST_CODE_SET_PROTECT_BACKGROUND = 100;
	/** 保存保护眼睛背景设置成功 */
	public static final int RESULT_CODE_SUBMIT_SET_PROTECT_BACKGROUND = REQUEST_CODE_SET_PROTECT_BACKGROUND + 100;
	/** 取消保存保护眼睛背景设置 */
	public static final int RESULT_CODE_CANCEL_SET_PROTECT_BACKGROUND = REQUEST_CODE_SET_PROTECT_BACKGROUND + 101;
	/** 保存保护眼睛背景ID */
	public static final String EXTRA_KEY_PROTECT_BG_ID = "PROTECT_BG_ID";// 保护眼睛背景ID

}
