/*
 * Customizes the two-factor login screen for one trade region setup. It names the screen
 * TWO_FACTOR_AUTHEN_LOGIN and sends login retries and failures through the TradeDispatcher
 * singleton, always for the region AppSettings holds at the moment of the call.
 */
package com.evvevik.magictrader.cn.authen.activity;

import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.trade.dao.general.VerificationType;
import com.evvevik.magictrader.cn.common.trade.dispatch.TradeDispatcher;

public class IAsiaTwoFactorAuthenActivity extends TwoFactorAuthenActivity {

    @Override
    public ScreenName getScreenName() {
        return ScreenName.TWO_FACTOR_AUTHEN_LOGIN;
    }

    @Override
    protected void onLoginRetry() {
        // A retry cancels the two-factor step for the current trade region.
        TradeDispatcher.getInstance().cancelTfa(AppSettings.getInstance().getTradeRegion());
    }


    @Override
    protected void handleLoginFailureWithMessage(VerificationType authMethod, String loginMessage) {
        // A failure that carries a message asks the dispatcher to run verification again with the
        // same method and message, passing null as the last argument.
        TradeDispatcher.getInstance().requestTfaVerification(AppSettings.getInstance().getTradeRegion(), authMethod, loginMessage, null);
    }

    /**
     * A failure without a message triggers no dispatcher request here.
     */
    @Override
    protected void handleLoginFailure(VerificationType authMethod) {

    }
}
