package com.evvevik.magictrader.cn.trade.activity;

import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.display.AppSettings;

public abstract class BaseTradeActivity extends BaseActivity{
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// This runs on every resume, so coming back to any trade screen after the session is no
		// longer valid calls onSessionInvalid.
		if ( !AppSettings.getInstance().isSessionValid() ){
			logout();
		}
	}
}
