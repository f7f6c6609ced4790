/*
 * Receives parsed version results, plus onUpdate when a check throws.
 */
package com.evvevik.observer;

import com.evvevik.update.model.VersionInfo;

public interface VersionListener
{
	public void onParserResult(VersionInfo object);
	public void onUpdate();
}
