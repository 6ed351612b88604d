/*
 * Takes a password typed twice and saves it under SP_KEY_PASSWORD when both trimmed entries match
 * and are not empty; otherwise it shows a toast explaining which check failed. Pressing back saves
 * the entry if the two fields match, sets SP_KEY_IS_Children to false, and opens
 * EyeSettingsActivity before closing.
 */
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

/*设置密码*/
public class SetPassActivity extends Activity {

    private float screen;
    private EditText pass;
    private EditText pass1;
    private TextView ok;
    private String p, p1;
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_set_pass);
        init();
        // Assigned before any click can reach the listener, which reads sp.
        sp = getSharedPreferences(Constants.SPNAME, Context.MODE_PRIVATE);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                p = pass.getText().toString().trim();
                p1 = pass1.getText().toString().trim();
                // The checks run in order. "a" and "b" fail the first test and show the mismatch
                // toast; two empty entries match, so they skip the second test and show the
                // empty-password toast.
                if ((p.equals(p1)) && (!p.equals(""))) {
                    SharedPreferences.Editor ed = sp.edit();
                    ed.putString(Constants.SP_KEY_PASSWORD, p);
                    ed.commit();
                    finish();
                } else if (!p.equals(p1)) {
                    Toast.makeText(SetPassActivity.this, "两次密码输入不同，请您重新输入", Toast.LENGTH_SHORT)
                            .show();
                } else if (p.equals("")) {
                    Toast.makeText(SetPassActivity.this, "密码不能为空，请您重新输入", Toast.LENGTH_SHORT).show();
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

    private void init() {
        pass = (EditText) findViewById(R.id.setpass_ed);
        pass1 = (EditText) findViewById(R.id.setpass1_ed);
        ok = (TextView) findViewById(R.id.SetPassOk);
    }

    @Override
    public void onBackPressed() {
        // Both fields are compared after trimming, so two empty fields also match and an empty
        // password is written.
        p = pass.getText().toString().trim();
        SharedPreferences.Editor ed = sp.edit();
        if (p.equals(pass1.getText().toString().trim())) {
            ed.putString(Constants.SP_KEY_PASSWORD, p);
        }
        // The children flag is cleared whether or not the password was saved.
        ed.putBoolean(Constants.SP_KEY_IS_Children, false);
        ed.commit();
        Intent it = new Intent(SetPassActivity.this, EyeSettingsActivity.class);
        startActivity(it);
        finish();
    }

}
