/*
 * Builds and shows custom-layout AlertDialogs and starts DownloadService downloads. Each show
 * method calls show(), swaps the window content for a layout, fills in the title and body text and
 * wires the two buttons. The update and download prompts check isNetworkAvailable and whether
 * DownloadService.threadcache already has the URL as a key before they start the service with the
 * URL in the "url" extra. ShowDialog keeps its dialog in a shared static field so that
 * cancelDialog can close it later.
 */
package com.alnenia.eye.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alnenia.eye.R;
import com.alnenia.eye.service.DownloadService;

public class DialogUtil {
	/**
	 * Holds only the dialog most recently created by ShowDialog, because each new call replaces
	 * the reference, so cancelDialog cannot reach an earlier one.
	 */
	protected static AlertDialog loadingDialog;
	
	/**
	 * 显示带标题和内容的自定义视图Dialog
	 * 
	 * @param context
	 *            Context
	 * @param listener_sure
	 *            确定按钮
	 * @param listener_cannel
	 *            取消按钮
	 */
	public static void ShowDialog(Context context, String Title, String Boby,
			View.OnClickListener listener_sure, View.OnClickListener listener_cannel) {
		loadingDialog = new AlertDialog.Builder(context).create();
		// show() comes before setContentView because showing an AlertDialog installs its default
		// layout, which would replace the custom layout if that were set first.
		loadingDialog.show();
		Window window = loadingDialog.getWindow();
		window.setContentView(R.layout.setup_dialog);
		TextView texttitle = (TextView) window.findViewById(R.id.texttitle);
		texttitle.setText(Title);
		TextView textcontent = (TextView) window.findViewById(R.id.textcontent);
		textcontent.setText(Boby);
		Button ok = (Button) window.findViewById(R.id.confirmcall);
		Button cancel = (Button) window.findViewById(R.id.cancellcall);
		// The caller's listeners are attached as they are, so the dialog stays open after a click
		// unless a listener calls cancelDialog.
		ok.setOnClickListener(listener_sure);
		cancel.setOnClickListener(listener_cannel);
	}

	/**
	 * 取消Dialog
	 */
	public static void cancelDialog() {
		// The field is null until ShowDialog has run at least once, so calling this first does
		// nothing.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
	

	    public static void ShowUpdata(final Context context){
	    	final AlertDialog dlg = new AlertDialog.Builder(context).create();
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.setup_dialog);
			TextView texttitle=(TextView)window.findViewById(R.id.texttitle);
			texttitle.setText("软件升级提示");
			TextView textcontent=(TextView)window.findViewById(R.id.textcontent);
			textcontent.setText("发现新版本,建议立即更新使用。");			
	        Button ok = (Button) window.findViewById(R.id.confirmcall);		
		    Button cancel =(Button)window.findViewById(R.id.cancellcall);		    
		    ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean netflag=DialogUtil.isNetworkAvailable(context);					
					// Both sides of | are always evaluated. When offline, a toast is shown. When
					// online and the URL is already a threadcache key, nothing starts and no
					// message appears. Otherwise the service is started.
					if(!(netflag)|DownloadService.threadcache.containsKey("https://www.updates.example/app/latest.apk")){
						if(!netflag){
							Toast.makeText(context, "网络异常，请检查你的网络", Toast.LENGTH_SHORT).show();
						}
					}else{
						Intent intent=new Intent(context,DownloadService.class);
						intent.putExtra("url", "https://www.updates.example/app/latest.apk");
						context.startService(intent);
					}
					// Every branch reaches this line, so the prompt closes whether or not a
					// download started.
					dlg.dismiss();
				}
			});
		    cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.cancel();
				}
			});       
	    }
	    
	    public static void showCustomAlert(final Context context,String boby,final String downURL){
	    	final AlertDialog dlg = new AlertDialog.Builder(context).create();
	    	dlg.show();
	    	Window window = dlg.getWindow();
			window.setContentView(R.layout.setup_dialog1);
			TextView texttitle=(TextView)window.findViewById(R.id.texttitle);
			texttitle.setText("确定下载");
			TextView textcontent=(TextView)window.findViewById(R.id.textcontent);
			textcontent.setText("开始下载"+boby);
	        ImageButton ok = (ImageButton) window.findViewById(R.id.confirmcall);		
		    ImageButton cancel =(ImageButton)window.findViewById(R.id.cancellcall);		    
		    ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {						
					// downLoadApk checks the network again and also skips a URL that threadcache
					// already holds.
					if(!isNetworkAvailable(context)){						
						Toast.makeText(context, "网络异常，请检查你的网络", Toast.LENGTH_SHORT).show();
				        
					}else{
						downLoadApk(context, downURL);
						
					}
					dlg.dismiss();
				}
			});
		    cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.cancel();
				}
			});    	
	    	
	    }
	    /**
	     * 检测当的网络（WLAN、3G/2G）状态
	     * 
	     * @param context Context
	     * @return true 表示网络可用
	     */
	 public static boolean isNetworkAvailable(Context context) {
	        ConnectivityManager connect = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        if (connect == null) {
	            return false;
	        } else { // get all network info
	            NetworkInfo[] info = connect.getAllNetworkInfo();
	            if (info != null) {
	                // The loop returns true at the first network in the CONNECTED state. A missing
	                // manager, a null or empty array, or no connected entry all give false.
	                for (int i = 0; i < info.length; i++) {
	                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {        	       	
	                        return true;
	                    }
	                }
	            }
	        }
	        
	        return false;
	    }
	 public static void downLoadApk(Context context,String DownloadURl){
			boolean netflag=DialogUtil.isNetworkAvailable(context);					
			// For example, with the network up and DownloadURl already a key in threadcache, the
			// method returns without a message. With the network down, the toast is shown whatever
			// the cache holds.
			if(!(netflag)|DownloadService.threadcache.containsKey(DownloadURl)){
				if(!netflag){
					Toast.makeText(context, "网络异常，请检查你的网络", Toast.LENGTH_SHORT).show();
				}
		        return;
			}					
			
			Intent intent=new Intent(context,DownloadService.class);
			intent.putExtra("url", DownloadURl);
			context.startService(intent);
		}
}
