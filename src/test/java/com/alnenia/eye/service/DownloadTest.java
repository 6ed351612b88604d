/*
 * Robolectric tests for DownloadService and the screens that start it. Before each test, a
 * temporary folder gets a 300 KiB file at yiyan/yyws.apk and a release record, and UpdateServer is
 * started on that folder. After each test, the server stops and the static threadcache is cleared
 * so entries do not leak into the next test. Worker threads post to the main looper, which
 * Robolectric runs only when idled, so the tests join or poll and then idle it.
 */
package com.alnenia.eye.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alnenia.eye.R;
import com.alnenia.eye.ui.MainActivityTest;
import com.alnenia.eye.ui.MoreAppsActivity;
import com.alnenia.eye.ui.StudentPhoneActivity;
import com.alnenia.eye.ui.UpdateActivity;
import com.alnenia.eye.util.Constants;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * The URL the service is asked to fetch; its path matches the file written in startServer.
     */
    private static final String APK_URL = "http://www.apk-download.example/yiyan/yyws.apk";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    /**
     * 300 * 1024 = 307200 bytes, which the update screen is expected to show as 0.29MB (307200 /
     * 1048576 = 0.293).
     */
    private byte[] apk = new byte[300 * 1024];

    @Before
    public void startServer() throws Exception {
        // One non-zero byte lets the byte comparison tell the served content apart from a
        // zero-filled file of the same size.
        apk[1000] = 42;
        new File(folder.getRoot(), "yiyan").mkdir();
        Files.write(new File(folder.getRoot(), "yiyan/yyws.apk").toPath(), apk);
        // Number 2 is the release the update screens treat as newer here;
        // updateScreenSaysLatestWhenServerIsNotNewer rewrites it as 1.
        release(2);
        server = UpdateServer.start(folder.getRoot());
    }

    @After
    public void stopServer() {
        server.stop(0);
        DownloadService.threadcache.clear();
    }

    private void release(int verNum) throws Exception {
        // The record is written to disk in key=value lines, so a test can call this again to
        // replace it before opening a screen.
        String record = "ver_num=" + verNum + "\nver_name=1.1\nver_date=2026-12-01\nver_memo=修复已知问题\n"
                + "ver_url=" + APK_URL + "\nver_nec=0\n";
        Files.write(new File(folder.getRoot(), "release.properties").toPath(),
                record.getBytes(StandardCharsets.UTF_8));
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls up to 100 times with 50 ms sleeps, about five seconds in all, idling the main
        // looper each round so worker messages get delivered. The final assert fails the test if
        // the condition never held.
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    private String startedDownload() {
        // Pops the next service start recorded by the shadow application, checks that it targets
        // DownloadService, and returns its url extra.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        return started.getStringExtra("url");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void downloadsServedFileAndOffersInstall() throws Exception {
        Intent intent = new Intent(app, DownloadService.class).putExtra("url", APK_URL);
        ServiceController<DownloadService> service =
                Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
        // The first start registered a thread for the URL; the second start with the same intent
        // must leave that same thread in place, which shows duplicates are ignored.
        Thread download = DownloadService.threadcache.get(APK_URL);
        service.withIntent(intent).startCommand(0, 2);
        assertSame(download, DownloadService.threadcache.get(APK_URL));

        // Joining the worker and then idling the main looper delivers its done message, which
        // starts the install intent.
        download.join();
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent points at the saved file, whose bytes must equal the served ones.
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        assertTrue(DownloadService.threadcache.isEmpty());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void failedDownloadSaysSo() throws Exception {
        // No file of this name is written in startServer, so this download is expected to fail.
        String missing = "http://www.apk-download.example/yiyan/none.apk";
        Robolectric.buildService(DownloadService.class, new Intent().putExtra("url", missing))
                .create().startCommand(0, 1);
        DownloadService.threadcache.get(missing).join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        assertTrue(DownloadService.threadcache.isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void updateScreenShowsNewerVersionAndDownloadsIt() throws Exception {
        final Activity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        // The release record arrives asynchronously, so the test polls until the version name is
        // shown.
        waitFor(() -> text(activity, R.id.VerNameTv).equals("1.1"));
        assertEquals("2026-12-01", text(activity, R.id.DataTv));
        assertEquals("0.29MB", text(activity, R.id.SizeTv));
        assertEquals("修复已知问题", text(activity, R.id.MemoTv));
        assertEquals("1.0", text(activity, R.id.NowVerNameTv));

        View update = activity.findViewById(R.id.UpDate_Btn);
        assertEquals(View.VISIBLE, update.getVisibility());
        update.performClick();
        // The button is expected to start DownloadService with the URL held in
        // Constants.DownLoadUr_Eye.
        assertEquals(Constants.DownLoadUr_Eye, startedDownload());
    }

    @Test
    public void updateScreenSaysLatestWhenServerIsNotNewer() throws Exception {
        release(1);
        final Activity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        waitFor(() -> text(activity, R.id.VerNameTv).equals("已经是最新版本"));
        assertEquals(View.GONE, activity.findViewById(R.id.UpDate_Btn).getVisibility());
    }

    @Test
    public void mainScreenShowsUpdateDialogForNewerVersion() throws Exception {
        MainActivityTest.launch(app);
        // Launching may start other services; clearing them leaves only the start triggered by the
        // dialog's OK button.
        shadowOf(app).clearStartedServices();
        // The dialog shows only after the version check completes, hence the polling.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("软件升级提示", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("http://www.vendor.example/yiyan/yyws.apk", startedDownload());
    }

    @Test
    public void studentScreenDownloadsChosenApp() {
        Activity activity = Robolectric.buildActivity(StudentPhoneActivity.class).setup().get();
        activity.findViewById(R.id.down_btn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((RadioButton) dialog.findViewById(R.id.radio2)).setChecked(true);
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("http://downloads.example/plat/parent.apk", startedDownload());
    }

    @Test
    public void moreAppsRowDownloadsThatApp() {
        Activity activity = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.more_listView);
        // Clicks the row at position 1; both the dialog text and the started URL must belong to
        // that row.
        list.performItemClick(null, 1, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("开始下载手机绿网管家", ((TextView) dialog.findViewById(R.id.textcontent)).getText().toString());
        dialog.findViewById(R.id.confirmcall).performClick();
        assertEquals("http://downloads.xs10010.com/plat/Phone_lnlt.apk", startedDownload());
    }

    @Test
    public void noNetworkStartsNothing() {
        // Makes the shadow connectivity manager report no active network, so the flow should stop
        // at the network check with a toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        Activity activity = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
        ((ListView) activity.findViewById(R.id.more_listView)).performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.confirmcall).performClick();
        assertEquals("网络异常，请检查你的网络", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
