/*
 * Base for the two-factor input screens. Each instance builds a receiver that turns a
 * TWO_BUTTON_DIALOG_RESULT local broadcast into onDialogPositive or onDialogNegative, passing the
 * dialog's byte id. registerReceivers and unregisterReceivers attach and detach that receiver
 * through LocalBroadcastManager for the fragment's activity, and subclasses act on the result
 * using the shared authMethod and callback.
 */
package com.evvevik.magictrader.cn.authen.input;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.evvevik.magictrader.cn.authen.callback.AuthActionListener;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.trade.dao.general.VerificationType;

public abstract class DialogResultFragment extends BaseFragment {

    protected VerificationType authMethod = null;
    protected AuthActionListener callback = null;

    protected BroadcastReceiver resultReceiver = null;
    protected IntentFilter resultFilter = null;

    /**
     * Listens for the result of a two-button dialog
     */
    public DialogResultFragment() {
        super();
        resultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //通过action辨别不同的广播
                String action =  intent.getAction();
                if(action.equals("TWO_BUTTON_DIALOG_RESULT")) {
                    // An OPTION extra of true selects the positive branch, and a missing extra
                    // counts as negative. A missing DIALOG_ID arrives as 0, which matches neither
                    // subclass's check for 101.
                    if(intent.getBooleanExtra("OPTION", false)) {
                        onDialogPositive(intent.getByteExtra("DIALOG_ID", (byte) 0));
                    } else {
                        onDialogNegative(intent.getByteExtra("DIALOG_ID", (byte) 0));
                    }
                }
            }
        };
        resultFilter = new IntentFilter();
        resultFilter.addAction("TWO_BUTTON_DIALOG_RESULT");
    }

    public void setCallback(AuthActionListener callback) {
        this.callback = callback;
    }

    @Override
    public void registerReceivers() {
        // Needs an attached activity. The receiver is the same object built in the constructor, so
        // register and unregister pair up on it.
        LocalBroadcastManager.getInstance(getActivity())
                                    .registerReceiver(resultReceiver, resultFilter);
    }

    @Override
    public void unregisterReceivers() {
        LocalBroadcastManager.getInstance(getActivity())
                .unregisterReceiver(resultReceiver);
    }

    /**
     * Start the resend countdown
     * @param reset <b>true</b> to restart the countdown
     */
    public abstract void startResendCountdown(boolean reset);

    /**
     * When user click the positive button
     */
    public abstract void onDialogPositive(byte id);

    /**
     * When user click the negative button
     */
    public abstract void onDialogNegative(byte id);
}
