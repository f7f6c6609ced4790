/*
 * A ViewPager that ignores touch input, so pages change only through calls such as setCurrentItem.
 * It can also size its own height to one chosen child view.
 */
package com.evvevik.magictrader.cn.common.view.tab;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DynamicViewPager extends ViewPager {
	
	private View measureTarget;
    private int minHeight = 0;

	public DynamicViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

	@Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (measureTarget == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			
		} else {
			// The target is measured with an unbounded height to get its natural size, and the
			// larger of that and minHeight is forced as an exact height; for example, minHeight
			// 300 and a target of 250 yield 300.
			int height = minHeight;
			measureTarget.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int measuredHeight = measureTarget.getMeasuredHeight();
			if (measuredHeight > height) {
				height = measuredHeight;
			}
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}
	
	public void setMeasureTarget(View target) {
		measureTarget = target;
		requestLayout();
	}
	
	public void setMinHeight(int minHeight) {
		this.minHeight = minHeight;
	}

}
