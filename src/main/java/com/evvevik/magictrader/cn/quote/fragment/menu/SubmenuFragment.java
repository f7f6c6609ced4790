/*
 * A market menu list that remembers the chosen submenu page in the host activity's intent, so the
 * choice is replayed on the next resume. Once the menu items load, it pushes the current page onto
 * the back stack and switches to the main setting screen, carrying that choice along. All of this
 * depends on hostActivity, which only the onAttach overloads set, so attaching must come before
 * resume and item clicks.
 */
package com.evvevik.magictrader.cn.quote.fragment.menu;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.enums.MenuId;
import com.evvevik.magictrader.cn.common.enums.PageId;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.fragment.MenuListFragment;
import com.evvevik.magictrader.cn.common.util.BackPageStack;

public class SubmenuFragment extends MenuListFragment
{
    private BaseActivity hostActivity;
    private PageId submenuSetting;

    @Override
    protected MenuId getMenuId()
    {
        return MenuId.MAIN_ACTIVITY_MARKET_MENU;
    }

    @Override
    public void onResume()
    {
        // If a submenu PageId is already stored under ACTIVITY_ARGUMENT, it is fed back through
        // onItemClick to restore the selection. onItemClick then writes the same value back.
        super.onResume();

        // Check submenu menu id
        if (hostActivity.getIntent().getBundleExtra("ACTIVITY_ARGUMENT") != null
                && hostActivity.getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getSerializable("QUOTE_WEBVIEW_BASE_SUBMENU_SETTING") != null)
            onItemClick((PageId) hostActivity.getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getSerializable("QUOTE_WEBVIEW_BASE_SUBMENU_SETTING"));
    }

    @Override
    public void onItemClick(PageId pageId)
    {
        super.onItemClick(pageId);

        // This stays null until an item has been clicked. onMenuItemsLoaded adds it to the
        // outgoing bundle only when it is set.
        submenuSetting = pageId;

        // Creates the ACTIVITY_ARGUMENT bundle when it is absent, so the lookup on the next
        // statement finds one to store into.
        if (hostActivity.getIntent().getBundleExtra("ACTIVITY_ARGUMENT") == null)
            hostActivity.getIntent().putExtra("ACTIVITY_ARGUMENT", new Bundle());

        hostActivity.getIntent().getBundleExtra("ACTIVITY_ARGUMENT").putSerializable("QUOTE_WEBVIEW_BASE_SUBMENU_SETTING", pageId);
    }

    @Override
    protected void onMenuItemsLoaded()
    {
        // The bundle returned by pushCurrentPage records the current page for back navigation, and
        // it also carries the submenu choice to MAIN_SETTING.
        Bundle bundle = BackPageStack.pushCurrentPage(hostActivity);

        if (submenuSetting != null)
        {
            bundle.putSerializable("QUOTE_WEBVIEW_BASE_SUBMENU_SETTING", submenuSetting);
        }

        hostActivity.switchScreen(ScreenName.MAIN_SETTING, bundle);
    }

    @Override
    public void onAttach(Context activity)
    {
        super.onAttach(activity);

        // This overload assigns the host only when the context is a BaseActivity. Otherwise
        // hostActivity stays null.
        if (activity instanceof BaseActivity)
        {
            this.hostActivity = (BaseActivity) activity;
        }
    }
    
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // Below Android M this overload is the one that assigns the host, casting without a check.
        // From M onward the Context overload does the assignment.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            this.hostActivity = (BaseActivity) activity;
        }
    }
}
