/*
 * Turns one-finger drags and flings on a SciChart surface into axis scrolling. onDown decides
 * whether the gesture is accepted, and onScroll scrolls the axes at once through scrollBy. onFling
 * starts an Android Scroller, whose position is read after every surface render, and the step
 * since the previous render is fed back into scrollBy. The scroller exists only between attachTo
 * and detach, and lastX/lastY carry the fling position from one render to the next.
 */
package com.evvevik.nativechart.gesture;

import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.scichart.charting.ClipMode;
import com.scichart.charting.Direction2D;
import com.scichart.charting.modifiers.GestureModifierBase;
import com.scichart.charting.visuals.ISciChartSurface;
import com.scichart.charting.visuals.axes.IAxis;
import com.scichart.charting.visuals.rendering.RenderedMessage;
import com.scichart.core.IServiceContainer;
import com.scichart.core.framework.IUpdateSuspender;

public class ScrollModifier extends GestureModifierBase 
{
	/**
	 * Selects the axes that move: XDirection scrolls only X axes, YDirection only Y axes, and
	 * XyDirection both.
	 */
	private Direction2D direction = Direction2D.XyDirection;
	
	/**
	 * Passed only to X-axis scrolls; Y axes always scroll with ClipMode.None.
	 */
	private ClipMode clipMode = ClipMode.None;
	
	/**
	 * Read only in XDirection, where it rescales the Y axes after each X scroll.
	 */
	private boolean zoomExtentsY = true;
	
	/**
	 * Set on each onDown; onScroll and onFling ignore a gesture that started outside the surface
	 * bounds.
	 */
	private boolean touchAccepted;
	
	private Scroller scroller;
	
	/**
	 * Fling position seen at the previous render, in pixels; the difference to the current
	 * position is the next scroll step.
	 */
	private int lastX;
	
	private int lastY;

	@Override
	public void attachTo(IServiceContainer services) 
	{
		super.attachTo(services);
		// Built here because it needs the parent surface's context; onDown and onFling use it
		// unchecked, so gestures must only arrive while attached.
		this.scroller = new Scroller(getParentSurface().getContext(), new DecelerateInterpolator());
	}

	@Override
	public void detach() 
	{
		super.detach();
		this.scroller = null;
	}

	public final void setDirection(Direction2D direction)
	{
		this.direction = direction;
	}
	
	public final void setClipMode(ClipMode clipMode)
	{
		this.clipMode = clipMode;
	}

	public final void setZoomExtentsY(boolean zoomExtentsY) { this.zoomExtentsY = zoomExtentsY;}

	@Override
	public boolean onDown(MotionEvent motionEvent)
	{
		// A new touch halts any running fling so it stops feeding scroll steps.
		scroller.forceFinished(true);
		
		ISciChartSurface surface = getParentSurface();

		// Deciding  TouchDown
		touchAccepted = surface != null && getOriginalTouchEvent().isInSourceBounds;
		
		return touchAccepted;
	}

	@Override
	public boolean onScroll(MotionEvent startEvent, MotionEvent endEvent, float distanceX, float distanceY) {
		if(touchAccepted) {
			scrollBy(distanceX, distanceY);
			return true;
		}
		
		return false;
	}
	
	private void scrollBy(float distanceX, float distanceY)
	{
		// Suspend updates/invalidate while we process OnScroll event (otherwise think may call invalidate several times i.e. for
		// scroll and zoomExtents. Will get called once at the end when dispose is called. 
		ISciChartSurface surface = getParentSurface();
		IUpdateSuspender updateSuspender = surface.suspendUpdates();
		try
		{
			// Only X axes with the same orientation as the first X axis are scrolled, by distanceX
			// when horizontal and distanceY when vertical. Distances are previous minus current
			// finger position, so they are negated: a 30 px drag to the right gives distanceX -30
			// and scrolls by +30.
			if (direction != Direction2D.YDirection && getXAxis() != null)
			{
				boolean isHorizontal = getXAxis().isHorizontalAxis();
				for (IAxis axis : getXAxes()) {
					
					boolean isXAxisHorizontal = axis.isHorizontalAxis();
					if (isHorizontal == isXAxisHorizontal) {
						axis.scroll(isXAxisHorizontal ? -distanceX : -distanceY, clipMode);
					}
				}
			}

			// If X only direction then zoom extents Y depending on preference 
			if (direction == Direction2D.XDirection) {
				
				if(zoomExtentsY)
					surface.zoomExtentsY();
			}
			else 
			{
				// If Y only or XY direction then scroll YAxis without clipping
				for (IAxis axis : getYAxes())
				{
					// Y axes take the distance without negation.
					boolean isAxisHorizontal = axis.isHorizontalAxis();
					axis.scroll(isAxisHorizontal ? distanceX : distanceY , ClipMode.None);
				}
			}
		}
		finally
		{
			// In finally so updates resume even if a scroll throws.
			updateSuspender.dispose();
		}
	}

	@Override
	public boolean onFling(MotionEvent startEvent, MotionEvent endEvent, float velocityX, float velocityY)
	{
		if(!touchAccepted)
			return false;
		
		// Unbounded limits let the fling run until its velocity decays, starting from the
		// touch-down point.
		scroller.fling(
				 Math.round(startEvent.getX()), 
				 Math.round(startEvent.getY()), 
				 Math.round(velocityX), 
				 Math.round(velocityY), 
				 Integer.MIN_VALUE, 
				 Integer.MAX_VALUE, 
				 Integer.MIN_VALUE, 
				 Integer.MAX_VALUE);
		
		// Primes the scroller so lastX/lastY hold the start point; returns false if the fling is
		// already over.
		if(scroller.computeScrollOffset()) {
			lastX = scroller.getStartX();
			lastY = scroller.getStartY();
			
			return true;
		}
		
		return false;
	}

	@Override
	public void onRenderSurfaceRendered(RenderedMessage message) 
	{
		super.onRenderSurfaceRendered(message);
		
		// Null before attachTo and after detach, when no fling can run.
		if(scroller == null)
			return;
		
		if(scroller.computeScrollOffset()) {
			int currentX = scroller.getCurrX();
			int currentY = scroller.getCurrY();
			
			// The step uses the same previous-minus-current sign as onScroll: lastX 100 and
			// currentX 130 give -30, scrolling X axes by +30. scrollBy ends by resuming updates,
			// which redraws the surface, so the next render advances the fling again until
			// computeScrollOffset returns false.
			scrollBy(lastX - currentX, lastY - currentY);
			
			lastX = currentX;
			lastY = currentY;
		}
	}
	
	/**
	 * Lets callers end a fling; does nothing while detached.
	 */
	public void stopFling() {
		
		if(scroller != null) {
			scroller.forceFinished(true);
		}
	}
}
