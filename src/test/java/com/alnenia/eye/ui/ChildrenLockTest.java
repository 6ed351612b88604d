/*
 * Covers the children lock that guards the settings. SetPassActivity stores a password,
 * UnlockActivity and ChildrenDownActivity check it, and ChangePassActivity replaces it, all
 * through the lock flag and the password in shared preferences. Screens are built one at a time,
 * so each test checks which activity a screen asked to start rather than following the navigation.
 * Toast text tells the failure cases apart, and isFinishing shows whether a screen accepted its
 * input.
 */
package com.alnenia.eye.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alnenia.eye.R;
import com.alnenia.eye.UnlockActivity;
import com.alnenia.eye.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChildrenLockTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences sp = app.getSharedPreferences(Constants.SPNAME, 0);

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Takes the oldest recorded start request. If nothing was started, the chained call fails with
     * a NullPointerException.
     */
    private static String nextScreen(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Writes the flag and the password straight into preferences, skipping SetPassActivity.
     */
    private void lockWith(String password) {
        sp.edit().putBoolean(Constants.SP_KEY_IS_Children, true).putString(Constants.SP_KEY_PASSWORD, password).commit();
    }

    /** Types the password into UnlockActivity and tells whether it opened the settings. */
    private boolean unlocks(String password) {
        Activity unlock = Robolectric.buildActivity(UnlockActivity.class).setup().get();
        type(unlock, R.id.CD_et, password);
        unlock.findViewById(R.id.CDok).performClick();
        // A screen that stays open rejected the input. An accepted password must finish the screen
        // and lead only to EyeSettingsActivity.
        if (!unlock.isFinishing()) {
            return false;
        }
        assertEquals(EyeSettingsActivity.class.getName(), nextScreen(unlock));
        return true;
    }

    @Test
    public void passwordSetInSetPassUnlocksTheSettings() throws Exception {
        // The two entries differ and back is pressed, so nothing is saved, the lock stays off, and
        // the user returns to the settings.
        Activity cancelled = Robolectric.buildActivity(SetPassActivity.class).setup().get();
        type(cancelled, R.id.setpass_ed, "1234");
        type(cancelled, R.id.setpass1_ed, "1243");
        cancelled.onBackPressed();
        assertEquals("", sp.getString(Constants.SP_KEY_PASSWORD, ""));
        assertFalse(sp.getBoolean(Constants.SP_KEY_IS_Children, true));
        assertEquals(EyeSettingsActivity.class.getName(), nextScreen(cancelled));

        Activity settings = Robolectric.buildActivity(EyeSettingsActivity.class).setup().get();
        ((CheckBox) settings.findViewById(R.id.childrenCheckBox)).setChecked(true);
        // Ticking the children box asks for a password first.
        assertEquals(SetPassActivity.class.getName(), nextScreen(settings));

        Activity setPass = Robolectric.buildActivity(SetPassActivity.class).setup().get();
        type(setPass, R.id.setpass_ed, "1234");
        // The second entry has a trailing space, yet the screen finishes and "1234" later unlocks.
        // Surrounding whitespace is therefore not part of the comparison.
        type(setPass, R.id.setpass1_ed, "1234 ");
        setPass.findViewById(R.id.SetPassOk).performClick();
        assertTrue(setPass.isFinishing());

        Activity main = MainActivityTest.launch(app);
        main.findViewById(R.id.settings).performClick();
        // With the lock on, the main screen's settings button goes through UnlockActivity.
        assertEquals(UnlockActivity.class.getName(), nextScreen(main));

        // A wrong password and an empty one are both refused, each with its own toast. Only the
        // saved password gets through.
        assertFalse(unlocks("0000"));
        assertEquals("密码错误，请您重新输入", ShadowToast.getTextOfLatestToast());
        assertFalse(unlocks(""));
        assertEquals("密码不能为空，请您重新输入", ShadowToast.getTextOfLatestToast());
        assertTrue(unlocks("1234"));
    }

    @Test
    public void turningLockOffNeedsThePassword() {
        lockWith("1234");
        Activity settings = Robolectric.buildActivity(EyeSettingsActivity.class).setup().get();
        ((CheckBox) settings.findViewById(R.id.childrenCheckBox)).setChecked(false);
        // Unticking the box while locked opens the password check instead of clearing the flag.
        assertEquals(ChildrenDownActivity.class.getName(), nextScreen(settings));

        Activity down = Robolectric.buildActivity(ChildrenDownActivity.class).setup().get();
        type(down, R.id.CD_et, "9999");
        down.findViewById(R.id.CDok).performClick();
        assertEquals("密码错误，请您重新输入", ShadowToast.getTextOfLatestToast());
        assertFalse(down.isFinishing());
        // Backing out after a wrong password leaves the lock flag set and returns to the settings.
        down.onBackPressed();
        assertTrue(sp.getBoolean(Constants.SP_KEY_IS_Children, false));
        assertEquals(EyeSettingsActivity.class.getName(), nextScreen(down));

        sp.edit().putBoolean(Constants.SP_KEY_IS_Children, false).commit();
        down = Robolectric.buildActivity(ChildrenDownActivity.class).setup().get();
        type(down, R.id.CD_et, "1234");
        down.findViewById(R.id.CDok).performClick();
        // The correct password closes the screen, returns to the settings and leaves the flag off.
        assertTrue(down.isFinishing());
        assertEquals(EyeSettingsActivity.class.getName(), nextScreen(down));
        assertFalse(sp.getBoolean(Constants.SP_KEY_IS_Children, true));
    }

    private Activity changePass(String old, String p, String p1) {
        Activity activity = Robolectric.buildActivity(ChangePassActivity.class).setup().get();
        type(activity, R.id.et_oldpass, old);
        type(activity, R.id.et_newpass, p);
        type(activity, R.id.et_newpass1, p1);
        activity.findViewById(R.id.tv_finish).performClick();
        return activity;
    }

    @Test
    public void changingPasswordNeedsOldOneAndTwoEqualNewOnes() {
        lockWith("1234");
        // Checks run in order: the old password, then the two new entries matching, then the new
        // one being non-empty. None of the three failures touches the saved password.
        assertFalse(changePass("1111", "5678", "5678").isFinishing());
        assertEquals("原密码错误，请您重新输入", ShadowToast.getTextOfLatestToast());
        assertFalse(changePass("1234", "5678", "5679").isFinishing());
        assertEquals("两次密码输入不同，请您重新输入", ShadowToast.getTextOfLatestToast());
        assertFalse(changePass("1234", "", "").isFinishing());
        assertEquals("密码不能为空，请您重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals("1234", sp.getString(Constants.SP_KEY_PASSWORD, ""));

        // After a successful change, only the new password unlocks.
        assertTrue(changePass("1234", "5678", "5678").isFinishing());
        assertFalse(unlocks("1234"));
        assertTrue(unlocks("5678"));
    }

    @Test
    public void emptyOldPasswordMatchesWhenNoneIsSaved() {
        // With no password saved, an empty old password matches, and the new one is stored.
        assertTrue(changePass("", "abc", "abc").isFinishing());
        assertEquals("abc", sp.getString(Constants.SP_KEY_PASSWORD, ""));
    }
}
