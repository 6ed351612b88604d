/*
 * Password change form. The finish button checks the old password against the one in preferences,
 * then checks that both new entries match and are not blank. Only after all three checks pass does
 * it save the new password and close. Each failed check shows its own toast and leaves the form
 * open.
 */
package com.alnenia.eye.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alnenia.eye.R;
import com.alnenia.eye.util.Constants;
import com.umeng.analytics.MobclickAgent;

/*修改密码*/
public class ChangePassActivity extends Activity {

    private ImageButton back;
    private TextView finish;
    private EditText oldPass, newPass, newPass1;
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_changepass);
        init();
        sp = getSharedPreferences(Constants.SPNAME, Context.MODE_PRIVATE);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        finish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String old = oldPass.getText().toString().trim();
                String p = newPass.getText().toString().trim();
                String p1 = newPass1.getText().toString().trim();
                // Both sides are trimmed, as on the unlock screen, so stray spaces do not cause a
                // mismatch.
                if (!old.equals(sp.getString(Constants.SP_KEY_PASSWORD, "").trim())) {
                    Toast.makeText(ChangePassActivity.this, "原密码错误，请您重新输入", Toast.LENGTH_SHORT).show();
                } else if (!p.equals(p1)) {
                    Toast.makeText(ChangePassActivity.this, "两次密码输入不同，请您重新输入", Toast.LENGTH_SHORT).show();
                } else if (p.equals("")) {
                    Toast.makeText(ChangePassActivity.this, "密码不能为空，请您重新输入", Toast.LENGTH_SHORT).show();
                } else {
                    SharedPreferences.Editor ed = sp.edit();
                    // The stored text is already trimmed, which matches the trimmed comparison the
                    // unlock screens make.
                    ed.putString(Constants.SP_KEY_PASSWORD, p);
                    ed.commit();
                    Toast.makeText(ChangePassActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
                    finish();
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

    /**
     * Called from onCreate after setContentView, because the views exist only once the layout is
     * set.
     */
    private void init() {
        back = (ImageButton) findViewById(R.id.backBtnPass);
        finish = (TextView) findViewById(R.id.tv_finish);
        oldPass = (EditText) findViewById(R.id.et_oldpass);
        newPass = (EditText) findViewById(R.id.et_newpass);
        newPass1 = (EditText) findViewById(R.id.et_newpass1);
    }
}
