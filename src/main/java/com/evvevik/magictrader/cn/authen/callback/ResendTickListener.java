package com.evvevik.magictrader.cn.authen.callback;

/**
 * Callback for the row picked in a PopupListDialog, by its position.
 */
public interface ResendTickListener {

	public void onItemSelected(int position);
}
