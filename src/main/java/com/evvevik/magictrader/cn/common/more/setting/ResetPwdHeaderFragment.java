/*
 * Shows the header bar for the reset password page. The title comes from the current screen and
 * the fragment arguments. The back button either returns to the previous page through
 * BackPageStack or, when back navigation is disabled, logs out and rebuilds session state before
 * switching to the landing screen.
 */
package com.evvevik.magictrader.cn.common.more.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.MarketDataManager;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.enums.SettingItem;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.trade.dispatch.TradeDispatcher;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.watchlist.manager.WatchlistManager2;
import com.evvevik.magictrader.cn.common.watchlist.manager.WatchlistManager;

public class ResetPwdHeaderFragment extends BaseFragment implements View.OnClickListener {

    private TextView titleText;
    private ImageView icon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settingResetPwdHeader, container, false);

        initViews(view);

        return view;
    }

    private void initViews(View parent) {
        icon = (ImageView) parent.findViewById(R.id.backButton);
        titleText = (TextView) parent.findViewById(R.id.headerTitle);

        // When getArguments() is null, only the screen picks the title. Screens other than SETTING and MORE
        // keep the layout's own title.
        if (getArguments() != null) {
            if (getParentActivity().getCurrentScreen().equals(ScreenName.SETTING)) {
                // SETTING_TYPE is the enum that GeneralSettingFragment puts in the arguments.
                // Values without a case, such as SETTING_BIND_DEVICE, get the generic setting
                // title.
                SettingItem item = (SettingItem) getArguments().getSerializable("SETTING_TYPE");
                switch (item) {
                    case SETTING_LANG:
                        titleText.setText(R.string.settingLanguage);
                        break;
                    case SETTING_RESET_PWD:
                        titleText.setText(R.string.settingResetPwd);
                        break;
                    case SETTING_SAVE_USERNAME:
                        titleText.setText(R.string.settingSaveUsername);
                        break;
                    case SETTING_NUMBERICE_THEME:
                        titleText.setText(R.string.settingNumericTheme);
                        break;
                    case SETTING_FORCE_RESET_PWD:
                        titleText.setText(R.string.settingForceResetPwd);
                        break;
                    default:
                        titleText.setText(R.string.setting);
                        break;
                }
            } else if (getParentActivity().getCurrentScreen().equals(ScreenName.MORE)) {
                // A missing or empty MORE_PAGE_NAME falls back to the generic "more" title.
                if (!EmptyChecks.isEmpty(getArguments().getString("MORE_PAGE_NAME"))) {
                    titleText.setText(getArguments().getString("MORE_PAGE_NAME"));
                } else {
                    titleText.setText(R.string.more);
                }
            } else if (getParentActivity().getCurrentScreen().equals(ScreenName.LOGIN) || getParentActivity().getCurrentScreen().equals(ScreenName.TWO_FACTOR_AUTHEN_LOGIN)) {
                titleText.setText(R.string.settingForceResetPwd);
            }
        } else {
            if (getParentActivity().getCurrentScreen().equals(ScreenName.SETTING)) {
                titleText.setText(R.string.setting);
            } else if (getParentActivity().getCurrentScreen().equals(ScreenName.MORE)) {
                titleText.setText(R.string.more);
            }
        }
        icon.setOnClickListener(this);
    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.GENERAL_SETTING_RESET_PWD_HEADER;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onChildFragmentSwitch(FragmentId fragment, Bundle input) {

    }

    @Override
    public void registerReceivers() {

    }

    @Override
    public void unregisterReceivers() {

    }

    @Override
    public void onClick(View view) {
        // Only the back icon has this fragment as its click listener, so no other view reaches
        // this method.
        if (view.equals(icon)) {
            if(AppSettings.getInstance().isBackEnabled()){
                // Java evaluates arguments left to right. peekPreviousPage therefore reads the
                // target screen before popPage removes the stack entry and returns its arguments;
                // reversing the calls would switch to the wrong page.
                getParentActivity().switchScreen(BackPageStack.peekPreviousPage(getParentActivity()), BackPageStack.popPage(getParentActivity()));
            } else {
                // No way back: log out and restart from the landing screen
                restartSession();
            }
        }
    }

    /**
     * Logs out, clears the account data of the current trade region, reloads watchlists and restarts market
     * data, all before switching screens so the landing screen starts with fresh state.
     */
    private void restartSession() {
        // Logs out first and then clears the region's account cache, so the watchlists and market
        // data below reload without the old session.
        TradeDispatcher.getInstance().logoutCurrent();

        TradeDispatcher.getInstance().clearAccountCache(AppSettings.getInstance().getTradeRegion());
        WatchlistManager2.getInstance().loadLocalWatchlists(getParentActivity());
        // The loading flag is reset right after the local reload, so the landing screen does not
        // wait on a load that was started by this call.
        WatchlistManager2.getInstance().setLoading(false);

        WatchlistManager.getInstance().loadFromPrefs(getParentActivity());

        MarketDataManager.getInstance().start(getParentActivity(), getResources().getInteger(R.integer.marketDataMode), getString(R.string.marketDataName), getParentActivity().getPackageName());

        Bundle input = BackPageStack.newArguments();

        // getLandingActivity can throw AppException. In that case the watchlist screen is the
        // fallback, with the same fresh arguments.
        try {
            getParentActivity().switchScreen(AppSettings.getInstance().getLandingActivity(), input);
        } catch (AppException e) {
            getParentActivity().switchScreen(ScreenName.WATCHLIST, input);
        }
    }
}
