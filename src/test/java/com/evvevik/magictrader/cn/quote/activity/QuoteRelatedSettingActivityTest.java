package com.evvevik.magictrader.cn.quote.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.dao.ColumnVisibility;
import com.evvevik.magictrader.cn.common.enums.PreferenceKey;
import com.evvevik.magictrader.cn.common.util.TabItemStore;
import com.evvevik.magictrader.cn.quote.fragment.QuoteRelatedSettingFragment;

import java.util.ArrayList;

import com.evvevik.magictrader.cn.application.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The related-tab settings screen: hiding and reordering the tabs of a tab bar, kept when the screen is left. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class QuoteRelatedSettingActivityTest {

    @Test
    public void hiddenAndMovedTabsAreSavedForTheirTabBar() {
        PreferenceKey key = PreferenceKey.QUOTE_RELATED_TAB_BAR_ITEM_LIST_STOCK;
        ArrayList<ColumnVisibility> before = TabItemStore.getSavedItems(RuntimeEnvironment.getApplication(), key);

        Bundle args = new Bundle();
        args.putSerializable("QUOTE_RELATED_TAB_BAR_SHARED_PREF_KEY", key);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuoteRelatedSettingActivity.class)
                .putExtra("ACTIVITY_ARGUMENT", args);
        ActivityController<QuoteRelatedSettingActivity> controller =
                Robolectric.buildActivity(QuoteRelatedSettingActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();

        QuoteRelatedSettingFragment fragment = (QuoteRelatedSettingFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag(QuoteRelatedSettingFragment.class.getName());
        ListView list = (ListView) controller.get().findViewById(R.id.lv_quote_related_setting_list);
        assertEquals(before.size(), list.getAdapter().getCount());

        // The eye of the first row hides that tab; then the first tab is dragged to the third place.
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_related_visibility).performClick();
        fragment.drop(0, 2);
        controller.pause();

        ArrayList<ColumnVisibility> after = TabItemStore.getSavedItems(RuntimeEnvironment.getApplication(), key);
        assertEquals(before.size(), after.size());
        assertEquals(before.get(1).getColumn(), after.get(0).getColumn());
        assertEquals(before.get(2).getColumn(), after.get(1).getColumn());
        assertEquals(before.get(0).getColumn(), after.get(2).getColumn());
        assertFalse(after.get(2).isVisible());
    }
}
