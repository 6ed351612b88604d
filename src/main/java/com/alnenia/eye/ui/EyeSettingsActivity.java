/*
 * Settings hub that switches protection on or off, manages the child lock and opens the
 * sub-screens for rest interval, protect time, background, music and password. Each check box is
 * restored from shared preferences before its listener is attached, and each listener commits the
 * new value. onResume re-reads the interval, protect time, music name and background name, so
 * changes made in sub-screens show on return. onDestroy saves the rest row's enabled state under
 * "rest", and onCreate reads it back to enable or disable four rows.
 */
package com.alnenia.eye.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnenia.eye.R;
import com.alnenia.eye.service.ProtectService;
import com.alnenia.eye.util.CommonUtil;
import com.alnenia.eye.util.Constants;
import com.umeng.analytics.MobclickAgent;

/**
 * 设置
 * 
 */
public class EyeSettingsActivity extends Activity {

	private RelativeLayout r_layout_music = null;
	private RelativeLayout r_layout_changepass = null;
	private RelativeLayout r_layout_time_rest = null;
	private RelativeLayout r_layout_background = null;
	private RelativeLayout rl_eye_seting = null;
	private RelativeLayout love_eye_time = null;
	private ImageButton back;
	private TextView eye_time;
	/**
	 * Show the rest interval in minutes, the protect time in seconds, the saved music name and the
	 * saved background name.
	 */
	private TextView im_times, musicName, eyeBg;
	/**
	 * The last rest interval and protect time read in onResume.
	 */
	private int m, m1;
	private CheckBox isActiveCheckBox;// 是否激活护眼
	private CheckBox childrenCk;// 儿童锁
	private SharedPreferences sp;
	/**
	 * The trimmed saved password, read again each time the child-lock box changes.
	 */
	private String pas = null;
	private boolean isChildren;// 儿童锁是否启用
	/**
	 * Enabled state of four option rows, kept under the key "rest" with true as its default.
	 */
	private boolean rest;
	private float screen;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_eye_settings);

		// init comes first because the rows and boxes it finds are used by everything below.
		init();

		sp = getSharedPreferences(Constants.SPNAME, Context.MODE_PRIVATE);

		SharedPreferences.Editor e = sp.edit();
		// Each time this screen is created, the change flag is reset to false.
		e.putBoolean(Constants.SP_KEY_IS_CHANGE, false);
		e.commit();

		// 初始化是否激活护眼界面
		boolean isActive = sp.getBoolean(Constants.SP_KEY_IS_ACTIVE,
				Constants.IS_ACTIVE_DEFAULT);
		// Setting the box before attaching the listener keeps the restore from starting or
		// stopping the service.
		isActiveCheckBox.setChecked(isActive);
		isActiveCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checking starts the service through MainActivity and unchecking stops
						// ProtectService; the new state is saved either way.
						if (isChecked) {
							// 启动服务
							MainActivity.startService(getApplicationContext());
						} else {
							// 停止服务
							Intent intent2 = new Intent(
									getApplicationContext(),
									ProtectService.class);
							stopService(intent2);
						}

						SharedPreferences.Editor ed = sp.edit();
						ed.putBoolean(Constants.SP_KEY_IS_ACTIVE, isChecked);
						ed.commit();
					}
				});

		// 初始化儿童锁状态
		isChildren = sp.getBoolean(Constants.SP_KEY_IS_Children,
				Constants.IS_Children_DEFAULT);
		// As with the active box, the restore happens before the listener below is attached, so it
		// opens no screen.
		childrenCk.setChecked(isChildren);

		rest = sp.getBoolean("rest", true);
		// With the default true, all four rows are clickable on a first run.
		r_layout_time_rest.setEnabled(rest);
		r_layout_background.setEnabled(rest);
		r_layout_music.setEnabled(rest);
		love_eye_time.setEnabled(rest);

		childrenCk
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						// The new lock state is committed before any screen change, so the next
						// screen can read it.
						SharedPreferences.Editor ed = sp.edit();
						ed.putBoolean(Constants.SP_KEY_IS_Children, isChecked);
						ed.commit();

						pas = sp.getString(Constants.SP_KEY_PASSWORD, "")
								.trim();

						// Turning the lock on with no password opens password setup and closes
						// this screen; a saved "   " trims to "" and counts as no password.
						if (childrenCk.isChecked() && pas.equals("")) {
							Intent it = new Intent(EyeSettingsActivity.this,
									SetPassActivity.class);
							startActivity(it);
							finish();
						}

						// Turning the lock off opens the unlock screen; this branch and the one
						// above cannot both run, since that one needs the box checked.
						if (!isChecked) {// 儿童锁不激活，则跳转到解锁界面

							Intent it = new Intent(EyeSettingsActivity.this,
									ChildrenDownActivity.class);
							startActivity(it);
							finish();
						}

					}
				});

	}

	/**
	 * 初始化各变量资源
	 */
	private void init() {
		r_layout_music = (RelativeLayout) findViewById(R.id.rl_music);
		// Every row and the back button share the same dispatch by view id in OnClick.
		r_layout_music.setOnClickListener(new OnClick());

		r_layout_changepass = (RelativeLayout) findViewById(R.id.rl_changepass);
		r_layout_changepass.setOnClickListener(new OnClick());

		r_layout_time_rest = (RelativeLayout) findViewById(R.id.rl_time_rest);
		r_layout_time_rest.setOnClickListener(new OnClick());

		r_layout_background = (RelativeLayout) findViewById(R.id.rl_background);
		r_layout_background.setOnClickListener(new OnClick());

		love_eye_time = (RelativeLayout) findViewById(R.id.love_eye_time);
		love_eye_time.setOnClickListener(new OnClick());

		back = (ImageButton) findViewById(R.id.backBtn);
		back.setOnClickListener(new OnClick());

		im_times = (TextView) findViewById(R.id.im_times);
		eye_time = (TextView) findViewById(R.id.eye_time);
		musicName = (TextView) findViewById(R.id.music_name);
		eyeBg = (TextView) findViewById(R.id.eye_bg);
		isActiveCheckBox = (CheckBox) findViewById(R.id.isActiveCheckBox);
		childrenCk = (CheckBox) findViewById(R.id.childrenCheckBox);
	}

	/**
	 * 点击手机底端的返回键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the screen and still passes the event to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 隐藏时
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 显示时
	 */
	@Override
	protected void onResume() {
		// Values are read here rather than in onCreate, so edits made in sub-screens appear when
		// returning.
		MobclickAgent.onResume(this);
		// Logs the interval from CommonUtil; the text shown uses the preference value read next.
		Log.e("1121", "EyeSettingActivity--CommonUtil.getRestInterval(context))="
				+ CommonUtil.getRestInterval(getApplicationContext()));
		m = sp.getInt(Constants.SP_KEY_REST_INTERVAL,
				Constants.REST_INTERVAL_DEFAULT);
		im_times.setText(m + "分");

		// The protect time also falls back to REST_INTERVAL_DEFAULT when unset.
		m1 = sp.getInt(Constants.SP_KEY_PROTECT_TIME,
				Constants.REST_INTERVAL_DEFAULT);
		eye_time.setText(m1 + "秒");

		String mName = sp.getString(Constants.SP_MUSIC_NAME, "静心");
		musicName.setText(mName);

		// Falls back to 背景一 when no background name has been saved.
		String bgName = sp.getString(Constants.SP_BG_NAME, "背景一");
		eyeBg.setText(bgName);

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		SharedPreferences.Editor ed = sp.edit();
		// The rest row's current enabled state is saved for the next onCreate, which applies it to
		// all four rows.
		rest = r_layout_time_rest.isEnabled();
		ed.putBoolean("rest", rest);
		ed.commit();
		super.onDestroy();
	}

	/**
	 * Each case opens its screen and leaves this one open underneath, so onResume refreshes it on
	 * return; backBtn finishes instead, and other ids do nothing.
	 */
	class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_time_rest: {
				Intent intent = new Intent(EyeSettingsActivity.this,
						ChangeTimeActivity.class);
				startActivity(intent);
			}
				break;
			case R.id.love_eye_time: {
				Intent intent = new Intent(EyeSettingsActivity.this,
						ChangeEyeTimeActivity.class);
				startActivity(intent);
			}
				break;

			case R.id.rl_background: {
				Intent intent = new Intent(EyeSettingsActivity.this,
						LoveEyeBkgActivity.class);
				startActivity(intent);
			}
				break;
			case R.id.rl_music: {
				Intent intent = new Intent(EyeSettingsActivity.this,
						EyeMusicActivity.class);
				startActivity(intent);
			}
				break;
			case R.id.rl_changepass: {
				Intent intent = new Intent(EyeSettingsActivity.this,
						ChangePassActivity.class);
				startActivity(intent);
			}
				break;

			case R.id.backBtn: {
				finish();
			}
				break;

			default:
				break;
			}
		}
	}
}
