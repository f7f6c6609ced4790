/*
 * Callback that ImageListenerRegistry invokes with each bitmap and the kind, page id and key
 * passed alongside it.
 */
package com.evvevik.chart.listener2;

import android.graphics.Bitmap;

public interface ImageListener {

	public abstract void onImageReady(byte kind, byte pageId, String imgKey, Bitmap bitmap);
}
