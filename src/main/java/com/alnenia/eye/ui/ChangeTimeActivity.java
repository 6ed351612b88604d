/*
 * Lets the user pick the rest interval in hours and minutes on two wheels and stores it in
 * preferences as total minutes. The wheels open at the saved value. OK recombines them, rejects
 * zero, saves and closes; cancel leaves the stored value unchanged.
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
 * 设置休息间隔（分钟）
 */
public class ChangeTimeActivity extends Activity {

	private WheelView hour, mins;
	private SharedPreferences sp;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_changetime);
		sp = getSharedPreferences(Constants.SPNAME, Context.MODE_PRIVATE);

		int restInterval = sp.getInt(Constants.SP_KEY_REST_INTERVAL,
				Constants.REST_INTERVAL_DEFAULT);
		hour = (WheelView) findViewById(R.id.hour);
		hour.setAdapter(new NumericWheelAdapter(0, 23));
		// A stored 135 opens at 2 on the hour wheel (0 to 23) and 15 on the minute wheel. Values
		// of 1440 or more put 24 or more on the hour wheel, and setCurrentItem clamps that to 23.
		hour.setCurrentItem(restInterval / 60);
		mins = (WheelView) findViewById(R.id.mins);
		mins.setAdapter(new NumericWheelAdapter(0, 59));
		mins.setCurrentItem(restInterval % 60);

		findViewById(R.id.timeOk).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The largest value the wheels can give is 23 * 60 + 59 = 1439 minutes.
				int restInterval = hour.getCurrentItem() * 60 + mins.getCurrentItem();
				if (restInterval == 0) {
					Toast.makeText(ChangeTimeActivity.this, "休息间隔不能为0，请您重新选择",
							Toast.LENGTH_SHORT).show();
					return;
				}
				SharedPreferences.Editor ed = sp.edit();
				ed.putInt(Constants.SP_KEY_REST_INTERVAL, restInterval);
				ed.commit();
				finish();
			}
		});
		findViewById(R.id.timeCancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
