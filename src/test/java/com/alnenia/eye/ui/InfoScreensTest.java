/*
 * Checks the secondary screens reached from SettingsActivity: row navigation, the feedback form
 * posting to a local HTTP server, the about screen's version label, back buttons, and the
 * eye-exercise animation. Feedback results arrive later than the click, so they are awaited with
 * DownloadTest.waitFor. The server started by UpdateServer.start stores received feedback in
 * feedback.txt under the temporary folder. The exercise test advances the main looper in seconds
 * to follow the animation's timing.
 */
package com.alnenia.eye.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alnenia.eye.R;
import com.alnenia.eye.service.DownloadTest;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    /**
     * Each test gets a new temporary folder, which is deleted afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void settingsRowsOpenTheirScreens() {
        Activity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The two arrays are parallel: the row at index i must open the screen at the same index.
        int[] rows = { R.id.rl_feedback, R.id.rl_thinks, R.id.rl_update, R.id.rl_aboutus };
        Class<?>[] screens = { FeedbackActivity.class, ThankActivity.class, UpdateActivity.class, AboutUsActivity.class };
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        activity.findViewById(R.id.backBtnSetting).performClick();
        assertTrue(activity.isFinishing());
    }

    private Activity sendFeedback(String opinion, String email) {
        Activity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_opinion)).setText(opinion);
        ((EditText) activity.findViewById(R.id.et_email)).setText(email);
        activity.findViewById(R.id.tv_finish).performClick();
        return activity;
    }

    @Test
    public void feedbackReachesServerAndEmptyOneSendsNothing() throws Exception {
        File stored = new File(folder.getRoot(), "feedback.txt");
        HttpServer server = UpdateServer.start(folder.getRoot());
        try {
            // A blank opinion made only of a space counts as empty, so nothing is sent and the
            // form stays open.
            Activity empty = sendFeedback(" ", "a@b.cn");
            assertEquals("反馈意见不能为空，请您输入", ShadowToast.getTextOfLatestToast());
            assertFalse(empty.isFinishing());

            final Activity activity = sendFeedback("字太小了", "a@b.cn");
            // Closing the screen marks success, and the server's file must then hold exactly the
            // opinion and email in that form, followed by a newline.
            DownloadTest.waitFor(() -> activity.isFinishing());
            assertEquals("感谢您的反馈！", ShadowToast.getTextOfLatestToast());
            assertEquals("opinion=字太小了&email=a@b.cn\n", new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8));
        } finally {
            // Stopped in finally so the server shuts down even when an assertion fails.
            server.stop(0);
        }

        // With the server stopped, sending fails with a network toast and the form stays open. An
        // empty email does not block the attempt.
        final Activity offline = sendFeedback("再试一次", "");
        DownloadTest.waitFor(() -> "提交失败，请检查网络后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(offline.isFinishing());
    }

    @Test
    public void aboutShowsInstalledVersionName() {
        Activity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // The label is built from the package's version name, expected here to be 1.0.
        assertEquals("当前版本：1.0", ((TextView) activity.findViewById(R.id.text_versions)).getText().toString());
    }

    @Test
    public void thanksAndAdviceBackButtonsClose() {
        Activity thanks = Robolectric.buildActivity(ThankActivity.class).setup().get();
        thanks.findViewById(R.id.thank_backBtn).performClick();
        assertTrue(thanks.isFinishing());
        Activity advice = Robolectric.buildActivity(AdviceActivity.class).setup().get();
        advice.findViewById(R.id.back_imageButton_advice).performClick();
        assertTrue(advice.isFinishing());
    }

    @Test
    public void exercisesPlayFourFramesAndBackStopsBeforeClosing() {
        Activity activity = Robolectric.buildActivity(EyeExercisesActivity.class).setup().get();
        View layout = activity.findViewById(R.id.exercisesLayout);
        ViewFlipper flipper = (ViewFlipper) activity.findViewById(R.id.eyeFlipper);
        // The exercise layout is hidden until start is pressed.
        assertEquals(View.GONE, layout.getVisibility());

        activity.findViewById(R.id.startBtn).performClick();
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertEquals(4, flipper.getChildCount());
        assertTrue(flipper.isFlipping());
        // After 32 seconds the four-frame run has ended and the layout is hidden again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(32));
        assertEquals(View.GONE, layout.getVisibility());

        activity.findViewById(R.id.startBtn).performClick();
        assertEquals(4, flipper.getChildCount());
        ImageView first = (ImageView) flipper.getCurrentView();
        // A second start begins from the first frame, R.drawable.eye_eye_exercises_0.
        assertEquals(R.drawable.eye_eye_exercises_0, shadowOf(first.getDrawable()).getCreatedFromResId());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Back during a run only stops the flipper and hides the layout; the screen stays open.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(View.GONE, layout.getVisibility());
        assertFalse(flipper.isFlipping());
        assertFalse(activity.isFinishing());

        // After 20 idle seconds, a new run is still visible 20 seconds after its start and hidden
        // 12 seconds later. A timer left over from the stopped run does not cut the new one short.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        activity.findViewById(R.id.startBtn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(View.VISIBLE, layout.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertEquals(View.GONE, layout.getVisibility());
        // With no run playing, back closes the screen.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }
}
