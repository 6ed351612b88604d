/*
 * Tests the eye-protection settings. EyeSettingsActivity shows values read from shared
 * preferences, and each editor screen (interval, rest time, background, music) writes its choice
 * back when confirmed. The interval and rest-time screens hold two WheelViews whose items are set
 * directly. One test instead drives a WheelView with raw touch events to check the order in which
 * it reports scrolling and item changes.
 */
package com.alnenia.eye.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alnenia.eye.R;
import com.alnenia.eye.service.ProtectService;
import com.alnenia.eye.util.Constants;
import com.alnenia.eye.widget.OnWheelChangedListener;
import com.alnenia.eye.widget.OnWheelScrollListener;
import com.alnenia.eye.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class EyeSettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences sp = app.getSharedPreferences(Constants.SPNAME, 0);

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static WheelView wheel(Activity activity, int id) {
        return (WheelView) activity.findViewById(id);
    }

    @Test
    public void showsSavedValuesAndCheckboxStartsService() {
        // Interval 25, rest time 40, a music name and protection off. No background is saved, so
        // its label shows the default first background.
        sp.edit().putInt(Constants.SP_KEY_REST_INTERVAL, 25).putInt(Constants.SP_KEY_PROTECT_TIME, 40)
                .putString(Constants.SP_MUSIC_NAME, "自然").putBoolean(Constants.SP_KEY_IS_ACTIVE, false).commit();
        Activity activity = Robolectric.buildActivity(EyeSettingsActivity.class).setup().get();
        assertEquals("25分", text(activity, R.id.im_times));
        assertEquals("40秒", text(activity, R.id.eye_time));
        assertEquals("自然", text(activity, R.id.music_name));
        assertEquals("背景一", text(activity, R.id.eye_bg));

        ((CheckBox) activity.findViewById(R.id.isActiveCheckBox)).setChecked(true);
        // Ticking the active box must start ProtectService and save the flag as true.
        assertEquals(ProtectService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(sp.getBoolean(Constants.SP_KEY_IS_ACTIVE, false));

        // The rest-interval row opens the interval editor.
        activity.findViewById(R.id.rl_time_rest).performClick();
        assertEquals(ChangeTimeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void intervalScreenSavesHoursAndMinutesAndRefusesZero() {
        // A stored 90 minutes splits across the wheels as hour item 1 and minute item 30, since 90
        // = 1 * 60 + 30.
        sp.edit().putInt(Constants.SP_KEY_REST_INTERVAL, 90).commit();
        Activity activity = Robolectric.buildActivity(ChangeTimeActivity.class).setup().get();
        assertEquals(1, wheel(activity, R.id.hour).getCurrentItem());
        assertEquals(30, wheel(activity, R.id.mins).getCurrentItem());

        wheel(activity, R.id.hour).setCurrentItem(0);
        wheel(activity, R.id.mins).setCurrentItem(0);
        // Zero hours and zero minutes are refused with a toast. The screen stays open and the
        // stored 90 is untouched.
        activity.findViewById(R.id.timeOk).performClick();
        assertEquals("休息间隔不能为0，请您重新选择", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(90, sp.getInt(Constants.SP_KEY_REST_INTERVAL, 0));

        wheel(activity, R.id.hour).setCurrentItem(2);
        wheel(activity, R.id.mins).setCurrentItem(5);
        // Hour 2 and minute 5 save 2 * 60 + 5 = 125 minutes, then close the screen.
        activity.findViewById(R.id.timeOk).performClick();
        assertEquals(125, sp.getInt(Constants.SP_KEY_REST_INTERVAL, 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelLeavesIntervalAlone() {
        Activity activity = Robolectric.buildActivity(ChangeTimeActivity.class).setup().get();
        wheel(activity, R.id.hour).setCurrentItem(3);
        // Cancel closes without writing the key at all, so it stays absent rather than being set
        // to a default.
        activity.findViewById(R.id.timeCancel).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(sp.contains(Constants.SP_KEY_REST_INTERVAL));
    }

    @Test
    public void restTimeScreenSavesSeconds() {
        Activity activity = Robolectric.buildActivity(ChangeEyeTimeActivity.class).setup().get();
        // With nothing saved, the seconds wheel starts at 20.
        assertEquals(20, wheel(activity, R.id.mins_eye).getCurrentItem());
        // The first wheel counts minutes and the second counts seconds, so 1 and 30 save 1 * 60 +
        // 30 = 90 seconds.
        wheel(activity, R.id.hour_eye).setCurrentItem(1);
        wheel(activity, R.id.mins_eye).setCurrentItem(30);
        activity.findViewById(R.id.timeOk_eye).performClick();
        assertEquals(90, sp.getInt(Constants.SP_KEY_PROTECT_TIME, 0));
    }

    @Test
    public void dragTurnsWheelAndCallsListeners() {
        Activity activity = Robolectric.buildActivity(ChangeTimeActivity.class).setup().get();
        WheelView wheel = wheel(activity, R.id.mins);
        // Collects listener calls in order so a single string comparison checks both the sequence
        // and the values.
        final List<String> calls = new ArrayList<String>();
        wheel.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView w, int oldValue, int newValue) {
                calls.add("changed " + oldValue + "->" + newValue);
            }
        });
        wheel.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView w) {
                calls.add("started");
            }

            public void onScrollingFinished(WheelView w) {
                calls.add("finished");
            }
        });
        // The item height is read by reflection so the drag distances can be expressed in items.
        int itemHeight = ReflectionHelpers.getField(wheel, "itemHeight");
        long t = SystemClock.uptimeMillis();
        // Down at y = 500, then up 2.5 items, then 30 items below the start (32.5 items down from
        // the previous point), then release.
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 500, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 500 - 2.5f * itemHeight, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 500 + 30 * itemHeight, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 500, 0));

        // up two items from 20, then down past the first item, which stops at 0
        assertEquals(0, wheel.getCurrentItem());
        // A single started/finished pair wraps both changes. The 2.5-item drag moves two items,
        // from 20 to 22. The long drag down stops at item 0 rather than wrapping.
        assertEquals("[started, changed 20->22, changed 22->0, finished]", calls.toString());
    }

    @Test
    public void backgroundChoiceSavedAndShownOnMainScreen() throws Exception {
        Activity activity = Robolectric.buildActivity(LoveEyeBkgActivity.class).setup().get();
        // Choosing the fourth background (index 3) saves its index and name and closes the screen.
        activity.findViewById(R.id.lg3).performClick();
        assertEquals(3, sp.getInt(Constants.SP_KEY_PROTECT_BG, 0));
        assertEquals("背景四", sp.getString(Constants.SP_BG_NAME, ""));
        assertTrue(activity.isFinishing());

        Activity main = MainActivityTest.launch(app);
        // The main screen's container background must come from R.drawable.main3, and the settings
        // label must show the new name.
        assertEquals(R.drawable.main3,
                shadowOf(main.findViewById(R.id.container).getBackground()).getCreatedFromResId());
        Activity settings = Robolectric.buildActivity(EyeSettingsActivity.class).setup().get();
        assertEquals("背景四", text(settings, R.id.eye_bg));
    }

    @Test
    public void musicScreenSavesTrackNameAndSwitch() {
        // Gives every data source media info, as in ProtectServiceTest, so ShadowMediaPlayer
        // accepts any track this screen sets.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Activity activity = Robolectric.buildActivity(EyeMusicActivity.class).setup().get();
        CheckBox music = (CheckBox) activity.findViewById(R.id.cb_music);
        // The music switch maps to rest type 0 when off and 1 when on.
        music.setChecked(false);
        assertEquals(0, sp.getInt(Constants.SP_KEY_PROTECT_TYPE, -1));
        music.setChecked(true);
        assertEquals(1, sp.getInt(Constants.SP_KEY_PROTECT_TYPE, -1));

        // Selecting the second track row and confirming saves index 2 and its name. It also sets
        // SP_KEY_OK3_MUSIC to 0, while SP_KEY_OK1_MUSIC still reads as the fallback 4.
        activity.findViewById(R.id.rl_music_2).performClick();
        activity.findViewById(R.id.Music_ok).performClick();
        assertEquals(2, sp.getInt(Constants.SP_KEY_PROTECT_MUSIC, -1));
        assertEquals("高雅", sp.getString(Constants.SP_MUSIC_NAME, ""));
        assertEquals(0, sp.getInt(Constants.SP_KEY_OK3_MUSIC, 4));
        assertEquals(4, sp.getInt(Constants.SP_KEY_OK1_MUSIC, 4));
        assertTrue(activity.isFinishing());

        activity = Robolectric.buildActivity(EyeMusicActivity.class).setup().get();
        // Reopening and confirming without choosing keeps the previous track, name and OK3 value.
        activity.findViewById(R.id.Music_ok).performClick();
        assertEquals(2, sp.getInt(Constants.SP_KEY_PROTECT_MUSIC, -1));
        assertEquals("高雅", sp.getString(Constants.SP_MUSIC_NAME, ""));
        assertEquals(0, sp.getInt(Constants.SP_KEY_OK3_MUSIC, 4));
    }
}
