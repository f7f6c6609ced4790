/*
 * Callback that receives the WelcomeParser when the entry is ready.
 */
package com.evvevik.magictrader.cn.common.listener2;

import com.evvevik.magictrader.cn.common.parser.page.WelcomeParser;

public interface EntryListener {

    void onEntryReady(WelcomeParser parser);

}
