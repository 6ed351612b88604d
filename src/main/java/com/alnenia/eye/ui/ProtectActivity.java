/*
 * Shows a full-screen rest screen for the protect time from CommonUtil.getProtectTime. The protect
 * type in shared preferences picks what it shows: a picture slideshow, which can also play looping
 * music, or a sequence of eye-exercise pictures. A CountDownTimer, used only in the slideshow
 * branch, updates the countdown text; when it finishes it may broadcast ACTION_START_PROTECT and
 * then close the screen. A TimerThread sleeps for the protect time, then posts message 0 to the
 * main-thread handler, which calls finish(), and stops and releases the music player. The back and
 * power keys interrupt that thread so its cleanup runs at once.
 */
package com.alnenia.eye.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alnenia.eye.R;
import com.alnenia.eye.receiver.PowerKeyReceiver;
import com.alnenia.eye.util.CommonUtil;
import com.alnenia.eye.util.Constants;
import com.umeng.analytics.MobclickAgent;

/*全局保护*/
public class ProtectActivity extends Activity {

    private static final String TAG = "ProtectActivity";
    private boolean isExp = false;
    private TextView timerTv;
    private RelativeLayout container;
    private ViewFlipper eViewFlipper;
    private LinearLayout modeVideoLayout;
    private float screen;
    private int[] imgs;
    private SharedPreferences sp;
    private TimerThread timerThread;
    /**
     * Starts as music mode; onCreate replaces it with the value stored under SP_KEY_PROTECT_TYPE.
     */
    private int protectType = Constants.PROTECT_TYPE_MUSIC;
    private long lockTime = 0;
    //监听电源键
    private PowerKeyReceiver mPowerKeyObserver;
    /**
     * Created only in music mode and null otherwise, which is why TimerThread checks for null
     * before stopping and releasing it.
     */
    private MediaPlayer mp3 = null;

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there;
     * TimerThread sends message 0 through it to close the screen from its own thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    finish();
                    break;
            }
        }

    };

    /**
     * 屏幕点亮的广播
     */
    class CancelReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Closes the screen only when the time since lockTime is longer than the protect time.
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                //屏幕点亮时，要判断用户锁定时间和保护时间
                if (System.currentTimeMillis() - lockTime > CommonUtil.getProtectTime(context))
                    finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.eye_activity_protect);
        //按下电源键时，关闭保护界面
        mPowerKeyObserver = new PowerKeyReceiver(this);
        // On a power-key press, interrupting the sleeping TimerThread sends it to its finally
        // block, which stops and releases the music before the screen is closed here.
        mPowerKeyObserver.setPowerKeyListener(new PowerKeyReceiver.OnPowerKeyListener() {
            @Override
            public void OnPowerKeyPressed() {
                System.out.println("----> 按下电源键");
                if (timerThread != null) {
                    timerThread.interrupt();
                }
                finish();
            }
        });
        mPowerKeyObserver.startListen();
        sp = getSharedPreferences(Constants.SPNAME, Context.MODE_PRIVATE);
        // Resets SP_KEY_IS_CHANGE to false each time the screen opens; commit() writes it
        // synchronously.
        SharedPreferences.Editor ea = sp.edit();
        ea.putBoolean(Constants.SP_KEY_IS_CHANGE, false);
        ea.commit();
        container = (RelativeLayout) findViewById(R.id.container);
        timerTv = (TextView) findViewById(R.id.timerTv);
        modeVideoLayout = (LinearLayout) findViewById(R.id.mode_video_layout);
        eViewFlipper = (ViewFlipper) findViewById(R.id.eViewFlipper);
        protectType = sp.getInt(Constants.SP_KEY_PROTECT_TYPE, Constants.PROTECT_TYPE_MUSIC);
        // NONE and MUSIC share the slideshow branch and VIDEO uses the exercise pictures; any
        // other stored value adds no pictures, but the TimerThread below still starts.
        if (protectType == Constants.PROTECT_TYPE_NONE || protectType == Constants.PROTECT_TYPE_MUSIC) {
            modeVideoLayout.setVisibility(View.GONE);
            container.setBackgroundDrawable(null);
            modeVideoLayout.setVisibility(View.VISIBLE);
            imgs = new int[]{
                    R.drawable.bg0, R.drawable.bg1, R.drawable.bg2,
                    R.drawable.bg3, R.drawable.bg4
            };
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            // Each drawable becomes the background of a new ImageView that fills the flipper, and
            // the flipper cycles through them every 5 seconds.
            for (int i = 0; i < imgs.length; i++) {
                ImageView imgView = new ImageView(this);
                imgView.setBackgroundResource(imgs[i]);
                eViewFlipper.addView(imgView, params);
            }
            // 设置自动播放
            eViewFlipper.setAutoStart(true);
            // 设置每隔5秒切换图片
            eViewFlipper.setFlipInterval(5000);
            // 加载切换动画
            Animation rInAnim = AnimationUtils.loadAnimation(this, R.anim.eye_push_left_in);
            Animation rOutAnim = AnimationUtils.loadAnimation(this, R.anim.eye_push_left_out);
            eViewFlipper.setInAnimation(rInAnim);
            eViewFlipper.setOutAnimation(rOutAnim);
            eViewFlipper.startFlipping();

            /**
             * 第一个参数：总的时间 第二个参数：显示时间的间隔 不断更新UI
             */
            TimeCount timerCount = new TimeCount(CommonUtil.getProtectTime(this) + 200, 1000);
            timerCount.start();
            if (protectType == Constants.PROTECT_TYPE_MUSIC) {
                // A stored index from 0 to 3 picks the track; any other value keeps the default
                // set on the next line.
                int protectMusic = sp.getInt(Constants.SP_KEY_PROTECT_MUSIC, 0);
                int protectMusicRawId = R.raw.eye_melody_of_love;
                switch (protectMusic) {
                    case 0:
                        protectMusicRawId = R.raw.eye_melody_of_love;
                        break;
                    case 1:
                        protectMusicRawId = R.raw.eye_moment_of_fantasy;
                        break;
                    case 2:
                        protectMusicRawId = R.raw.eye_naptune;
                        break;
                    case 3:
                        protectMusicRawId = R.raw.eye_one_moment_in_time;
                        break;
                }
                try {
                    // MediaPlayer.create returns an already prepared player; stop() moves it to
                    // the stopped state, from which prepareAsync is allowed. Playback starts in
                    // onPrepared and loops until TimerThread stops it. An IllegalStateException is
                    // only logged, and the screen carries on without music.
                    mp3 = MediaPlayer.create(this, protectMusicRawId);
                    if (mp3 != null) {
                        mp3.stop();
                    }
                    mp3.prepareAsync();
                    mp3.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                        @Override
                        public void onPrepared(MediaPlayer player) {
                            mp3.setLooping(true);
                            mp3.start();
                        }
                    });
                } catch (IllegalStateException e) {
                    Log.e("0919", "MP3播放异常：" + e.toString());
                    e.printStackTrace();
                }
            }
        } else if (protectType == Constants.PROTECT_TYPE_VIDEO) {
            container.setBackgroundDrawable(null);
            modeVideoLayout.setVisibility(View.VISIBLE);
            imgs = new int[]{
                    R.drawable.eye_eye_exercises_0, R.drawable.eye_eye_exercises_1, R.drawable.eye_eye_exercises_2,
                    R.drawable.eye_eye_exercises_3
            };
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT);
            for (int i = 0; i < imgs.length; i++) {
                ImageView imgView = new ImageView(this);
                // setImageResource is used instead of a background, so the ImageView's default
                // scaling keeps each exercise picture's aspect ratio rather than stretching it.
                imgView.setImageResource(imgs[i]);
                eViewFlipper.addView(imgView, params);
            }
            // 设置自动播放
            eViewFlipper.setAutoStart(true);
            // 保护时间内四张图片平均切换
            eViewFlipper.setFlipInterval((int) (CommonUtil.getProtectTime(this) / 4));
            // 加载切换动画
            Animation rInAnim = AnimationUtils.loadAnimation(this, R.anim.eye_push_left_in);
            Animation rOutAnim = AnimationUtils.loadAnimation(this, R.anim.eye_push_left_out);
            eViewFlipper.setInAnimation(rInAnim);
            eViewFlipper.setOutAnimation(rOutAnim);
            eViewFlipper.startFlipping();
        }

        // Started in every mode. In the video branch no countdown runs, so this thread and the
        // keys are what close the screen.
        timerThread = new TimerThread();
        timerThread.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Interrupting the thread makes its finally block release the music; the event still goes
        // to super, which handles back as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && timerThread != null) {
            timerThread.interrupt();
        }
        return super.onKeyDown(keyCode, event);
    }

    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Sends the broadcast only when SP_KEY_IS_ACTIVE is true, isExp is false and
            // CommonUtil.getScreen returns true; the screen is closed only when getScreen returns
            // true.
            timerTv.setText("0秒");
            // 如果统计结束了，发广播恢复计数提醒
            if (sp.getBoolean(Constants.SP_KEY_IS_ACTIVE, Constants.IS_ACTIVE_DEFAULT)) {
                if (!isExp) {
                    if (CommonUtil.getScreen(getApplicationContext())) {
                        Log.e(TAG, "sending ACTION_START_PROTECT");
                        sendBroadcast(new Intent(Constants.ACTION_START_PROTECT));
                    }
                }
            }
            if (CommonUtil.getScreen(getApplicationContext())) {
                finish();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Shows the remaining time in whole seconds, truncated by integer division.
            timerTv.setText("建议您尽量远看或闭眼休息一下【"
                    + millisUntilFinished / 1000 + "秒】");
        }
    }

    class TimerThread extends Thread {

        @Override
        public void run() {
            try {
                // An interrupt from the back or power key lands in the catch block. The finally
                // block runs either way: it posts message 0 only when getScreen returns true, and
                // always stops and releases a non-null player.
                Thread.sleep(CommonUtil.getProtectTime(ProtectActivity.this));
            } catch (InterruptedException e) {
                Log.e(TAG, "TimerThread Interrupted");
                e.printStackTrace();
            } finally {
                if (CommonUtil.getScreen(getApplicationContext())) {
                    handler.sendEmptyMessage(0);
                }
                if (mp3 != null) {
                    mp3.stop();
                    mp3.release();
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        Log.e(TAG, "ProtectActivity onDestroy");
        Log.e(TAG, "unregist cancelReceiver");
        super.onDestroy();
        // Stops the power-key listening that was started in onCreate.
        mPowerKeyObserver.stopListen();
    }

}
