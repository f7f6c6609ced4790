/*
 * Callback interface that ChartListenerRegistry invokes for start, progress and completion events.
 */
package com.evvevik.chart.listener2;

public interface ChartListener {

	public abstract void onStart();

	public abstract void onProgress(int progress);

	public abstract void onComplete();
}
