/*
 * Vertical picker that draws adapter items around the current one and changes the selection by
 * dragging. onMeasure sizes the view from the adapter's widest item and five row heights. onDraw
 * paints up to two rows above and below the current one, shifted by the unfinished drag distance.
 * onTouchEvent accumulates the drag and moves one item per full row height, notifying change
 * listeners through setCurrentItem and scroll listeners on press and release. setCurrentItem does
 * nothing until an adapter is set.
 */
package com.alnenia.eye.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮视图：当前项显示在中间，上下拖动一个项目高度切换一项
 */
public class WheelView extends View {

	/** 可见项目数 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private Paint itemPaint;
	private Paint currentPaint;
	private int itemHeight;
	private float lastY;
	/** 拖动中还不够一项的距离 */
	private float scrollOffset;
	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextSize(24 * getResources().getDisplayMetrics().scaledDensity);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		itemPaint.setColor(0xFF9E9E9E);
		currentPaint = new Paint(itemPaint);
		currentPaint.setColor(0xFF00796B);
		// Rows are 1.5 times the text size: at 24sp with scaledDensity 2, the text is 48 px and
		// each row is 72 px.
		itemHeight = (int) (itemPaint.getTextSize() * 1.5f);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前项，并通知滚轮更改监听器
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		// Out-of-range indexes are clamped, so 75 on a 0 to 59 wheel selects 59 and -3 selects 0.
		// Setting the current index again notifies nobody.
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxLength = adapter == null ? 2 : adapter.getMaximumLength();
		// Adds two digit widths of padding, so a 2-character adapter gets the width of four zeros.
		int width = (int) (itemPaint.measureText("0") * (maxLength + 2));
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) {
			return;
		}
		float x = getWidth() / 2f;
		// The centre baseline sits a third of the text size below the middle, which roughly
		// centres the digits. Subtracting scrollOffset slides every row up while dragging upward.
		float baseline = getHeight() / 2f + itemPaint.getTextSize() / 3 - scrollOffset;
		// With 5 visible rows, i runs from -2 to 2; rows outside the adapter's range are skipped,
		// leaving blanks at the ends.
		for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
			int index = currentItem + i;
			if (index >= 0 && index < adapter.getItemsCount()) {
				canvas.drawText(adapter.getItem(index), x, baseline + i * itemHeight,
						i == 0 ? currentPaint : itemPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			scrollOffset = 0;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// 向上拖动显示后面的项目
			scrollOffset += lastY - event.getY();
			lastY = event.getY();
			// Whole rows dragged, truncated toward zero: with 72 px rows, an offset of 150 moves 2
			// items and leaves 6 px, while -150 moves -2 and leaves -6.
			int items = (int) (scrollOffset / itemHeight);
			if (items != 0) {
				setCurrentItem(currentItem + items);
				scrollOffset -= items * itemHeight;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			scrollOffset = 0;
			invalidate();
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
			break;
		}
		// Returning true claims the gesture, so the move and up events keep arriving after the
		// down.
		return true;
	}
}
