/*
 * Screen that fetches the latest release details from the update server and lets the user start a
 * download of the newer package. onCreate records the installed version in Constants. initData
 * then shows a progress dialog and runs CheckUpdate.CheckUp on a worker thread, which stores the
 * reply in instance fields and posts a message to UpdateHandler. The handler runs on the main
 * thread, dismisses the dialog and calls SetText to fill the views, showing the update button only
 * when the server's version code is higher.
 */
package com.alnenia.eye.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alnenia.eye.R;
import com.alnenia.eye.service.DownloadService;
import com.alnenia.eye.util.CheckUpdate;
import com.alnenia.eye.util.Constants;
import com.alnenia.eye.util.DialogUtil;
import com.alnenia.eye.util.StasticUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class UpdateActivity extends Activity {

	private ProgressDialog pd;
	private UpdateHandler handler;
	private ImageButton Update_Btn = null;

	private TextView DataTv, SizeTv, MemoTv,NowVerNameTv,VerNameTv,RenRenTongTv;
	private ImageView logoImg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here on the main thread, so the handler is bound to the main looper and its
		// callbacks may touch views.
		handler = new UpdateHandler(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_update);
		
		try {
			PackageInfo pinfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(),0);

			// Stored statically so SetText and other screens compare against the installed version
			// code; if the lookup fails, the Constants defaults remain.
			Constants.localVersion  = pinfo.versionCode;
			Constants.localVersionName  = pinfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// initData starts before initView, yet the handler cannot run SetText until onCreate
		// returns on the main thread, so the views looked up by initView are ready first.
		initData();
		initView();
	}
	
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // umeng 
	};

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // umeng 
	}

	/**
	 * Placeholder texts shown when the server reply is missing; the worker thread overwrites them
	 * before posting its message.
	 */
	private String VerName = "暂无";
	private String VerData = "暂无";
	private String VerSize = "暂无";
	private String VerMemo = "暂无";
	private String ver_nec = "";
	
	/**
	 * Stays 0 when the server returns no code or an unparsable one, so SetText then treats the
	 * installed version as up to date.
	 */
	private int VerCode = 0;

	private void initData() {
		if (pd == null)
			pd = new ProgressDialog(this);

		pd.setTitle("请稍等...");

		pd.setMessage("正在获取升级文件信息");

		pd.setCancelable(true);

		pd.show();
		new Thread() {

			public void run() {

				String Result[] = CheckUpdate.CheckUp();
				// The array from CheckUp always has seven entries, left empty when the request
				// fails; with an empty first entry parseInt throws, the exception is caught, and
				// VerCode keeps its previous value.
				if (Result.length > 0) {
					String VerCode = Result[0];
					try {
						UpdateActivity.this.VerCode = Integer.parseInt(VerCode);
					} catch (Exception e) {
						e.printStackTrace();
					}
					VerName = Result[1];
					VerData = Result[2];
					VerSize = Result[3];
					VerMemo = Result[4];
					ver_nec = Result[6];
					sendMsg(0);
				} else {
					sendMsg(1);
				}
			}
		}.start();

	}

	private void SetText() {
		// Example: installed code 5 and server code 6 shows the new name and the button; equal
		// codes, or a server code of 0, hide it.
		if (Constants.localVersion >= VerCode) {//当前版本已经最新
			VerNameTv.setText("已经是最新版本");
			Update_Btn.setVisibility(View.GONE);
		}else{
			Update_Btn.setVisibility(View.VISIBLE);
			
			VerNameTv.setText(VerName);
			// A server flag of "1" clears the shared Constants.Ver_nec flag; any other value
			// leaves it unchanged.
			if("1".equalsIgnoreCase(ver_nec)){
				Constants.Ver_nec=false;
			}
		}
		NowVerNameTv.setText(Constants.localVersionName);
		DataTv.setText(VerData);
		SizeTv.setText(VerSize);
		MemoTv.setText(VerMemo);
		RenRenTongTv.setText(Constants.localVersionName);
	}

	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;

		// Back finishes the screen and consumes the event; other keys fall through to the default
		// handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);

		}
		return flag;
	}

	private void initView() {
		Update_Btn = (ImageButton) findViewById(R.id.UpDate_Btn);
		Update_Btn.setVisibility(View.GONE);
		NowVerNameTv =(TextView) findViewById(R.id.NowVerNameTv);
		VerNameTv = (TextView) findViewById(R.id.VerNameTv);
		DataTv = (TextView) findViewById(R.id.DataTv);
		SizeTv = (TextView) findViewById(R.id.SizeTv);
		MemoTv = (TextView) findViewById(R.id.MemoTv);
		RenRenTongTv = (TextView) findViewById(R.id.renrentongID);

		Update_Btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean netflag =  DialogUtil.isNetworkAvailable(UpdateActivity.this);
				// The non-short-circuit OR evaluates both checks; a missing network shows a toast,
				// while a download of the same URL already held in DownloadService.threadcache
				// returns silently.
				if (!netflag | DownloadService.threadcache.containsKey(Constants.DownLoadUr_Eye)) {
					if(!netflag){
						Toast.makeText(UpdateActivity.this, "网络异常，请检查你的网络", Toast.LENGTH_SHORT).show();
					}
					return;
				} else {
					Intent intent = new Intent(UpdateActivity.this, DownloadService.class);
					intent.putExtra("url", Constants.DownLoadUr_Eye);
					startService(intent);
					// Disabling the button after starting the service keeps this screen from
					// queueing the same download again.
					Update_Btn.setEnabled(false);

				}
			}
		});
		logoImg = (ImageView) findViewById(R.id.img_logo);
		logoImg.setBackgroundDrawable(StasticUtil.getDrawableById(R.drawable.logo, this));
	}

	/**
	 * Holds the activity weakly so queued messages do not keep a finished screen alive; messages
	 * arriving after it is collected are dropped.
	 */
	static class UpdateHandler extends Handler {
		WeakReference<UpdateActivity> mActivity;

		public UpdateHandler(UpdateActivity activity) {
			mActivity = new WeakReference<UpdateActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			UpdateActivity theActivity = mActivity.get();
			if (theActivity != null) {
				switch (msg.what) {
				// Codes 0 and 1 both refresh the views, so the placeholders or empty strings are
				// shown when the check failed; any other code only closes the dialog.
				case 0:
					if (theActivity.pd != null) {
						theActivity.pd.dismiss();
					}
					theActivity.SetText();
					break;
				case 1:
					if (theActivity.pd != null) {
						theActivity.pd.dismiss();
					}
					theActivity.SetText();
					break;

				default:
					if (theActivity.pd != null) {
						theActivity.pd.dismiss();
					}
					break;
				}
			}

		}
	}

}
