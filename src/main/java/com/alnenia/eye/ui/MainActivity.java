/*
 * Hosts the app's home screen: it shows the rest interval, the number of days since first launch
 * and a saved background, and it maps a 0–100 seek bar onto the system screen brightness. onCreate
 * and onResume both start ProtectService and refresh the screen state from the shared preferences.
 * When a network is present, a background thread compares the server version code with the
 * installed one and posts message 0 to the main-thread handler, which opens the upgrade dialog.
 * The six menu rows open other activities through one shared intent field, and a native library is
 * loaded before the class is first used.
 */
package com.alnenia.eye.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alnenia.eye.R;
import com.alnenia.eye.UnlockActivity;
import com.alnenia.eye.service.DownloadService;
import com.alnenia.eye.service.ProtectService;
import com.alnenia.eye.util.CheckUpdate;
import com.alnenia.eye.util.CommonUtil;
import com.alnenia.eye.util.Constants;
import com.alnenia.eye.util.DialogUtil;
import com.alnenia.eye.util.DialogUtil1;
import com.alnenia.eye.util.NetWorkUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class MainActivity extends Activity {
	private LinearLayout settingsBtn, experienceBtn, adviceBtn,
			eyeExercisesBtn, moreAppsBtn, aboutUsBtn;
	private SharedPreferences sp;
	int restInterval;
	private SeekBar brightnessBar = null;
	private Intent intent;
	private int screen;
	long startTime, eTime, lastTime;
	private TextView fenxiang, timeDay, stxt;
	/**
	 * Set to this in onCreate; the menu click listeners use it as the Context for their intents.
	 */
	private MainActivity instance;
	private RelativeLayout container;
	/**
	 * Kept as a field so the dialog's own button listeners can close it.
	 */
	private DialogUtil1 updateDialog;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what)// 用来标示请求的标示
			{
			case 0:
				if (!isFinishing())
					showUpdataDialog(MainActivity.this);
				break;
			}
		}

	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		stringFromJNI();
		// A launch that carries the "auto" extra only restarts the protection service and finishes
		// at once, without building the UI.
		if (getIntent().getBooleanExtra("auto", false)) {
			Log.e("0919", "保活服务重启MainActivity重新启动");
			startService(this);
			finish();
			return;
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		instance = this;
		init();
		stopAutoBrightness(this);
		sp = getSharedPreferences(Constants.SPNAME, Context.MODE_PRIVATE);
		// Falls back to 50 (mid brightness) when no value has been saved yet.
		screen = sp.getInt(Constants.SP_SCREEN, 50);
		brightnessBar.setMax(100);
		brightnessBar.setProgress(screen);
		brightnessBar
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// 进度0-100对应系统亮度1-255
						setBrightness(progress * 254 / 100 + 1);
						// Saves on every progress change, so the last position survives even if
						// the back key is never pressed.
						SharedPreferences.Editor ed = sp.edit();
						ed.putInt(Constants.SP_SCREEN,
								brightnessBar.getProgress());
						ed.commit();
					}
				});

		setListener();
		restInterval = CommonUtil.getIntRestInterval(this);
		stxt.setText(restInterval + "");
		// Values of 1000 or more have at least four digits, so they get the smaller 40 size; all
		// smaller values use 60.
		if (restInterval >= 1000) {
			stxt.setTextSize(40);
		}
		if (restInterval < 1000) {
			stxt.setTextSize(60);
		}
		time();

		fenxiang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				showShare();
			}
		});

		int protectBgId = R.drawable.main;
		// Saved values 0 to 3 choose a background; any other value keeps the default main
		// drawable.
		switch (sp.getInt(Constants.SP_KEY_PROTECT_BG, 0)) {
		case 0:
			protectBgId = R.drawable.main;
			break;
		case 1:
			protectBgId = R.drawable.main1;
			break;
		case 2:
			protectBgId = R.drawable.main2;
			break;
		case 3:
			protectBgId = R.drawable.main3;
			break;
		default:
			break;
		}
		container.setBackgroundResource(protectBgId);

		startService(this);
		PackageInfo packageInfo;
		try {
			packageInfo = this.getApplicationContext().getPackageManager()
					.getPackageInfo(this.getPackageName(), 0);
			// Stores the installed version in Constants so the update thread can compare against
			// it.
			Constants.localVersion = packageInfo.versionCode;
			Constants.localVersionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		// The check runs off the main thread; only a strictly higher server code leads to
		// sendMsg(0).
		if (NetWorkUtil.isNetworkConnected(this.getApplicationContext())) {
			new Thread() {

				public void run() {
					String[] Result = CheckUpdate.CheckUp();
					if (Result.length > 0) {
						String VerCode =Result[0];
						try {
							// If the first element does not parse, VerCode keeps its earlier value
							// (0 at first), which is never higher than an installed version, so no
							// dialog opens.
							MainActivity.this.VerCode = Integer
									.parseInt(VerCode);
						} catch (Exception e) {
							e.printStackTrace();
						}
						Log.e("1121", "VerCode=" + MainActivity.this.VerCode
								+ ",Constants.localVersion="
								+ Constants.localVersion);
						if (MainActivity.this.VerCode > Constants.localVersion) {
							sendMsg(0);
						}
					}
				}

			}.start();
		}
		CommonUtil.setScreen(this,true);
	}

	/**
	 * Written by the update thread and read right after in that same thread.
	 */
	private int VerCode;

	/**
	 * The confirm button starts DownloadService with the package URL only when a network is
	 * available and that URL is not already a key in DownloadService.threadcache, so a download in
	 * progress is not started twice; it shows a toast when offline and closes the dialog in every
	 * case.
	 */
	public void showUpdataDialog(final Context context) {
		updateDialog = new DialogUtil1(MainActivity.this, "软件升级提示",
				"发现新版本,建议立即更新使用。", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String URL = "http://www.vendor.example/yiyan/yyws.apk";
						boolean netflag = DialogUtil
								.isNetworkAvailable(context);
						if (!netflag
								| DownloadService.threadcache.containsKey(URL)) {
							if (!netflag) {
								Toast.makeText(context, "网络异常，请检查你的网络", Toast.LENGTH_SHORT)
										.show();
							}
						} else {

							Intent intent = new Intent(context,
									DownloadService.class);
							intent.putExtra("url", URL);
							startService(intent);

						}
						updateDialog.cancel();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						updateDialog.dismiss();
					}
				});
		updateDialog.show();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		// Repeats the onCreate refresh, so an interval or background changed in another screen
		// shows on return.
		startService(this);
		restInterval = CommonUtil.getIntRestInterval(this);
		stxt.setText(restInterval + "");
		if (restInterval >= 1000) {
			stxt.setTextSize(40);
		}
		if (restInterval < 1000) {
			stxt.setTextSize(60);
		}
		time();
		int protectBgId = R.drawable.main;
		switch (sp.getInt(Constants.SP_KEY_PROTECT_BG, 0)) {
		case 0:
			protectBgId = R.drawable.main;
			break;
		case 1:
			protectBgId = R.drawable.main1;
			break;
		case 2:
			protectBgId = R.drawable.main2;
			break;
		case 3:
			protectBgId = R.drawable.main3;
			break;
		default:
			break;
		}
		container.setBackgroundResource(protectBgId);
		super.onResume();
	}

	/**
	 * Static so that other callers can start ProtectService without an instance; each call sends
	 * the service another start request.
	 */
	public static void startService(Context context) {
		Log.e("0919", "startService");
		Intent intent = new Intent(context, ProtectService.class);
		context.startService(intent);
	}

	private void init() {
		settingsBtn = (LinearLayout) findViewById(R.id.settings);
		experienceBtn = (LinearLayout) findViewById(R.id.experience);
		adviceBtn = (LinearLayout) findViewById(R.id.advice);
		eyeExercisesBtn = (LinearLayout) findViewById(R.id.eyeExercises);
		moreAppsBtn = (LinearLayout) findViewById(R.id.moreApps);
		aboutUsBtn = (LinearLayout) findViewById(R.id.aboutUs);
		brightnessBar = (SeekBar) super.findViewById(R.id.seekBar1);
		fenxiang = (TextView) findViewById(R.id.fenxiang);
		timeDay = (TextView) findViewById(R.id.textTimeDay);
		stxt = (TextView) findViewById(R.id.stxt);
		container = (RelativeLayout) findViewById(R.id.container);
	}

	private void setListener() {
		settingsBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				boolean f = sp.getBoolean(Constants.SP_KEY_IS_Children,
						Constants.IS_Children_DEFAULT);
				if (f) {
					intent = new Intent(MainActivity.this,
							UnlockActivity.class);
					startActivity(intent);
				} else {
					intent = new Intent(instance, EyeSettingsActivity.class);
					startActivity(intent);
				}

			}
		});

		adviceBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				intent = new Intent(instance, AdviceActivity.class);
				startActivity(intent);

			}
		});

		experienceBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				intent = new Intent(instance, ProtectActivity.class);
				startActivity(intent);

			}
		});
		moreAppsBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				intent = new Intent(instance, MoreAppsActivity.class);
				startActivity(intent);
			}
		});

		eyeExercisesBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				intent = new Intent(instance, StudentPhoneActivity.class);
				startActivity(intent);
			}
		});

		aboutUsBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				intent = new Intent(instance, SettingsActivity.class);
				startActivity(intent);

			}
		});
	}

	/**
	 * Back saves the current bar position, finishes, and returns true so the default handling is
	 * skipped.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			SharedPreferences.Editor ed = sp.edit();
			ed.putInt(Constants.SP_SCREEN, brightnessBar.getProgress());
			ed.commit();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle("益眼卫士");
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://www.vendor.example/yiyan/yyws.apk");
		// text是分享文本
		oks.setText("推荐一个护眼的应用，它能定时提醒您注意眼睛休息，缓解眼疲劳。保护眼睛，首选益眼卫士！应用下载地址：http://www.vendor.example/yiyan/yyws.apk");
		// 这是图片的网络路径
		oks.setImageUrl("http://www.vendor.example/yiyan/108.png");
		oks.setUrl("http://www.vendor.example/yiyan/yyws.apk");
		// comment是我对这条分享的评论
		oks.setComment("益眼卫士");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://www.vendor.example/yiyan/yyws.apk");

		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * Puts system brightness into manual mode, so values written by setBrightness are the ones the
	 * system applies.
	 */
	public static void stopAutoBrightness(Activity activity) {
		Settings.System.putInt(activity.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}

	/**
	 * Inverse of stopAutoBrightness: switches system brightness back to automatic mode.
	 */
	public static void startAutoBrightness(Activity activity) {
		Settings.System.putInt(activity.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
	}

	/**
	 * Called from the seek bar listener with values from 1 to 255.
	 */
	public void setBrightness(int brightness) {
		// 要设置亮度但又是动态调整，就必须权限 android.permission.WRITE_SETTINGS
		Settings.System.putInt(getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, brightness);
	}

	@Override
	protected void onDestroy() {
		// Drops any pending update message, so the handler does not act on a destroyed activity.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Counts the calendar days since the first recorded launch, counting that first day as day 1.
	 */
	private void time() {

		try {

			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

			Date dt = new Date();

			String now_Time = df.format(dt);

			SharedPreferences.Editor ed = sp.edit();

			// On the first run, today's date is stored as the start date and the flag is cleared,
			// so later runs keep that date.
			if (sp.getBoolean(Constants.FIRSTDAY, Constants.ISFIRSTDAY)) {

				ed.putString(Constants.SP_Y1, now_Time);

				ed.putBoolean(Constants.FIRSTDAY, false);

				ed.commit();

			}

			// Both dates go through the same format and parse, so each is midnight of its day and
			// the difference is a whole number of days.
			Date now = df.parse(now_Time);

			String old_Time = sp.getString(Constants.SP_Y1, now_Time);

			Date date = df.parse(old_Time);

			// Same day gives 0/86400000+1 = 1; three days after the start date gives 3+1 = 4.
			long day = (now.getTime() - date.getTime()) / (24 * 60 * 60 * 1000)
					+ 1;

			timeDay.setText("已保护眼睛 " + Math.abs(day) + "天");

		} catch (ParseException e) {

			// A stored date that cannot be parsed still shows a count of one day.
			timeDay.setText("已保护眼睛 1 天");

			e.printStackTrace();

		}

	}

	/**
	 * Backed by the library loaded in the static block; onCreate calls it and ignores the returned
	 * string.
	 */
	public native String stringFromJNI();

	/**
	 * 载入so文件
	 */
	static {
		// Runs once when the class is loaded, before any call to the native method.
		System.loadLibrary("hello-jni");
	}
}
