/*
 * Robolectric tests that start the app's main screen the way the launcher does and check what it
 * shows, which screens its buttons open, and what the brightness bar writes. One test also checks
 * that an update reply which arrives after the screen is gone opens no dialog. Robolectric gives
 * each test a fresh application, so preferences written in one test do not reach the next, and
 * firstStartCountsDayOne relies on starting with none.
 */
package com.alnenia.eye.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alnenia.eye.R;
import com.alnenia.eye.UnlockActivity;
import com.alnenia.eye.service.ProtectService;
import com.alnenia.eye.util.Constants;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences sp = app.getSharedPreferences(Constants.SPNAME, 0);

    /** Starts the app as the launcher does: the manifest's MAIN/LAUNCHER activity. */
    public static Activity launch(Application app) throws Exception {
        // The launcher intent comes from the manifest, so the test follows whatever activity is
        // declared MAIN/LAUNCHER; setup() runs create, start and resume before the activity is
        // returned.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        return Robolectric.buildActivity(main, launch).setup().get();
    }

    @Test
    public void startsFromLauncherWithSavedSettings() throws Exception {
        // A saved date three days back is shown as day 4, so the day count includes the start day;
        // with no saved date, firstStartCountsDayOne expects day 1.
        String threeDaysAgo = new SimpleDateFormat("yyyy-MM-dd")
                .format(new Date(System.currentTimeMillis() - 3 * 24 * 3600 * 1000L));
        sp.edit().putBoolean(Constants.FIRSTDAY, false).putString(Constants.SP_Y1, threeDaysAgo)
                .putInt(Constants.SP_KEY_REST_INTERVAL, 45).putInt(Constants.SP_KEY_PROTECT_BG, 2).commit();

        Activity activity = launch(app);

        assertEquals("已保护眼睛 4天", ((TextView) activity.findViewById(R.id.textTimeDay)).getText().toString());
        assertEquals("45", ((TextView) activity.findViewById(R.id.stxt)).getText().toString());
        assertEquals(R.drawable.main2,
                shadowOf(activity.findViewById(R.id.container).getBackground()).getCreatedFromResId());
        // Launching the screen must start ProtectService; getNextStartedService takes the first
        // service start that has been recorded.
        assertEquals(ProtectService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        SeekBar brightness = (SeekBar) activity.findViewById(R.id.seekBar1);
        // Progress is a percentage of the system range 0–255: 80 gives 80 × 255 / 100 = 204, and
        // 100 gives 255. The raw progress is also saved under SP_SCREEN.
        brightness.setProgress(80);
        assertEquals(204, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(80, sp.getInt(Constants.SP_SCREEN, 0));
        brightness.setProgress(100);
        assertEquals(255, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        // Progress 0 is expected to give 1, not 0.
        brightness.setProgress(0);
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
    }

    @Test
    public void firstStartCountsDayOne() throws Exception {
        Activity activity = launch(app);
        assertEquals("已保护眼睛 1天", ((TextView) activity.findViewById(R.id.textTimeDay)).getText().toString());
        assertEquals(R.drawable.main,
                shadowOf(activity.findViewById(R.id.container).getBackground()).getCreatedFromResId());
    }

    @Test
    public void buttonsOpenTheirScreens() throws Exception {
        Activity activity = launch(app);
        // The two arrays are paired by index, so their order must match. Each click records one
        // started activity, which the loop then takes off in turn.
        int[] buttons = { R.id.settings, R.id.experience, R.id.advice, R.id.eyeExercises, R.id.moreApps, R.id.aboutUs };
        Class<?>[] screens = { EyeSettingsActivity.class, ProtectActivity.class, AdviceActivity.class,
                StudentPhoneActivity.class, MoreAppsActivity.class, SettingsActivity.class };
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }

        // Sharing goes through Android's chooser, with the ACTION_SEND intent carried in
        // EXTRA_INTENT.
        activity.findViewById(R.id.fenxiang).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
    }

    @Test
    public void childrenLockSendsSettingsToUnlock() throws Exception {
        // With this flag set, the settings button opens UnlockActivity in place of the settings
        // screen.
        sp.edit().putBoolean(Constants.SP_KEY_IS_Children, true).commit();
        Activity activity = launch(app);
        activity.findViewById(R.id.settings).performClick();
        assertEquals(UnlockActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updateCheckReturningAfterBackShowsNoDialog() throws Exception {
        final CountDownLatch left = new CountDownLatch(1);
        // Binds the address and port the update check is expected to call. The handler waits on
        // the latch, so no reply is sent until the activity has been destroyed.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/interface/version", exchange -> {
            try {
                left.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            byte[] body = ("{\"result\":{\"ver_num\":\"9\",\"ver_name\":\"9.0\",\"ver_date\":\"\","
                    + "\"ver_filesize\":\"\",\"ver_memo\":\"\",\"ver_url\":\"\",\"ver_nec\":\"0\"}}").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            // Back is pressed first, and then the activity goes through pause, stop and destroy,
            // so the reply finds the screen already gone.
            main.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            main.pause().stop().destroy();
            // Runs any pending main-thread tasks before the reply is released, so only tasks
            // caused by the reply are left afterwards.
            shadowOf(Looper.getMainLooper()).idle();
            left.countDown();
            // Waits for the reply to post work to the main looper, checking every 50 ms for at
            // most 100 tries, about 5 seconds.
            for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
                Thread.sleep(50);
            }
            // Shows that the reply did reach the main thread, so a missing dialog means it was
            // held back, not that no reply arrived.
            assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            // Frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
