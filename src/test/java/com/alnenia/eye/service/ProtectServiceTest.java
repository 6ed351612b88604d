/*
 * Exercises ProtectService and ProtectActivity under Robolectric. The service is started from the
 * same intent that MainActivity.startService sends, and its alarm is read from the shadow
 * AlarmManager and fired by hand. Each test writes the preferences it needs before starting the
 * service or the rest screen, because both read them when they start. Time moves only when the
 * main looper is idled, so the countdown and the broadcast receivers run on the test thread. The
 * activity's timerThread is the exception, and tests that let it run join it before returning.
 */
package com.alnenia.eye.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alnenia.eye.R;
import com.alnenia.eye.ui.EyeSettingsActivity;
import com.alnenia.eye.ui.MainActivity;
import com.alnenia.eye.ui.ProtectActivity;
import com.alnenia.eye.util.Constants;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ProtectServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * These are the preferences the app reads, so edits here change what the service and screens
     * see. Robolectric gives each test a fresh application, so values do not carry over between
     * tests.
     */
    private final SharedPreferences sp = app.getSharedPreferences(Constants.SPNAME, 0);
    /**
     * Looked up again in setUp for each test. Note that getNextScheduledAlarm removes the alarm it
     * returns, while peekNextScheduledAlarm only looks at it.
     */
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Gives every data source a 1000 ms duration and no preparation delay, so
        // ShadowMediaPlayer accepts the raw track that the music rest type loads.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Starts ProtectService with the intent that MainActivity.startService sends. */
    private ServiceController<ProtectService> startService() {
        MainActivity.startService(app);
        // MainActivity.startService only records the intent in the shadow. Building the service
        // from that captured intent and calling create, then startCommand, runs onCreate and
        // onStartCommand as the system would.
        Intent started = shadowOf(app).getNextStartedService();
        return Robolectric.buildService(ProtectService.class, started).create().startCommand(0, 1);
    }

    private ProtectActivity startRest() {
        return Robolectric.buildActivity(ProtectActivity.class).setup().get();
    }

    /**
     * Advances the main looper's clock by ms and runs everything due by then; idle(0) runs only
     * what is already queued.
     */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void alarmOneIntervalAwayOpensRestScreen() throws Exception {
        // The interval is stored in minutes, so 30 must give a trigger 30 * 60 * 1000 = 1,800,000
        // ms after the service starts.
        sp.edit().putInt(Constants.SP_KEY_REST_INTERVAL, 30).commit();
        long before = System.currentTimeMillis();
        startService();

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The two bounds bracket the startService call, because the exact start time is not
        // visible to the test.
        assertTrue(alarm.triggerAtTime >= before + 30 * 60 * 1000L);
        assertTrue(alarm.triggerAtTime <= System.currentTimeMillis() + 30 * 60 * 1000L);

        // Fires the alarm's PendingIntent, and idle(0) delivers it. The rest screen must open as a
        // new task, since it is launched from outside any activity.
        alarm.operation.send();
        idle(0);
        Intent rest = shadowOf(app).getNextStartedActivity();
        assertEquals(ProtectActivity.class.getName(), rest.getComponent().getClassName());
        assertTrue((rest.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void screenOffCancelsAlarmAndScreenOnArmsIt() throws Exception {
        startService();
        // Screen-off must remove the pending alarm completely, and screen-on must schedule a new
        // one. The idle(0) calls let the registered receiver run before each check.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        assertNull(alarms.peekNextScheduledAlarm());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(0);
        assertNotNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void restEndArmsTheNextInterval() throws Exception {
        // A rest time of 2 seconds with type 0 means no music, so the countdown is short and no
        // MediaPlayer is involved.
        sp.edit().putInt(Constants.SP_KEY_PROTECT_TIME, 2).putInt(Constants.SP_KEY_PROTECT_TYPE, 0).commit();
        startService();
        // Removes the alarm set at start, so the peeks below see only alarms scheduled after this
        // point.
        alarms.getNextScheduledAlarm();

        ProtectActivity activity = startRest();
        // One second into the rest, the timer label shows a remaining count, and no alarm is armed
        // while resting.
        idle(1000);
        assertTrue(((TextView) activity.findViewById(R.id.timerTv)).getText().toString().endsWith("秒】"));
        assertNull(alarms.peekNextScheduledAlarm());

        // Three seconds in total have passed, more than the 2-second rest. The label must read
        // zero, the next interval's alarm must be set, and the screen must be closing.
        idle(2000);
        assertEquals("0秒", ((TextView) activity.findViewById(R.id.timerTv)).getText().toString());
        assertNotNull(alarms.peekNextScheduledAlarm());
        assertTrue(activity.isFinishing());
        ((Thread) ReflectionHelpers.getField(activity, "timerThread")).join();
    }

    @Test
    public void protectionOffStopsServiceAndLeavesNoAlarm() {
        ServiceController<ProtectService> service = startService();
        EyeSettingsActivity settings = Robolectric.buildActivity(EyeSettingsActivity.class).setup().get();
        ((CheckBox) settings.findViewById(R.id.isActiveCheckBox)).setChecked(false);

        Intent stopped = shadowOf(settings).getNextStoppedService();
        assertEquals(ProtectService.class.getName(), stopped.getComponent().getClassName());
        service.destroy();
        assertNull(alarms.peekNextScheduledAlarm());

        // started again while protection is off, it stops itself
        assertTrue(shadowOf(startService().get()).isStoppedBySelf());
        // The self-stopped start also leaves no alarm behind.
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void powerKeyClosesRestScreen() {
        // Type 0 avoids music, so only the screen-off receiver decides whether the rest screen
        // closes.
        sp.edit().putInt(Constants.SP_KEY_PROTECT_TYPE, 0).commit();
        ProtectActivity activity = startRest();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void musicTypePlaysChosenTrackAndTypeZeroPlaysNone() throws Exception {
        // Type 1 selects music, and track index 2 must load R.raw.eye_naptune through an
        // android.resource URI.
        sp.edit().putInt(Constants.SP_KEY_PROTECT_TYPE, 1).putInt(Constants.SP_KEY_PROTECT_MUSIC, 2).commit();
        ProtectActivity activity = startRest();
        idle(0);
        MediaPlayer player = ReflectionHelpers.getField(activity, "mp3");
        assertEquals(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.eye_naptune),
                shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        // Back ends the rest, and the join waits for the timer thread before the next screen is
        // built.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((Thread) ReflectionHelpers.getField(activity, "timerThread")).join();

        sp.edit().putInt(Constants.SP_KEY_PROTECT_TYPE, 0).commit();
        activity = startRest();
        idle(0);
        // With type 0, no player is created and the rest screen stays open.
        assertNull(ReflectionHelpers.getField(activity, "mp3"));
        assertFalse(activity.isFinishing());
    }
}
