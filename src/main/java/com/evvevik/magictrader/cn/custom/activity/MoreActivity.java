/*
 * Shows the settings area as a header frame and a content frame, starting with MoreFragment under
 * a SettingHeaderFragment. switchFragment looks up the fragment class for a FragmentId in
 * ScreenRegistry's map, creates it by reflection and places it in the content frame. It then
 * always puts a fresh SettingHeaderFragment in the header with the same argument bundle. Nothing
 * is listened for on start or stop.
 */
package com.evvevik.magictrader.cn.custom.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.display.ScreenRegistry;
import com.evvevik.magictrader.cn.common.more.setting.MoreFragment;
import com.evvevik.magictrader.cn.common.more.setting.SettingHeaderFragment;

public class MoreActivity extends BaseActivity
{
    private FrameLayout headerFrame = null;
    private FrameLayout contentFrame = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);

        // The frames are looked up after setContentView and must exist before initFragments reads
        // their ids.
        headerFrame = (FrameLayout)findViewById(R.id.fl_more_header);
        contentFrame = (FrameLayout)findViewById(R.id.fl_more_content);

        initFragments();
    }

    private void initFragments()
    {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        fragmentTransaction.replace(contentFrame.getId(), new MoreFragment(), MoreFragment.class.getName());
        fragmentTransaction.replace(headerFrame.getId(), new SettingHeaderFragment(), SettingHeaderFragment.class.getName());
        fragmentTransaction.commit();
    }

    @Override
    protected void switchFragment(FragmentId fragmentId, Bundle argument)
    {
        FragmentTransaction fragmentTransaction =getSupportFragmentManager().beginTransaction();

        try
        {
            Class<? extends Fragment> aClass = ScreenRegistry.getInstance().getFragmentMap().get(fragmentId);
            // newInstance needs an accessible no-argument constructor. If it throws, the trace is
            // printed and the content frame keeps its fragment, while the header is still replaced
            // and committed.
            Fragment fragment = aClass.newInstance();
            fragment.setArguments(argument);
            fragmentTransaction.replace(contentFrame.getId(), fragment, aClass.getName());
        }
        catch(InstantiationException e)
        {
            e.printStackTrace();
        }
        catch(IllegalAccessException e)
        {
            e.printStackTrace();
        }

        SettingHeaderFragment settingHeaderFragment = new SettingHeaderFragment();
        // The header and the new content fragment receive the same Bundle object.
        settingHeaderFragment.setArguments(argument);
        fragmentTransaction.replace(headerFrame.getId(), settingHeaderFragment, SettingHeaderFragment.class.getName());

        fragmentTransaction.commit();
    }

    @Override
    protected void onStartListening()
    {
        // do nothing here
    }

    @Override
    protected void onStopListening()
    {
        // do nothing here
    }

    @Override
    public ScreenName getScreenName()
    {
        return ScreenName.MORE;
    }

    @Override
    protected int[] getToolbarIds()
    {
        // A new array is built on each call.
        return new int[]{
                R.attr.attr_theme_background_setting_item
        };
    }
}
