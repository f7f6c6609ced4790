/*
 * Callback interface that receives a FieldMapXmlHandler through its single onEvent method.
 */
package com.evvevik.net.listener;

import com.evvevik.quote.xml.FieldMapXmlHandler;

public interface OnProfileListener {
	public void onEvent(FieldMapXmlHandler event);
}
