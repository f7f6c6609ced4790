/*
 * Hosts the trading login screen as three fragment frames (header, content and footer).
 * switchFragment swaps the header and content, and each new LoginFragment is seeded from the
 * launching intent's ACTIVITY_ARGUMENT bundle. While listening, it connects TradeDispatcher to the
 * configured trade region and turns LOGIN_PAGE_SWITCH_ACTIVITY local broadcasts into switchPage
 * calls. Back navigation first registers a MarketDataManager listener and starts a default-user
 * login through the current loginFragment, and so does switchPage when Session's getTgt value is
 * empty; the screen is left only when that login reports done. The loginFragment field is the
 * state those paths share, so it must be set before either runs.
 */
package com.evvevik.magictrader.cn.custom.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.session5.Session;
import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.MarketDataManager;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.enums.SettingItem;
import com.evvevik.magictrader.cn.common.fragment.BottomMenuFragment;
import com.evvevik.magictrader.cn.common.more.setting.ResetPwdHeaderFragment;
import com.evvevik.magictrader.cn.common.more.setting.ResetPasswordFragment;
import com.evvevik.magictrader.cn.common.trade.dispatch.TradeDispatcher;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.custom.fragment.HeaderTradeLoginTitleFragment;
import com.evvevik.magictrader.cn.custom.fragment.LoginFragment;
import com.evvevik.magictrader.cn.custom.fragment.OpenAccountFragment;

public class LoginActivity extends BaseActivity
{
    /**
     * Returned unchanged by getToolbarIds.
     */
    private final static int[] themeAttrs = {R.attr.attr_theme_button_login_visible_icon,
            R.attr.TAB_SELECTED,
            R.attr.TAB_UNSELECTED,
            R.attr.attr_theme_button_login_invisible_icon,
            R.attr.attr_theme_background_menu_on,
            R.attr.attr_theme_background_menu_off};

    /**
     * Set in initFragments during onCreate and replaced by the TRADE_LOGIN case of switchFragment;
     * onBackPressed and switchPage call into it without a null check, so they rely on onCreate
     * having run.
     */
    private LoginFragment loginFragment = null;

    /**
     * Built once in initReceiver and registered with LocalBroadcastManager, so only broadcasts
     * sent inside this app process reach it.
     */
    private BroadcastReceiver receiver = null;
    private IntentFilter filter = null;

    /**
     * These four fields are filled by ButterKnife.bind in onCreate through
     * LoginActivity_ViewBinding and stay null before that.
     */
    @BindView(R.id.ll_login_page_activity)
    LinearLayout llLoginPageActivity;
    @BindView(R.id.fl_login_header)
    FrameLayout flLoginHeader;
    @BindView(R.id.fl_login_content)
    FrameLayout flLoginContent;
    @BindView(R.id.fl_login_footer_frame)
    FrameLayout flLoginFooterFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binding must come before initFragments, which reads the frame ids from the bound views.
        ButterKnife.bind(this);

        initFragments();
        // The receiver is only built here. It receives broadcasts only between onStartListening and
        // onStopListening.
        initReceiver();

    }


    private void initFragments()
    {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        //header
        fragmentTransaction.replace(flLoginHeader.getId(), new HeaderTradeLoginTitleFragment(), HeaderTradeLoginTitleFragment.class.getName());

        //middle
        loginFragment = new LoginFragment();
        Bundle arg = new Bundle();
        // The launching intent must carry an ACTIVITY_ARGUMENT bundle; absent keys inside it fall
        // back to an empty quote number, broker position 0 and a null market.
        arg.putString("DETAILSQUOTE_NUM",getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getString("DETAILSQUOTE_NUM",""));
        arg.putSerializable("DETAILSQUOTE_MAKRET",(Market)getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getSerializable("DETAILSQUOTE_MAKRET"));
        arg.putInt("BROKER_IDS_POS", getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getInt("BROKER_IDS_POS",0));
        loginFragment.setArguments(arg);
        fragmentTransaction.replace(flLoginContent.getId(), loginFragment, LoginFragment.class.getName());

        //footer
        fragmentTransaction.replace(flLoginFooterFrame.getId(), new BottomMenuFragment(), BottomMenuFragment.class.getName());
        // One commit applies all three replacements together; the footer is placed only here,
        // since switchFragment never touches it.
        fragmentTransaction.commit();
    }


    private void initReceiver()
    {
        filter = new IntentFilter();
        filter.addAction("LOGIN_PAGE_SWITCH_ACTIVITY");
        receiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // Checks the action even though the filter admits only this one.
                if(intent.getAction().equals("LOGIN_PAGE_SWITCH_ACTIVITY"))
                {
                    // The target screen travels as a ScreenName serializable under ACTIVITY_ID.
                    ScreenName screenName = (ScreenName)intent.getSerializableExtra("ACTIVITY_ID");
                    LoginActivity.this.switchPage(screenName);
                }
            }
        };
    }


    @Override
    protected void onStartListening()
    {
        // The connect call runs on every start of listening, before the receiver is registered.
        TradeDispatcher.getInstance().connect(AppSettings.getInstance().getTradeRegion());

        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    @Override
    protected void onStopListening()
    {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    protected void switchFragment(FragmentId fragmentId, Bundle argument)
    {
        FragmentTransaction fragmentTransaction =getSupportFragmentManager().beginTransaction();

        // Only the three listed ids change the frames; any other FragmentId commits an empty
        // transaction and leaves the screen as it is.
        switch(fragmentId)
        {
            case TRADE_LOGIN:
                fragmentTransaction.replace(flLoginHeader.getId(), new HeaderTradeLoginTitleFragment(), HeaderTradeLoginTitleFragment.class.getName());

                // The field now holds this fragment, so onBackPressed and switchPage act on it.
                loginFragment = new LoginFragment();
                // The caller's argument is written into here, so it must not be null.
                // BROKER_IDS_POS comes from that argument, for example a bundle holding
                // BROKER_IDS_POS 2 as BrokerListAdapter builds it, rather than from the launch
                // intent. The quote number and market are copied from the intent as in
                // initFragments.
                argument.putString("DETAILSQUOTE_NUM",getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getString("DETAILSQUOTE_NUM",""));
                argument.putSerializable("DETAILSQUOTE_MAKRET",(Market)getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getSerializable("DETAILSQUOTE_MAKRET"));
                loginFragment.setArguments(argument);
                fragmentTransaction.replace(flLoginContent.getId(), loginFragment, LoginFragment.class.getName());
                break;
            case TRADE_OPEN_ACCOUNT:
                fragmentTransaction.replace(flLoginHeader.getId(), new HeaderTradeLoginTitleFragment(), HeaderTradeLoginTitleFragment.class.getName());
                // The open-account content gets no arguments; only the header is reset alongside
                // it.
                fragmentTransaction.replace(flLoginContent.getId(), new OpenAccountFragment(), OpenAccountFragment.class.getName());
                break;

            case GENERAL_SETTING_RESET_PWD:
                // The passed argument is discarded. pushCurrentPage records this page on the back
                // stack and supplies the bundle, which goes only to the header, while
                // ResetPasswordFragment gets no arguments.
                argument = BackPageStack.pushCurrentPage(this);

                argument.putSerializable("SETTING_TYPE", SettingItem.SETTING_RESET_PWD);

                ResetPwdHeaderFragment resetPwdHeaderFragment = new ResetPwdHeaderFragment();
                resetPwdHeaderFragment.setArguments(argument);
                fragmentTransaction.replace(flLoginHeader.getId(), resetPwdHeaderFragment, ResetPwdHeaderFragment.class.getName());
                fragmentTransaction.replace(flLoginContent.getId(), new ResetPasswordFragment(), ResetPasswordFragment.class.getName());

                break;

        }

        fragmentTransaction.commit();
    }


    @Override
    public ScreenName getScreenName()
    {
        return ScreenName.LOGIN;
    }

    @Override
    protected int[] getToolbarIds()
    {
        // The same static array is returned on every call, so callers share one instance.
        return themeAttrs;
    }

    @Override
    public void onBackPressed()
    {
        LoginActivity activity = this;

        // The login fragment's receivers are unregistered, so only the listener below hears the
        // outcome of the default-user quote login that follows.
        loginFragment.unregisterReceivers();
        // Each callback clears the listener first, so a later login result cannot reach this
        // listener again.
        MarketDataManager.StatusListener listener = new MarketDataManager.StatusListener()
        {
            @Override
            public void onQuoteLoginError(int errorCode)
            {
                MarketDataManager.getInstance().clearListener();
            }

            @Override
            public void onFailed()
            {
                MarketDataManager.getInstance().clearListener();
            }

            @Override
            public void onQuoteLoginDone()
            {
                // Only onQuoteLoginDone leaves for MAIN, carrying the back pages, and finishes this
                // screen. After an index change or a failure the user stays here.
                MarketDataManager.getInstance().clearListener();

                Bundle bundle = BackPageStack.copyBackPages(activity);

                activity.switchScreen(ScreenName.MAIN, bundle);
                activity.finish();
            }
        };
        // Set before the login starts so the outcome of that login reaches it.
        MarketDataManager.getInstance().setListener(listener);

        loginFragment.loginWithDefaultUser();
    }

    /**
     * Goes to screenName. With an empty getTgt value it repeats the default-user login flow of
     * onBackPressed and leaves only on success, finishing this activity; otherwise it switches at
     * once and this activity is not finished.
     */
    public void switchPage(ScreenName screenName)
    {
        if(EmptyChecks.isEmpty(Session.getInstance().getTgt()))
        {
            LoginActivity activity = this;

            loginFragment.unregisterReceivers();
            MarketDataManager.StatusListener listener = new MarketDataManager.StatusListener()
            {
                @Override
                public void onQuoteLoginError(int errorCode)
                {
                    MarketDataManager.getInstance().clearListener();
                }

                @Override
                public void onFailed()
                {
                    MarketDataManager.getInstance().clearListener();
                }

                @Override
                public void onQuoteLoginDone()
                {
                    MarketDataManager.getInstance().clearListener();

                    Bundle bundle = BackPageStack.copyBackPages(activity);

                    // screenName is captured from the parameter, so the destination is fixed when
                    // switchPage is called.
                    activity.switchScreen(screenName, bundle);
                    activity.finish();
                }
            };
            MarketDataManager.getInstance().setListener(listener);

            loginFragment.loginWithDefaultUser();
        }
        else {
            switchScreen(screenName, BackPageStack.copyBackPages(this));
        }
    }
}
