package com.obtetix.demo.medoch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A GridView that takes the full height of its rows, for use inside a scrolling form. GridView
 * counts every row at its first cell's height, so each row is measured here at its tallest cell.
 */
public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a very large size lets GridView size itself to its content. The >>2 keeps
		// the size clear of the two mode bits of a MeasureSpec.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
		ListAdapter adapter = getAdapter();
		int columns = getNumColumns();
		// With no adapter, or no column count yet, the height from super is kept.
		if (adapter == null || columns < 1)
			return;
		int cellWidth = MeasureSpec.makeMeasureSpec(getColumnWidth(), MeasureSpec.EXACTLY);
		int height = getListPaddingTop() + getListPaddingBottom();
		for (int first = 0; first < adapter.getCount(); first += columns) {
			int rowHeight = 0;
			for (int i = first; i < Math.min(first + columns, adapter.getCount()); i++) {
				// Cells already on screen are measured in place instead of being inflated again.
				int shown = i - getFirstVisiblePosition();// cells already laid out are not made again
				View cell = shown >= 0 && shown < getChildCount() ? getChildAt(shown) : adapter.getView(i, null, this);
				// Width is fixed to the column and height is left unbounded, so each cell reports
				// its natural height.
				cell.measure(cellWidth, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				rowHeight = Math.max(rowHeight, cell.getMeasuredHeight());
			}
			// Spacing goes only between rows. With rows of 40, 60 and 50 px, spacing 8 and no
			// padding, the height is 40 + 68 + 58 = 166.
			height += rowHeight + (first > 0 ? getVerticalSpacing() : 0);
		}
		setMeasuredDimension(getMeasuredWidth(), height);
	}
}
