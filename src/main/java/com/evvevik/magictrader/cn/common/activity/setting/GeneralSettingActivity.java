/*
 * Settings screen built from two containers, a header and a content area, each filled by fragment
 * transactions. onCreate inflates the layout, finds both containers and installs the general
 * setting and header fragments. switchFragment swaps both containers together in one transaction
 * for the detail, reset-password or bind-device page, and passes the caller's bundle as arguments.
 * The activity also reports its screen name and toolbar attribute ids to the base class, and its
 * start and stop listening hooks do nothing.
 */
package com.evvevik.magictrader.cn.common.activity.setting;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.activity.StreamingActivity;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.more.setting.BindDeviceFragment;
import com.evvevik.magictrader.cn.common.more.setting.ResetPwdHeaderFragment;
import com.evvevik.magictrader.cn.common.more.setting.SettingHeaderFragment;
import com.evvevik.magictrader.cn.common.more.setting.GeneralSettingFragment;
import com.evvevik.magictrader.cn.common.more.setting.ResetPasswordFragment;
import com.evvevik.magictrader.cn.common.more.setting.SettingDetailFragment;

public class GeneralSettingActivity extends StreamingActivity {
    /**
     * Eight theme attribute ids, in this order, returned unchanged by getToolbarIds.
     */
    private static final int[] DRAWABLE_IDS = {
        R.attr.general_setting_drawable_primary, 
        R.attr.general_setting_drawable_primary_alt,
        R.attr.general_setting_drawable_secondary,
        R.attr.general_setting_drawable_secondary_alt,
        R.attr.activeRowBackground,
        R.attr.activeRowText,
        R.attr.inactiveRowBackground,
        R.attr.inactiveRowText,
    };
    
    private FrameLayout headerContainer;
    private FrameLayout contentContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_setting);
        
        headerContainer = (FrameLayout) findViewById(R.id.header_container);
        contentContainer = (FrameLayout) findViewById(R.id.content_container);
        // Runs on every create, recreation included; replace rather than add means fragments
        // restored into these containers are swapped for new ones.
        addInitialFragments();
    }
    
    private void addInitialFragments() {
        // Both containers change in one transaction, so header and content are committed together.
        final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();   
        fragmentTransaction.replace(contentContainer.getId(), new GeneralSettingFragment(), GeneralSettingFragment.class.getName());
        fragmentTransaction.replace(headerContainer.getId(), new SettingHeaderFragment(), SettingHeaderFragment.class.getName());
        fragmentTransaction.commit();
    }
    
    @Override
    protected void switchFragment(FragmentId fragmentId, Bundle bundle) {
        // Unlisted ids fall to default and leave both containers unchanged.
        switch (fragmentId) {
        case GENERAL_SETTING_DETAIL:
            final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();   
            SettingDetailFragment settingDetailFragment = new SettingDetailFragment();
            // The same bundle instance is given to both the content and the header fragment.
            settingDetailFragment.setArguments(bundle);
            fragmentTransaction.replace(contentContainer.getId(), settingDetailFragment, SettingDetailFragment.class.getName());
            SettingHeaderFragment settingHeaderFragment = new SettingHeaderFragment();
            settingHeaderFragment.setArguments(bundle);
            fragmentTransaction.replace(headerContainer.getId(), settingHeaderFragment, SettingHeaderFragment.class.getName());
            fragmentTransaction.commit();
            break;
        case GENERAL_SETTING_RESET_PWD:
            // Unlike the other cases, setArguments is called on the header only, not on
            // ResetPasswordFragment. Every header here, ResetPwdHeaderFragment included, carries
            // the SettingHeaderFragment tag.
            final FragmentTransaction fragmentTransaction1 = getSupportFragmentManager().beginTransaction();
            ResetPasswordFragment settingResetPasswordFragment = new ResetPasswordFragment();
            fragmentTransaction1.replace(contentContainer.getId(), settingResetPasswordFragment, ResetPasswordFragment.class.getName());
            ResetPwdHeaderFragment resetPwdHeaderFragment = new ResetPwdHeaderFragment();
            resetPwdHeaderFragment.setArguments(bundle);
            fragmentTransaction1.replace(headerContainer.getId(), resetPwdHeaderFragment, SettingHeaderFragment.class.getName());
            fragmentTransaction1.commit();
            break;
        // Same as the detail case apart from the content fragment: BindDeviceFragment with the
        // shared bundle and a SettingHeaderFragment header.
        case GENERAL_SETTING_BIND_DEVICE:
            final FragmentTransaction fragmentTransaction2 = getSupportFragmentManager().beginTransaction();   
            BindDeviceFragment bindDeviceFragment = new BindDeviceFragment();
            bindDeviceFragment.setArguments(bundle);
            fragmentTransaction2.replace(contentContainer.getId(), bindDeviceFragment, BindDeviceFragment.class.getName());
            SettingHeaderFragment settingBindHeaderFragment = new SettingHeaderFragment();
            settingBindHeaderFragment.setArguments(bundle);
            fragmentTransaction2.replace(headerContainer.getId(), settingBindHeaderFragment, SettingHeaderFragment.class.getName());
            fragmentTransaction2.commit();
            break;
        default:
            break;
        }
    }

    @Override
    public ScreenName getScreenName() {
        return ScreenName.SETTING;
    }

    @Override
    protected int[] getToolbarIds() {
        return DRAWABLE_IDS;
    }

    /**
     * Left empty, so this screen starts and stops no listening of its own when these hooks are
     * called.
     */
    @Override
    protected void onStartListening() {

    }

    @Override
    protected void onStopListening() {
        
    }
    
}
