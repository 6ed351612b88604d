package com.alnenia.eye.widget;

/**
 * 滚轮运动侦听器
 * 滚轮滚动时调用
 */
public interface OnWheelScrollListener {
	/**
	 * 滚动开始时调用
	 * @param wheel
	 *            滚轮
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * 滚动完成时调用
	 * @param wheel
	 *            滚轮
	 */
	void onScrollingFinished(WheelView wheel);
}
