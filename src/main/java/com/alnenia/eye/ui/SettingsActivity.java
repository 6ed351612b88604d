/*
 * Settings menu screen. Four rows open the feedback, thanks, update and about-us screens, and both
 * the back button and the back key close this screen. It resets SP_KEY_IS_CHANGE to false when
 * created and reports resume and pause to the analytics agent.
 */
package com.alnenia.eye.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.alnenia.eye.R;
import com.alnenia.eye.util.Constants;
import com.umeng.analytics.MobclickAgent;

/*设置页面*/
public class SettingsActivity extends Activity {

    private float screen;

    //反馈意见，致谢，软件升级，关于我们
    private RelativeLayout r_layout_feedback = null, r_layout_thinks = null, r_layout_update = null, r_layout_aboutus = null;
    private RelativeLayout rl_thinks = null;
    private SharedPreferences sp;
    // 返回
    private ImageButton back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_settings);
        init();
        sp = getSharedPreferences(Constants.SPNAME, Context.MODE_PRIVATE);
        // Resets the change flag on every creation; commit() writes it synchronously.
        SharedPreferences.Editor e = sp.edit();
        e.putBoolean(Constants.SP_KEY_IS_CHANGE, false);
        e.commit();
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

    /**
     * 初始化各菜单项和返回按钮，并绑定点击事件
     */
    private void init() {
        // Each row and the back button get their own OnClick instance, but all of them share the
        // one dispatch by view id below.
        r_layout_feedback = (RelativeLayout) findViewById(R.id.rl_feedback);
        r_layout_thinks = (RelativeLayout) findViewById(R.id.rl_thinks);
        r_layout_update = (RelativeLayout) findViewById(R.id.rl_update);
        r_layout_aboutus = (RelativeLayout) findViewById(R.id.rl_aboutus);
        r_layout_feedback.setOnClickListener(new OnClick());
        r_layout_thinks.setOnClickListener(new OnClick());
        r_layout_update.setOnClickListener(new OnClick());
        r_layout_aboutus.setOnClickListener(new OnClick());
        back = (ImageButton) findViewById(R.id.backBtnSetting);
        back.setOnClickListener(new OnClick());
    }

    class OnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Views whose ids are not listed fall through the switch and do nothing.
            switch (v.getId()) {

                case R.id.backBtnSetting:
                    finish();
                    break;
                case R.id.rl_feedback:
                    Intent intent = new Intent(SettingsActivity.this, FeedbackActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_thinks:
                    Intent intent1 = new Intent(SettingsActivity.this, ThankActivity.class);
                    startActivity(intent1);
                    break;
                case R.id.rl_update:
                    Intent intent2 = new Intent(SettingsActivity.this, UpdateActivity.class);
                    startActivity(intent2);
                    break;
                case R.id.rl_aboutus:
                    Intent intent3 = new Intent(SettingsActivity.this, AboutUsActivity.class);
                    startActivity(intent3);
                    break;

            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key, finish() is called here and the event is still passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
