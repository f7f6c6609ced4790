/*
 * Callback that receives the current progress and maximum length from the progress dispatcher.
 */
package com.evvevik.p.listener;

public interface ProgressListener {
	public void onProgress(int progress, int maxLength);
}
