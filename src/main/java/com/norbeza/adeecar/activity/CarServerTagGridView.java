/*
 * GridView that reports its full content height, so it shows every cell inside a scrolling parent
 * instead of scrolling itself.
 */
package com.norbeza.adeecar.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的GridView,显示全部车服分类
 */
public class CarServerTagGridView extends GridView {

	public CarServerTagGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A huge AT_MOST size lets all rows be measured. Shifting by 2 keeps the value clear of
		// the two top bits MeasureSpec uses for the mode.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
