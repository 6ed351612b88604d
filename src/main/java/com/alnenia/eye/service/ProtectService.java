/*
 * Keeps a rest reminder cycling while protection is enabled. onStartCommand checks the enabled
 * flag in preferences and either arms a one-shot wake-up alarm one rest interval ahead or stops
 * the service. A receiver registered for the whole service lifetime handles two app actions and
 * screen changes: the act action opens ProtectActivity, the start action arms the next interval,
 * screen-off cancels the pending alarm, and screen-on arms a fresh full interval. onDestroy
 * cancels the alarm and unregisters the receiver.
 */
package com.alnenia.eye.service;

import android.app.AlarmManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.alnenia.eye.ui.ProtectActivity;
import com.alnenia.eye.util.CommonUtil;
import com.alnenia.eye.util.Constants;

/**
 * 护眼服务：每隔一个休息间隔打开休息界面
 */
public class ProtectService extends Service {

	private AlarmManager alarmManager;
	private SharedPreferences sp;
	private ProtectReceiver receiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		sp = getSharedPreferences(Constants.SPNAME, Context.MODE_PRIVATE);
		receiver = new ProtectReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.ACTION_ACT_PROTECT);
		filter.addAction(Constants.ACTION_START_PROTECT);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(receiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (sp.getBoolean(Constants.SP_KEY_IS_ACTIVE, Constants.IS_ACTIVE_DEFAULT)) {
			startProtect();
		} else {
			// 护眼未开启，停止服务
			stopSelf();
		}
		// START_STICKY has the system recreate a killed service and call this method again, which
		// repeats the enabled check.
		return START_STICKY;
	}

	/**
	 * 一个休息间隔后提醒休息
	 */
	private void startProtect() {
		long triggerAt = System.currentTimeMillis() + CommonUtil.getRestInterval(this);
		Log.e("0919", "ProtectService startProtect:" + triggerAt);
		// RTC_WAKEUP counts in wall-clock time and wakes the device when the alarm fires.
		alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, CommonUtil.getProtectOpertion(this));
	}

	@Override
	public void onDestroy() {
		// Cancelling only matches a PendingIntent equal to the one given to set, which is why the
		// same CommonUtil call is used here.
		alarmManager.cancel(CommonUtil.getProtectOpertion(this));
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	class ProtectReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Constants.ACTION_ACT_PROTECT.equals(action)) {
				// 亮屏时才打开休息界面
				if (CommonUtil.getScreen(context)) {
					Intent it = new Intent(context, ProtectActivity.class);
					it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(it);
				}
			} else if (Constants.ACTION_START_PROTECT.equals(action)) {
				// 休息结束，开始下一个间隔
				startProtect();
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				// The screen flag is recorded first because the act branch reads it before it
				// opens the rest screen.
				CommonUtil.setScreen(context, false);
				alarmManager.cancel(CommonUtil.getProtectOpertion(context));
			} else if (Intent.ACTION_SCREEN_ON.equals(action)) {
				CommonUtil.setScreen(context, true);
				startProtect();
			}
		}
	}
}
