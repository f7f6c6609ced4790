/*
 * Shows the header bar for the settings and more pages. The title comes from the current screen,
 * plus either the SETTING_TYPE or the MORE_PAGE_NAME argument. The back button always returns to
 * the previous page recorded in BackPageStack.
 */
package com.evvevik.magictrader.cn.common.more.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.enums.SettingItem;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;

public class SettingHeaderFragment extends BaseFragment implements View.OnClickListener {

    private TextView titleText;
    private ImageView icon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settingHeader, container, false);

        initViews(view);

        return view;
    }

    private void initViews(View parent) {
        icon = (ImageView) parent.findViewById(R.id.backButton);
        titleText = (TextView) parent.findViewById(R.id.headerTitle);

        // Without arguments, only the SETTING and MORE screens set a title. Any other screen keeps
        // the layout's own title.
        if (getArguments() != null) {
            if (getParentActivity().getCurrentScreen().equals(ScreenName.SETTING)) {
                // SETTING_TYPE is put in the arguments by GeneralSettingFragment when a row is
                // tapped.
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
                    // Unlike the reset password header, this header has a bind device title and no
                    // forced reset case, so SETTING_FORCE_RESET_PWD gets the generic title here.
                    case SETTING_BIND_DEVICE:
                        titleText.setText(R.string.settingBindDevice);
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
        return FragmentId.GENERAL_SETTING_HEADER;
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
        if (view.equals(icon)) {
            // Java evaluates arguments left to right, so the previous page is read before popPage
            // removes it from the stack and returns its arguments.
            getParentActivity().switchScreen(BackPageStack.peekPreviousPage(getParentActivity()), BackPageStack.popPage(getParentActivity()));
        }
    }
}
