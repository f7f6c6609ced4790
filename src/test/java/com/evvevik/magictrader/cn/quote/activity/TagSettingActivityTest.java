package com.evvevik.magictrader.cn.quote.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.watchlist.dao.LocalWatchlist;
import com.evvevik.magictrader.cn.common.watchlist.dao.WatchlistEntry;
import com.evvevik.magictrader.cn.common.watchlist.manager.WatchlistManager2;
import com.evvevik.session5.Session;

import java.util.Arrays;

import com.evvevik.magictrader.cn.application.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.QuoteXmlServer;

/** The tag screen of a watchlist stock: tags typed in and removed are written to the entry on Done. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class TagSettingActivityTest {

    private static WatchlistEntry entryOf(String symbol) {
        for (LocalWatchlist list : WatchlistManager2.getInstance().getLocalWatchlists()) {
            for (WatchlistEntry entry : list.getItems()) {
                if (entry.getSymbol().equals(symbol)) {
                    return entry;
                }
            }
        }
        return null;
    }

    @Test
    public void typedAndRemovedTagsAreAppliedOnDone() throws Exception {
        QuoteXmlServer quotes = new QuoteXmlServer(QuoteXmlServer.DEFAULT_PORT);
        quotes.put("00005.HK", "Desp", "HSBC");
        quotes.put("00005.HK", "StockType", "S");
        quotes.start();
        Session.getInstance().setBrokerId(1);
        Session.getInstance().setQuoteServiceUserId("demo");
        Session.getInstance().setTgt("TGT-1");
        try {
            run();
        } finally {
            quotes.stop();
        }
    }

    private void run() throws Exception {
        for (LocalWatchlist list : WatchlistManager2.getInstance().getLocalWatchlists()) {
            list.addItem(Market.HKEX, "00005");
        }
        entryOf("00005").getTags().add("Bank");

        Bundle args = BackPageStack.pushPage(BackPageStack.newArguments(), ScreenName.SNAPSHOT_DETAIL_QUOTE);
        args.putString("DETAILSQUOTE_NUM", "00005");
        args.putSerializable("DETAILSQUOTE_MAKRET", Market.HKEX);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagSettingActivity.class).putExtra("ACTIVITY_ARGUMENT", args);
        ActivityController<TagSettingActivity> controller = Robolectric.buildActivity(TagSettingActivity.class, intent).setup();
        TagSettingActivity activity = controller.get();
        TextView name = (TextView) activity.findViewById(R.id.tv_tag_setting_name);
        for (int i = 0; i < 100 && name.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("HSBC", name.getText().toString());

        EditText custom = (EditText) activity.findViewById(R.id.et_tag_setting_custom_tag);
        custom.setText("Tech");
        custom.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The chips of the current tags: the market chip, "Bank", then the typed "Tech".
        ViewGroup current = (ViewGroup) activity.findViewById(R.id.fl_tag_setting_current);
        assertEquals(3, current.getChildCount());
        current.getChildAt(1).findViewById(R.id.iv_tag_remove).performClick();

        activity.findViewById(R.id.tv_tag_setting_header_done_label).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("Tech"), entryOf("00005").getTags());
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertNotNull(back);
        assertEquals(SnapshotDetailQuoteActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("00005", back.getBundleExtra("ACTIVITY_ARGUMENT").getString("DETAILSQUOTE_NUM"));
    }

    @Test
    public void aPickedFrequentTagIsStagedOnlyOnce() throws Exception {
        for (LocalWatchlist list : WatchlistManager2.getInstance().getLocalWatchlists()) {
            list.addItem(Market.HKEX, "00005");
        }
        Bundle args = BackPageStack.pushPage(BackPageStack.newArguments(), ScreenName.SNAPSHOT_DETAIL_QUOTE);
        args.putString("DETAILSQUOTE_NUM", "00005");
        args.putSerializable("DETAILSQUOTE_MAKRET", Market.HKEX);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagSettingActivity.class).putExtra("ACTIVITY_ARGUMENT", args);
        TagSettingActivity activity = Robolectric.buildActivity(TagSettingActivity.class, intent).setup().get();

        EditText custom = (EditText) activity.findViewById(R.id.et_tag_setting_custom_tag);
        custom.setText("Tech");
        custom.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // "Tech" is now selected and listed first among the frequent tags; a tap on it adds nothing.
        ViewGroup frequent = (ViewGroup) activity.findViewById(R.id.fl_tag_setting_frequent);
        assertEquals("Tech", ((TextView) frequent.getChildAt(0).findViewById(R.id.tv_tag_name)).getText().toString());
        frequent.getChildAt(0).performClick();

        // The chips of the current tags: the market chip and "Tech".
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.fl_tag_setting_current)).getChildCount());
    }
}
