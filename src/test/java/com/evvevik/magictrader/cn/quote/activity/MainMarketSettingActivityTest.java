package com.evvevik.magictrader.cn.quote.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evvevik.magictrader.cn.common.display.MenuConfig;
import com.evvevik.magictrader.cn.common.enums.MenuId;
import com.evvevik.magictrader.cn.common.enums.PageId;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.quote.fragment.MainMarketSettingFragment;

import java.util.ArrayList;

import com.evvevik.magictrader.cn.application.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The market-menu settings screen: a market dragged to another place keeps that place in the menu. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class MainMarketSettingActivityTest {

    @Test
    public void draggedMarketKeepsItsNewPlace() {
        ArrayList<PageId> before = new ArrayList<>(MenuConfig.getInstance().getVisibleItems(MenuId.MAIN_ACTIVITY_MARKET_MENU));
        assertTrue(before.size() > 1);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainMarketSettingActivity.class)
                .putExtra("ACTIVITY_ARGUMENT", BackPageStack.newArguments());
        ActivityController<MainMarketSettingActivity> controller =
                Robolectric.buildActivity(MainMarketSettingActivity.class, intent).setup();
        MainMarketSettingFragment fragment = (MainMarketSettingFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag(MainMarketSettingFragment.class.getName());

        fragment.drop(0, 1);
        controller.pause();

        ArrayList<PageId> after = MenuConfig.getInstance().getVisibleItems(MenuId.MAIN_ACTIVITY_MARKET_MENU);
        assertEquals(before.get(1), after.get(0));
        assertEquals(before.get(0), after.get(1));
    }
}
