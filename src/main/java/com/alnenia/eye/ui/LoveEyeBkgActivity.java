/*
 * Background picker: each of the four views stores its own index and display name in preferences,
 * then closes the screen. The two arrays are matched by position, so CHOICE_IDS[i] saves index i
 * with BG_NAMES[i]; adding a background needs an entry in both arrays.
 */
package com.alnenia.eye.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.alnenia.eye.R;
import com.alnenia.eye.util.Constants;

/**
 * 选择主界面背景
 */
public class LoveEyeBkgActivity extends Activity {

	private static final int[] CHOICE_IDS = { R.id.lg0, R.id.lg1, R.id.lg2, R.id.lg3 };
	private static final String[] BG_NAMES = { "背景一", "背景二", "背景三", "背景四" };
	private SharedPreferences sp;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_love_eye_bkg);
		sp = getSharedPreferences(Constants.SPNAME, Context.MODE_PRIVATE);
		for (int i = 0; i < CHOICE_IDS.length; i++) {
			// i changes every round, so each listener captures this per-round final copy instead.
			final int bg = i;
			findViewById(CHOICE_IDS[i]).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SharedPreferences.Editor ed = sp.edit();
					ed.putInt(Constants.SP_KEY_PROTECT_BG, bg);
					ed.putString(Constants.SP_BG_NAME, BG_NAMES[bg]);
					ed.commit();
					finish();
				}
			});
		}
	}
}
