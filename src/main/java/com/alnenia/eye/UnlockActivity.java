/*
 * Gate screen that opens EyeSettingsActivity only when the typed text matches the password saved
 * in shared preferences. onCreate inflates whatever getLayoutId returns, looks up the password
 * field and confirm button, and wires the button. A click rejects blank input, compares the input
 * with the stored password, and then either starts settings and closes or shows an error toast.
 * Subclasses change only the layout, so any replacement layout must still contain both view ids.
 */
package com.alnenia.eye;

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

import com.alnenia.eye.ui.EyeSettingsActivity;
import com.alnenia.eye.util.Constants;
import com.umeng.analytics.MobclickAgent;

/*儿童锁解锁*/
public class UnlockActivity extends Activity {

    private EditText pass;
    private TextView ok;
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        pass = (EditText) findViewById(R.id.CD_et);
        ok = (TextView) findViewById(R.id.CDok);
        sp = getSharedPreferences(Constants.SPNAME, Context.MODE_PRIVATE);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both the input and the stored value are trimmed, so leading or trailing spaces
                // never affect the match.
                String p = pass.getText().toString().trim();
                if (p.equals("")) {
                    Toast.makeText(UnlockActivity.this, "密码不能为空，请您重新输入", Toast.LENGTH_SHORT).show();
                } else if (p.equals(sp.getString(Constants.SP_KEY_PASSWORD, "").trim())) {
                    startActivity(new Intent(UnlockActivity.this, EyeSettingsActivity.class));
                    // Finishing takes the lock screen off the back stack, so Back from settings
                    // does not land on it again.
                    finish();
                } else {
                    Toast.makeText(UnlockActivity.this, "密码错误，请您重新输入", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 界面布局，需要 CD_et 密码框和 CDok 确定按钮
     */
    protected int getLayoutId() {
        return R.layout.activity_unlock;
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
}
