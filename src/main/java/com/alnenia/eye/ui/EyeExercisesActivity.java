/*
 * Shows an eye-exercise screen. Tapping start plays a four-image slideshow in a ViewFlipper,
 * moving to the next image every 8000 ms with a push-left animation, and a 32000 ms countdown
 * hides it again. The isPlaying flag is shared by the start handler, the countdown's finish
 * callback and the back-key handler. Because of that flag, back first stops a running show and
 * only closes the screen when nothing is playing.
 */
package com.alnenia.eye.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.alnenia.eye.R;
import com.alnenia.eye.util.Constants;
import com.umeng.analytics.MobclickAgent;

//眼部动作
public class EyeExercisesActivity extends Activity {
	
	private ImageButton backImageButton;
	private ImageButton startBtn;//开始运动
	private LinearLayout exercisesLayout;
	/**
	 * Holds the exercise images; it is refilled each time start is tapped.
	 */
	private ViewFlipper eyeFlipper;
	private int [] imgs ;
	/**
	 * Set on start and cleared by the countdown's finish or by the back key; it decides what back
	 * does.
	 */
	private boolean isPlaying = false;//是否正在播放动画
	private SharedPreferences sp;
    private float screen;
	private CountDownTimer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_eye_exercises);
		sp = getSharedPreferences(Constants.SPNAME, Context.MODE_PRIVATE);

		backImageButton = (ImageButton) findViewById(R.id.back_imageButton);
		startBtn = (ImageButton) findViewById(R.id.startBtn);
		
		exercisesLayout = (LinearLayout) findViewById(R.id.exercisesLayout);
		eyeFlipper = (ViewFlipper) findViewById(R.id.eyeFlipper);
		// The exercise panel starts hidden and is only shown while a run is in progress.
		exercisesLayout.setVisibility(View.GONE);

		backImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		startBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPlaying = true;
				exercisesLayout.setVisibility(View.VISIBLE);
				imgs = new int[]{
						R.drawable.eye_eye_exercises_0,
						R.drawable.eye_eye_exercises_1,
						R.drawable.eye_eye_exercises_2,
						R.drawable.eye_eye_exercises_3,
				};
				// Clearing first means repeated taps rebuild the same four pages instead of
				// appending more.
				eyeFlipper.removeAllViews();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				for (int i = 0; i < imgs.length; i++) {
					ImageView imgView = new ImageView(EyeExercisesActivity.this);
					imgView.setScaleType(ImageView.ScaleType.FIT_XY);
					imgView.setImageResource(imgs[i]);
					eyeFlipper.addView(imgView,params);
				}
				eyeFlipper.setAutoStart(true);
				// Each image stays 8000 ms, so four images take 4 × 8000 = 32000 ms, the countdown
				// length below.
				eyeFlipper.setFlipInterval(8000);
				Animation rInAnim = AnimationUtils.loadAnimation(EyeExercisesActivity.this, R.anim.eye_push_left_in);
				Animation rOutAnim = AnimationUtils.loadAnimation(EyeExercisesActivity.this, R.anim.eye_push_left_out);

				eyeFlipper.setInAnimation(rInAnim);
				eyeFlipper.setOutAnimation(rOutAnim);
				eyeFlipper.startFlipping();
				
				// Cancelling the earlier countdown keeps an old timer from hiding a newly
				// restarted run early.
				if (timer != null) {
					timer.cancel();
				}
				// Ticks are ignored; only onFinish matters, and it stops flipping and hides the
				// panel after 32000 ms.
				timer = new CountDownTimer(32000,8000) {
					@Override
					public void onTick(long millisUntilFinished) {
					}
					@Override
					public void onFinish() {
						isPlaying = false;
						eyeFlipper.stopFlipping();
						exercisesLayout.setVisibility(View.GONE);
					}
				}.start();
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
	 * 按了返回键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Starts true so a back press is reported as handled without passing it to super.
		boolean b = true;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// While a run is playing, back stops flipping and hides the panel but keeps the screen
			// open.
			if (isPlaying) {
				isPlaying = false;
				eyeFlipper.stopFlipping();
				exercisesLayout.setVisibility(View.GONE);
			}else {
				finish();
			}
		} else {
			// Keys other than back go to the default handling.
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.eye_exercises, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}

}
