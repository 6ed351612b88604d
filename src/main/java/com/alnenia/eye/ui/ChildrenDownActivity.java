/*
 * Reuses the unlock screen's password check with its own layout, so a correct password opens
 * settings just as the parent does. Leaving with Back instead turns the child-lock flag back on in
 * preferences and then returns to settings, so the lock stays on unless the password was entered.
 */
package com.alnenia.eye.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alnenia.eye.R;
import com.alnenia.eye.UnlockActivity;
import com.alnenia.eye.util.Constants;

/*关闭儿童锁：输入正确密码后儿童锁保持关闭，回到设置*/
public class ChildrenDownActivity extends UnlockActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_children_down;
    }

    @Override
    public void onBackPressed() {
        // 没有输入正确密码就离开，儿童锁重新开启
        SharedPreferences.Editor ed = getSharedPreferences(Constants.SPNAME, Context.MODE_PRIVATE).edit();
        ed.putBoolean(Constants.SP_KEY_IS_Children, true);
        ed.commit();
        startActivity(new Intent(ChildrenDownActivity.this, EyeSettingsActivity.class));
        finish();
    }
}
