/*
 * Lets the user pick the rest duration in minutes and seconds on two wheels and stores it in
 * preferences as total seconds. The wheels open at the saved value split by 60. OK recombines
 * them, rejects zero, saves and closes; cancel closes without saving.
 */
package com.alnenia.eye.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.alnenia.eye.R;
import com.alnenia.eye.util.Constants;
import com.alnenia.eye.widget.NumericWheelAdapter;
import com.alnenia.eye.widget.WheelView;

/**
 * 设置每次休息时长（秒）
 */
public class ChangeEyeTimeActivity extends Activity {

	private WheelView minute, second;
	private SharedPreferences sp;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_change_eye_time);
		sp = getSharedPreferences(Constants.SPNAME, Context.MODE_PRIVATE);

		int protectTime = sp.getInt(Constants.SP_KEY_PROTECT_TIME,
				Constants.PROTECT_TIME_DEFAULT);
		minute = (WheelView) findViewById(R.id.hour_eye);
		minute.setAdapter(new NumericWheelAdapter(0, 59));
		// A stored 90 opens at 1 on the minute wheel and 30 on the second wheel. Each wheel lists
		// 0 to 59 from index 0, so the index equals the number shown, and values above 3599 are
		// clamped by setCurrentItem.
		minute.setCurrentItem(protectTime / 60);
		second = (WheelView) findViewById(R.id.mins_eye);
		second.setAdapter(new NumericWheelAdapter(0, 59));
		second.setCurrentItem(protectTime % 60);

		findViewById(R.id.timeOk_eye).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int protectTime = minute.getCurrentItem() * 60 + second.getCurrentItem();
				if (protectTime == 0) {
					Toast.makeText(ChangeEyeTimeActivity.this, "休息时长不能为0，请您重新选择",
							Toast.LENGTH_SHORT).show();
					return;
				}
				SharedPreferences.Editor ed = sp.edit();
				ed.putInt(Constants.SP_KEY_PROTECT_TIME, protectTime);
				// commit writes synchronously, so the new value is stored before the screen
				// closes.
				ed.commit();
				finish();
			}
		});
		findViewById(R.id.timeCancel_eye).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
