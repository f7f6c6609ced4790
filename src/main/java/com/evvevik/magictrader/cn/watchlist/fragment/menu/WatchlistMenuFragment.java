package com.evvevik.magictrader.cn.watchlist.fragment.menu;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.display.MenuConfig;
import com.evvevik.magictrader.cn.common.enums.MenuId;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.fragment.MenuListFragment;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.watchlist.manager.WatchlistManager;

/**
 * Menu fragment for MenuId.WATCHLIST_MENU; attachedActivity is captured in onAttach and used to open
 * screens.
 */
public class WatchlistMenuFragment extends MenuListFragment{
    
    private BaseActivity attachedActivity;
    private Handler handler;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
    }
    
    @Override
    protected MenuId getMenuId() {
        return MenuId.WATCHLIST_MENU;
    }
    
    // Opens the watchlist setting screen
    @Override
    protected void onMenuItemsLoaded() {
        // attachedActivity is null until onAttach, so this must not run before the fragment is attached.
        Bundle b = BackPageStack.pushCurrentPage(attachedActivity);
        attachedActivity.switchScreen(ScreenName.WATCHLIST_SETTING, b);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        this.selectMenuItem(WatchlistManager.getInstance().getCurrentGroup());
        // With one visible item or none, the whole menu container is hidden rather than shown
        // nearly empty.
        if (MenuConfig.getInstance().getVisibleItems(getMenuId()).size() <= 1) {
            getMenuContainer().setVisibility(View.GONE);
        } else {
            getMenuContainer().setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity)
            attachedActivity = (BaseActivity) context;
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // From M on, attachedActivity is left to the Context overload. Below M it is set here with an
        // unchecked cast, which throws ClassCastException for any activity that is not a
        // BaseActivity.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            attachedActivity = (BaseActivity) activity;
        }
    }
}
