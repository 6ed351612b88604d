/*
 * Turns screen-off broadcasts into a listener callback. startListen registers this receiver on the
 * given context for the screen-off action, and onReceive forwards each such broadcast to the
 * listener set through setPowerKeyListener. stopListen unregisters it, so calls should pair start
 * with stop on the same context; the platform throws when unregistering a receiver that is not
 * registered.
 */
package com.alnenia.eye.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听电源键（屏幕关闭）
 */
public class PowerKeyReceiver extends BroadcastReceiver {

	private Context mContext;
	private OnPowerKeyListener mOnPowerKeyListener;

	public PowerKeyReceiver(Context context) {
		mContext = context;
	}

	public void setPowerKeyListener(OnPowerKeyListener listener) {
		mOnPowerKeyListener = listener;
	}

	/**
	 * 开始监听
	 */
	public void startListen() {
		mContext.registerReceiver(this, new IntentFilter(Intent.ACTION_SCREEN_OFF));
	}

	/**
	 * 停止监听
	 */
	public void stopListen() {
		mContext.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// With no listener set, broadcasts are simply dropped.
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && mOnPowerKeyListener != null) {
			mOnPowerKeyListener.OnPowerKeyPressed();
		}
	}

	public interface OnPowerKeyListener {
		void OnPowerKeyPressed();
	}
}
