package com.evvevik.magictrader.cn.quote.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.MenuConfig;
import com.evvevik.magictrader.cn.common.enums.MenuId;
import com.evvevik.magictrader.cn.common.enums.PageId;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.quote.fragment.MainMarketSettingFragment;
import com.evvevik.security.hash.sha.Sha256;

import java.util.ArrayList;

import com.evvevik.magictrader.cn.application.MainApplication;

import org.json.JSONArray;
import org.json.JSONObject;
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

    @Test
    public void savedOrderWithAPageThisBuildLacksStillGivesTheMenuAfterLogin() throws Exception {
        ArrayList<PageId> menu = new ArrayList<>(MenuConfig.getInstance().getVisibleItems(MenuId.MAIN_ACTIVITY_MARKET_MENU));
        // the saved after-login order holds the menu's pages and one this build does not know
        JSONArray order = new JSONArray();
        for (PageId page : menu) {
            order.put(page.getEncodedId());
        }
        order.put(Sha256.sha256Hex("1099".getBytes()));
        JSONObject menus = new JSONObject().put(MenuId.MAIN_ACTIVITY_MARKET_MENU.getEncodedId(), order);
        AppSettings.getInstance().setMenuItemOrder(new JSONObject().put(Sha256.sha256Hex("AFTER_LOGIN".getBytes()), menus).toString());
        MenuConfig.getInstance().restore();

        AppSettings.getInstance().setQuoteLoggedIn(true);
        try {
            assertEquals(menu, MenuConfig.getInstance().getVisibleItems(MenuId.MAIN_ACTIVITY_MARKET_MENU));
        } finally {
            AppSettings.getInstance().setQuoteLoggedIn(false);
        }
    }
}
