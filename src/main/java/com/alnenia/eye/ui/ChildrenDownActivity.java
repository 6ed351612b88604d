package com.alnenia.eye.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alnenia.eye.R;
import com.alnenia.eye.util.Constants;
import com.umeng.analytics.MobclickAgent;

/*关闭儿童锁*/
public class ChildrenDownActivity extends Activity {

    private EditText pass;
    private TextView ok;
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_children_down);
        pass = (EditText) findViewById(R.id.CD_et);
        ok = (TextView) findViewById(R.id.CDok);
        sp = getSharedPreferences(Constants.SPNAME, Context.MODE_PRIVATE);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String p = pass.getText().toString().trim();
                if (p.equals("")) {
                    Toast.makeText(ChildrenDownActivity.this, "密码不能为空，请您重新输入", Toast.LENGTH_SHORT).show();
                } else if (p.equals(sp.getString(Constants.SP_KEY_PASSWORD, "").trim())) {
                    // 密码正确，儿童锁保持关闭
                    backToSettings();
                } else {
                    Toast.makeText(ChildrenDownActivity.this, "密码错误，请您重新输入", Toast.LENGTH_SHORT).show();
                }
            }
        });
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
    public void onBackPressed() {
        // 没有输入正确密码就离开，儿童锁重新开启
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean(Constants.SP_KEY_IS_Children, true);
        ed.commit();
        backToSettings();
    }

    private void backToSettings() {
        startActivity(new Intent(ChildrenDownActivity.this, EyeSettingsActivity.class));
        finish();
    }
}
