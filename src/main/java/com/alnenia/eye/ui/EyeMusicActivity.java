/*
 * Lets the user preview one of four tracks and keep one as the chosen music. The check mark of the
 * clicked row is shown and the other three are hidden. Each row click releases the current
 * MediaPlayer, creates one for its raw resource and starts it. The back button, the back key and
 * confirm all stop and release the player before finishing. Confirm saves the four mark
 * visibilities, the index i and the name, which onCreate reads back on the next visit. The check
 * box separately saves whether music is on, together with the protect type.
 */
package com.alnenia.eye.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnenia.eye.R;
import com.alnenia.eye.util.Constants;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

/**
 * 护眼音乐
 * 
 */
public class EyeMusicActivity extends Activity {

	private ImageButton back;
	private CheckBox ck;
	private RelativeLayout r0;
	private RelativeLayout r1;
	private RelativeLayout r2;
	private RelativeLayout r3;
	private TextView ok;

	private ImageView iv_music1;
	private ImageView iv_music2;
	private ImageView iv_music3;
	private ImageView iv_music4;

	private SharedPreferences sp;
	/**
	 * Only used to set the box at start; the listener's parameter of the same name shadows it.
	 */
	private boolean isChecked;
	/**
	 * i is the index, 0 to 3, of the last clicked track (the saved one until a track is clicked),
	 * in the order r0 to r3. z1 to z4 hold the visibility of the four check marks.
	 */
	private int i, z1, z2, z3, z4;
	private float screen;
	/**
	 * Null until a track row is clicked; after that it holds the most recently created player.
	 */
	private MediaPlayer mp3 = null;
	/**
	 * Saved with the index on confirm; it is loaded from preferences, with 静心, the name of row 0,
	 * as the default.
	 */
	private String name;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_eye_music);

		// init must run first, since the box and the mark images are used just below.
		init();

		sp = getSharedPreferences(Constants.SPNAME, Context.MODE_PRIVATE);
		// 获取是否选中播放音乐复选框的值
		isChecked = sp.getBoolean(Constants.SP_KEY_IS_MUSIC, true);
		// The box is set before its listener is attached, so restoring the saved state writes
		// nothing back.
		ck.setChecked(isChecked);
		// Defaults to 0, so confirming on a first visit without clicking a row saves the first
		// track.
		i = sp.getInt(Constants.SP_KEY_PROTECT_MUSIC, 0);
		name = sp.getString(Constants.SP_MUSIC_NAME, "静心");

		ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Besides the music flag, checking stores the music protect type and unchecking stores none.
				// Both are committed together.
				if (isChecked) {
					SharedPreferences.Editor ed = sp.edit();
					ed.putInt(Constants.SP_KEY_PROTECT_TYPE, Constants.PROTECT_TYPE_MUSIC);
					ed.putBoolean(Constants.SP_KEY_IS_MUSIC, isChecked);
					ed.commit();
				} else {
					SharedPreferences.Editor ed = sp.edit();
					ed.putInt(Constants.SP_KEY_PROTECT_TYPE, Constants.PROTECT_TYPE_NONE);
					ed.putBoolean(Constants.SP_KEY_IS_MUSIC, isChecked);
					ed.commit();
				}

			}
		});

		// 返回按钮
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stopping and releasing before finishing keeps the preview from playing on after
				// the screen closes.
				if (mp3 != null) {
					mp3.stop();
					mp3.release();
				}
				finish();
			}
		});

		// The stored values are View visibility constants, so they go straight into setVisibility.
		// With the default View.INVISIBLE, all marks are hidden until a choice has been saved.
		z1 = sp.getInt(Constants.SP_KEY_OK1_MUSIC, View.INVISIBLE);
		z2 = sp.getInt(Constants.SP_KEY_OK2_MUSIC, View.INVISIBLE);
		z3 = sp.getInt(Constants.SP_KEY_OK3_MUSIC, View.INVISIBLE);
		z4 = sp.getInt(Constants.SP_KEY_OK4_MUSIC, View.INVISIBLE);

		// 通过SharedPreferences的保存先前所选音乐暗示先前所选音乐
		iv_music1.setVisibility(z1);
		iv_music2.setVisibility(z2);
		iv_music3.setVisibility(z3);
		iv_music4.setVisibility(z4);

		// 静心
		r0.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each row sets the name and index together and shows only its own mark; nothing
				// is saved until confirm.
				name = "静心";
				i = 0;
				iv_music1.setVisibility(View.VISIBLE);
				iv_music2.setVisibility(View.INVISIBLE);
				iv_music3.setVisibility(View.INVISIBLE);
				iv_music4.setVisibility(View.INVISIBLE);
				// The previous player is released first, so only one preview plays at a time.
				if (mp3 != null) {
					mp3.stop();
					mp3.release();
				}

				mp3 = MediaPlayer.create(EyeMusicActivity.this,
						R.raw.eye_melody_of_love);
				// Failures from prepare are only printed, and start is still called afterwards.
				try {
					mp3.prepare();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				mp3.start();
			}
		});
		// 自然
		r1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				name = "自然";
				// Index 1 pairs row r1 with the second mark, the pairing the confirm switch relies
				// on.
				i = 1;
				iv_music1.setVisibility(View.INVISIBLE);
				iv_music2.setVisibility(View.VISIBLE);
				iv_music3.setVisibility(View.INVISIBLE);
				iv_music4.setVisibility(View.INVISIBLE);
				if (mp3 != null) {
					mp3.stop();
					mp3.release();
				}

				mp3 = MediaPlayer.create(EyeMusicActivity.this,
						R.raw.eye_moment_of_fantasy);
				try {
					mp3.prepare();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				mp3.start();

			}
		});
		// 高雅
		r2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				name = "高雅";
				// Index 2 pairs row r2 with the third mark.
				i = 2;
				iv_music1.setVisibility(View.INVISIBLE);
				iv_music2.setVisibility(View.INVISIBLE);
				iv_music3.setVisibility(View.VISIBLE);
				iv_music4.setVisibility(View.INVISIBLE);
				if (mp3 != null) {
					mp3.stop();
					mp3.release();
				}

				mp3 = MediaPlayer.create(EyeMusicActivity.this,
						R.raw.eye_naptune);
				try {
					mp3.prepare();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				mp3.start();

			}
		});
		// 激情
		r3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				name = "激情";
				// Index 3 pairs row r3 with the fourth mark.
				i = 3;
				iv_music1.setVisibility(View.INVISIBLE);
				iv_music2.setVisibility(View.INVISIBLE);
				iv_music3.setVisibility(View.INVISIBLE);
				iv_music4.setVisibility(View.VISIBLE);
				if (mp3 != null) {
					mp3.stop();
					mp3.release();
				}

				mp3 = MediaPlayer.create(EyeMusicActivity.this,
						R.raw.eye_one_moment_in_time);
				try {
					mp3.prepare();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				mp3.start();

			}
		});
		// 确定
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Playback ends on confirm; the choice is saved, not kept playing.
				if (mp3 != null) {
					mp3.stop();
					mp3.release();
				}
				SharedPreferences.Editor ed1 = sp.edit();
				// 通过SharedPreferences保存所选音乐的值
				switch (i) {
				case 0:
					ed1.putInt(Constants.SP_KEY_OK1_MUSIC, View.VISIBLE);
					ed1.putInt(Constants.SP_KEY_OK2_MUSIC, View.INVISIBLE);
					ed1.putInt(Constants.SP_KEY_OK3_MUSIC, View.INVISIBLE);
					ed1.putInt(Constants.SP_KEY_OK4_MUSIC, View.INVISIBLE);
					break;
				case 1:
					ed1.putInt(Constants.SP_KEY_OK1_MUSIC, View.INVISIBLE);
					ed1.putInt(Constants.SP_KEY_OK2_MUSIC, View.VISIBLE);
					ed1.putInt(Constants.SP_KEY_OK3_MUSIC, View.INVISIBLE);
					ed1.putInt(Constants.SP_KEY_OK4_MUSIC, View.INVISIBLE);
					break;
				case 2:
					ed1.putInt(Constants.SP_KEY_OK1_MUSIC, View.INVISIBLE);
					ed1.putInt(Constants.SP_KEY_OK2_MUSIC, View.INVISIBLE);
					ed1.putInt(Constants.SP_KEY_OK3_MUSIC, View.VISIBLE);
					ed1.putInt(Constants.SP_KEY_OK4_MUSIC, View.INVISIBLE);
					break;
				case 3:
					ed1.putInt(Constants.SP_KEY_OK1_MUSIC, View.INVISIBLE);
					ed1.putInt(Constants.SP_KEY_OK2_MUSIC, View.INVISIBLE);
					ed1.putInt(Constants.SP_KEY_OK3_MUSIC, View.INVISIBLE);
					ed1.putInt(Constants.SP_KEY_OK4_MUSIC, View.VISIBLE);
					break;
				default:
					break;
				}
				// Read back in onCreate as the starting index, so confirming without a click
				// re-saves the loaded choice.
				ed1.putInt(Constants.SP_KEY_PROTECT_MUSIC, i);
				ed1.putString(Constants.SP_MUSIC_NAME, name);
				// All keys are committed at once, before finishing, so the settings screen reads
				// the new name when it resumes.
				ed1.commit();
				finish();
			}

		});
	}

	/**
	 * 显示时
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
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
	 * 初始化各变量资源
	 */
	private void init() {
		// Looks up every view the handlers use; onCreate must call this before touching them.
		ck = (CheckBox) findViewById(R.id.cb_music);

		back = (ImageButton) findViewById(R.id.backBtnMusic);

		r0 = (RelativeLayout) findViewById(R.id.rl_music_0);

		r1 = (RelativeLayout) findViewById(R.id.rl_music_1);

		r2 = (RelativeLayout) findViewById(R.id.rl_music_2);

		r3 = (RelativeLayout) findViewById(R.id.rl_music_3);

		ok = (TextView) findViewById(R.id.Music_ok);

		iv_music1 = (ImageView) findViewById(R.id.iv_music1);
		iv_music2 = (ImageView) findViewById(R.id.iv_music2);
		iv_music3 = (ImageView) findViewById(R.id.iv_music3);
		iv_music4 = (ImageView) findViewById(R.id.iv_music4);
	}

	/**
	 * 点击手机底端的返回键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key stops and releases the player and finishes; the event is still passed to
		// super and its result returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 点击返回按钮时，停止音乐并释放所占用资源
			if (mp3 != null) {
				mp3.stop();
				mp3.release();
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
