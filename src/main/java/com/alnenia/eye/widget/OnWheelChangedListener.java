package com.alnenia.eye.widget;

/**
 * 滚轮更改监听器 当现在元素改变时被调用
 */
public interface OnWheelChangedListener {
	/**
	 * 滚轮改变
	 * @param wheel
	 *            滚动条的轮子
	 * @param oldValue
	 *            旧值
	 * @param newValue
	 *            新值的参数
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
