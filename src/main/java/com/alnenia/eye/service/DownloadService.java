/*
 * Downloads files by URL in the background, showing a progress notification and offering to
 * install each file when it finishes. onStartCommand starts one DownloadThread per new URL and
 * records it in the static threadcache map, which also keeps the same URL from being fetched twice
 * at once. Worker threads never touch the UI: they post progress, done or fail messages to the
 * main-thread handler. The handler updates or cancels the notification keyed by the URL's hash,
 * then launches the package installer or shows a failure toast, and stops the service once no
 * download is left.
 */
package com.alnenia.eye.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.alnenia.eye.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 下载服务：在后台下载安装包，通知栏显示进度，下载完成后提示安装
 */
public class DownloadService extends Service {

	/** 正在下载的地址和下载线程 */
	public static Map<String, Thread> threadcache = new ConcurrentHashMap<String, Thread>();

	/**
	 * Message codes posted from DownloadThread to the handler; msg.obj always carries the URL.
	 */
	private static final int MSG_PROGRESS = 0;
	private static final int MSG_DONE = 1;
	private static final int MSG_FAIL = 2;

	private NotificationManager notificationManager;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String url = (String) msg.obj;
			if (msg.what == MSG_PROGRESS) {
				showProgress(url, msg.arg1);
				return;
			}
			// Done or failed: the URL leaves the cache before the empty check below, so only the
			// last download to finish stops the service.
			threadcache.remove(url);
			notificationManager.cancel(url.hashCode());
			if (msg.what == MSG_DONE) {
				// 打开安装界面
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(Uri.fromFile(fileFor(url)),
						"application/vnd.android.package-archive");
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(install);
			} else {
				Toast.makeText(DownloadService.this, "下载失败", Toast.LENGTH_SHORT).show();
			}
			if (threadcache.isEmpty()) {
				stopSelf();
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A restart with no intent or no url extra starts nothing and only falls through to the
		// empty check.
		String url = intent == null ? null : intent.getStringExtra("url");
		if (url != null && !threadcache.containsKey(url)) {
			Thread thread = new DownloadThread(url);
			threadcache.put(url, thread);
			thread.start();
		}
		if (threadcache.isEmpty()) {
			stopSelf();
		}
		return START_NOT_STICKY;
	}

	/**
	 * 下载文件以地址的最后一段命名
	 */
	private File fileFor(String url) {
		// Named after the text after the last slash, so a URL ending in /yiyan/yyws.apk saves
		// yyws.apk in app-specific external storage. The writer and the install intent both call
		// this, so they agree on the path.
		return new File(getExternalFilesDir(null), url.substring(url.lastIndexOf('/') + 1));
	}

	private void showProgress(String url, int percent) {
		RemoteViews views = new RemoteViews(getPackageName(), R.layout.notification_version);
		views.setTextViewText(R.id.n_title, fileFor(url).getName());
		views.setTextViewText(R.id.n_text, percent + "%");
		views.setProgressBar(R.id.n_progress, 100, percent, false);
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContent(views)
				.setOngoing(true)
				.build();
		// The URL hash as id makes each update replace the same notification, and lets the
		// handler's cancel remove it.
		notificationManager.notify(url.hashCode(), notification);
	}

	class DownloadThread extends Thread {

		private String url;

		DownloadThread(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new IOException("HTTP " + conn.getResponseCode());
				}
				// getContentLength returns -1 when the server sends no length; total then stays
				// non-positive and no progress is posted.
				long total = conn.getContentLength();
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(fileFor(url));
				byte[] buffer = new byte[8192];
				long done = 0;
				int n, percent = -1;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					done += n;
					// A message goes out only when the whole-number percent changes. With total
					// 307200 and a first read of 8192 bytes, 819200 / 307200 = 2, so 2 is posted;
					// percent starts at -1, so that first change is always posted.
					if (total > 0 && done * 100 / total != percent) {
						percent = (int) (done * 100 / total);
						handler.obtainMessage(MSG_PROGRESS, percent, 0, url).sendToTarget();
					}
				}
				out.close();
				in.close();
				handler.obtainMessage(MSG_DONE, url).sendToTarget();
			} catch (IOException e) {
				e.printStackTrace();
				handler.obtainMessage(MSG_FAIL, url).sendToTarget();
			}
		}
	}
}
