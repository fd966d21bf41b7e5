/*
 * Rebuilds one child per adapter item whenever the adapter or its data changes, and onMeasure
 * sizes every child to one cell. onLayout places child i on page i / (colCount * rowCount), so
 * pages sit side by side and the current page is shown by scrolling horizontally by currentItem *
 * width. onInterceptTouchEvent, onTouchEvent and the delayed longPress runnable share downX,
 * downY, moved, pressedIndex and dragIndex. A down arms the long press, and a move past the touch
 * slop becomes a page swipe. Once the long press fires, later moves become a drag that ends in a
 * rearrange callback.
 */
package com.ellaza.meldeza.launcher.view.morepage;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * A grid laid out in pages of colCount x rowCount cells that are swiped sideways. The adapter's
 * views are the direct children, in adapter order. A click on a child reports an item click, a
 * long press an item long click; releasing a long-pressed item over another cell reports a
 * rearrangement.
 */
public class DraggableGridViewPager extends ViewGroup {

	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	public interface OnRearrangeListener {
		void onRearrange(int oldIndex, int newIndex);
	}

	private int colCount = 4;
	private int rowCount = 2;
	private int gridGapWidth = 0;
	private int gridGapHeight = 0;
	private boolean showSquare = false;
	private int cellWidth;
	private int cellHeight;

	private Adapter adapter;
	private int currentItem = 0;
	private OnPageChangeListener onPageChangeListener;
	private AdapterView.OnItemClickListener onItemClickListener;
	private AdapterView.OnItemLongClickListener onItemLongClickListener;
	private OnRearrangeListener onRearrangeListener;

	/**
	 * Distance in pixels a finger may travel before the gesture counts as a swipe rather than a
	 * tap.
	 */
	private final int touchSlop;
	/**
	 * Runs longPress on the main thread after the system long-press timeout.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private float downX;
	private float downY;
	private boolean moved;
	/**
	 * Child index under the last down, or -1 when the down hit no cell. dragIndex takes this index
	 * once the long press fires and stays -1 otherwise.
	 */
	private int pressedIndex = -1;
	private int dragIndex = -1;

	/**
	 * Any data change discards and recreates all children.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			populate();
		}

		@Override
		public void onInvalidated() {
			populate();
		}
	};

	private final View.OnClickListener itemClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int index = indexOfChild(v);
			// Clicks are ignored while a long-pressed item is being dragged. The position is the
			// child index, which matches the adapter position because children are added in
			// adapter order.
			if (index >= 0 && onItemClickListener != null && dragIndex < 0) {
				onItemClickListener.onItemClick(null, v, index, adapter == null ? index : adapter.getItemId(index));
			}
		}
	};

	private final Runnable longPress = new Runnable() {
		@Override
		public void run() {
			// Skipped if the down hit no cell or the gesture has already become a swipe. The index
			// is passed as both position and id, while the click path asks the adapter for the id.
			if (pressedIndex < 0 || moved) {
				return;
			}
			dragIndex = pressedIndex;
			if (onItemLongClickListener != null) {
				onItemLongClickListener.onItemLongClick(null, getChildAt(pressedIndex), pressedIndex,
						pressedIndex);
			}
		}
	};

	public DraggableGridViewPager(Context context) {
		this(context, null);
	}

	public DraggableGridViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setColCount(int colCount) {
		this.colCount = Math.max(1, colCount);
		requestLayout();
	}

	public void setRowCount(int rowCount) {
		this.rowCount = Math.max(1, rowCount);
		requestLayout();
	}

	public void setGridGapWidth(int gap) {
		gridGapWidth = gap;
		requestLayout();
	}

	public void setGridGapHeight(int gap) {
		gridGapHeight = gap;
		requestLayout();
	}

	/** Cells are made square, the smaller of their width and height. */
	public void setShowSquare(boolean showSquare) {
		this.showSquare = showSquare;
		requestLayout();
	}

	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		populate();
		// Clamps the current page so a shorter adapter cannot leave the view on a page that no
		// longer exists. For example, page 3 with 9 items at 8 per page becomes page 1.
		setCurrentItem(Math.min(currentItem, getPageCount() - 1));
	}

	public Adapter getAdapter() {
		return adapter;
	}

	public void setOnPageChangeListener(OnPageChangeListener l) {
		onPageChangeListener = l;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
		onItemClickListener = l;
	}

	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener l) {
		onItemLongClickListener = l;
	}

	public void setOnRearrangeListener(OnRearrangeListener l) {
		onRearrangeListener = l;
	}

	private int pageSize() {
		return colCount * rowCount;
	}

	public int getPageCount() {
		int count = getChildCount();
		// Ceiling division with a floor of one: 9 children at 8 per page give (9 + 7) / 8 = 2
		// pages, and no children still give 1.
		return Math.max(1, (count + pageSize() - 1) / pageSize());
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int item) {
		// Clamped to [0, pageCount - 1]. onPageSelected fires only when the page actually changes,
		// but the scroll is always reset.
		int page = Math.max(0, Math.min(item, getPageCount() - 1));
		boolean changed = page != currentItem;
		currentItem = page;
		scrollTo(page * getWidth(), 0);
		if (changed && onPageChangeListener != null) {
			onPageChangeListener.onPageSelected(page);
		}
	}

	private void populate() {
		removeAllViews();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				// Views are always created fresh with no convert view, and every child gets the
				// shared click listener.
				View child = adapter.getView(i, null, this);
				child.setOnClickListener(itemClick);
				addView(child);
			}
		}
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the given sizes whatever the measure mode. With width 1000, no padding, a gap of
		// 10 and 4 columns, each cell is (1000 - 3 * 10) / 4 = 242 wide.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int w = width - getPaddingLeft() - getPaddingRight();
		int h = height - getPaddingTop() - getPaddingBottom();
		cellWidth = Math.max(0, (w - gridGapWidth * (colCount - 1)) / colCount);
		cellHeight = Math.max(0, (h - gridGapHeight * (rowCount - 1)) / rowCount);
		if (showSquare) {
			cellWidth = cellHeight = Math.min(cellWidth, cellHeight);
		}
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
		}
	}

	/** Left and top of cell index, in this view's scrolled coordinates. */
	private int[] cellOrigin(int index) {
		int page = index / pageSize();
		int inPage = index % pageSize();
		int col = inPage % colCount;
		int row = inPage / colCount;
		// Width left over after the cells and gaps is split evenly on both sides: usedW = 4 * 242
		// + 3 * 10 = 998, so the first column starts 1 px in. Index 9 at 8 per page lands on page
		// 1, column 1, at left 1000 + 1 + 252 = 1253.
		int usedW = colCount * cellWidth + (colCount - 1) * gridGapWidth;
		int usedH = rowCount * cellHeight + (rowCount - 1) * gridGapHeight;
		int left = page * getWidth() + getPaddingLeft()
				+ (getWidth() - getPaddingLeft() - getPaddingRight() - usedW) / 2 + col * (cellWidth + gridGapWidth);
		int top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - usedH) / 2
				+ row * (cellHeight + gridGapHeight);
		return new int[] { left, top };
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			int[] o = cellOrigin(i);
			getChildAt(i).layout(o[0], o[1], o[0] + cellWidth, o[1] + cellHeight);
		}
		// Re-applies the page scroll so a size change keeps the current page in view.
		scrollTo(currentItem * getWidth(), 0);
	}

	/** Index of the child under a point given in view coordinates, or -1. */
	private int indexAt(float x, float y) {
		// Only x is shifted by the scroll because paging is horizontal, and only cells on the
		// current page are tested.
		int sx = (int) x + getScrollX();
		for (int i = currentItem * pageSize(); i < Math.min(getChildCount(), (currentItem + 1) * pageSize()); i++) {
			View c = getChildAt(i);
			if (sx >= c.getLeft() && sx < c.getRight() && y >= c.getTop() && y < c.getBottom()) {
				return i;
			}
		}
		return -1;
	}

	/** Children get the taps; the grid takes the gesture over once it moves or after a long press. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		// Returning false lets the child under the finger receive the down and later its click.
		// The long press is armed here.
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			moved = false;
			dragIndex = -1;
			pressedIndex = indexAt(downX, downY);
			handler.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
			return false;
		case MotionEvent.ACTION_MOVE:
			// Once a drag has started, or the finger is past the slop in either direction, the
			// grid takes the rest of the gesture and onTouchEvent handles it.
			if (dragIndex >= 0 || Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
				return true;
			}
			return false;
		default:
			// On up or cancel the pending long press is dropped, and a drag in progress keeps the
			// release for the grid.
			handler.removeCallbacks(longPress);
			return dragIndex >= 0;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Claimed so that later events still arrive when the down hit empty space.
			return true;
		case MotionEvent.ACTION_MOVE:
			// Unless a drag already started, the first move handled here cancels any pending long
			// press and reports scroll state 1.
			if (!moved) {
				moved = true;
				if (dragIndex < 0) {
					handler.removeCallbacks(longPress);
					if (onPageChangeListener != null) {
						onPageChangeListener.onPageScrollStateChanged(1);
					}
				}
			}
			if (dragIndex < 0) {
				// dx is positive when the finger moves left, scrolling toward the next page. The
				// offset is |dx| / width, e.g. 250 / 1000 = 0.25.
				int dx = (int) (downX - ev.getX());
				scrollTo(currentItem * getWidth() + dx, 0);
				if (onPageChangeListener != null && getWidth() > 0) {
					onPageChangeListener.onPageScrolled(currentItem, Math.abs(dx) / (float) getWidth(), Math.abs(dx));
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			handler.removeCallbacks(longPress);
			boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
			if (dragIndex >= 0) {
				int target = indexAt(ev.getX(), ev.getY());
				// A rearrange is reported only on a real up after movement, over a different cell
				// of the current page.
				if (up && moved && target >= 0 && target != dragIndex && onRearrangeListener != null) {
					onRearrangeListener.onRearrange(dragIndex, target);
				}
			} else if (moved) {
				float dx = downX - ev.getX();
				int page = currentItem;
				// A swipe turns one page only if released beyond a fifth of the width, e.g. more
				// than 200 px on a 1000 px view. Cancels and short swipes snap back, and
				// setCurrentItem clamps at the first and last page.
				if (up && Math.abs(dx) > getWidth() / 5f) {
					page += dx > 0 ? 1 : -1;
				}
				setCurrentItem(page);
				scrollTo(currentItem * getWidth(), 0);
				if (onPageChangeListener != null) {
					onPageChangeListener.onPageScrollStateChanged(0);
				}
			}
			// Reset so the next gesture starts with no pressed or dragged item.
			pressedIndex = -1;
			dragIndex = -1;
			return true;
		default:
			return super.onTouchEvent(ev);
		}
	}
}
