package com.alnenia.eye.widget;

/**
 * 滚轮视图适配器
 */
public interface WheelAdapter {
	
	/**
	 * 获取项目数
	 * @return 项目的数量
	 */
	public int getItemsCount();
	
	/**
	 * 从这个适配器得到数据集项
	 * @param index
	 *            项目索引位置
	 * @return 项目文本
	 */
	public String getItem(int index);
	
	/**
	 * 获取项目的最大长度
	 * 
	 * @return 项目的最大长度
	 */
	public int getMaximumLength();
}
