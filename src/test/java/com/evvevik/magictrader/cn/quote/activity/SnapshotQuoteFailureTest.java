package com.evvevik.magictrader.cn.quote.activity;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;

import com.evvevik.cwsi.cn.mtrader.activity.R;

import com.evvevik.magictrader.cn.application.MainApplication;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.session5.Session;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubserver.VersionCheckServer;

/**
 * Rule: when the snapshot quote service cannot be reached, the detail and index screens stop their
 * pull-to-refresh spinner and loading indicator (the fetch failure reaches them through
 * events.ListenerHub).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class SnapshotQuoteFailureTest {

    private ActivityController<? extends android.app.Activity> controller;

    @After
    public void closeScreen() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
        AppState.getInstance().getPendingRequests().remove(Market.HKEX);
    }

    private void refreshEndsWithoutAReply(Class<? extends android.app.Activity> screen, String fragmentTag, String code) throws Exception {
        // the app's version check passes, so the screen does not go into a reconnect
        VersionCheckServer version = new VersionCheckServer(VersionCheckServer.DEFAULT_PORT);
        version.publish("com.evvevik.cwsi.cn.mtrader.activity", "1.0.0", "market://details", false, "", "20200101000000", "");
        version.start();
        Session.getInstance().setBrokerId(1);
        Session.getInstance().setQuoteServiceUserId("demo");
        Session.getInstance().setTgt("TGT-1");
        AppState.getInstance().getPendingRequests().put(Market.HKEX, QuoteFeedType.DELAY_SNAPSHOT);
        try {
            Bundle args = BackPageStack.pushPage(BackPageStack.newArguments(), ScreenName.WATCHLIST);
            args.putString("DETAILSQUOTE_NUM", code);
            args.putSerializable("DETAILSQUOTE_MAKRET", Market.HKEX);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("ACTIVITY_ARGUMENT", args);
            controller = Robolectric.buildActivity(screen, intent).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // the user pulls to refresh: the spinner turns until the reply, or the failure, comes
            Fragment quoteScreen = ((FragmentActivity) controller.get()).getSupportFragmentManager().findFragmentByTag(fragmentTag);
            SwipeRefreshLayout spinner = (SwipeRefreshLayout) controller.get().findViewById(R.id.srl_swiperefresh);
            spinner.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) quoteScreen).onRefresh();
            for (int i = 0; i < 200 && spinner.isRefreshing(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            assertFalse(spinner.isRefreshing());
        } finally {
            closeScreen();
            version.stop();
        }
    }

    @Test
    public void detailScreenStopsRefreshingWhenTheQuoteServiceIsDown() throws Exception {
        refreshEndsWithoutAReply(SnapshotDetailQuoteActivity.class, "com.evvevik.magictrader.cn.quote.fragment.SnapshotDetailQuoteFragment", "5");
    }

    @Test
    public void indexScreenStopsRefreshingWhenTheQuoteServiceIsDown() throws Exception {
        refreshEndsWithoutAReply(SnapshotIndexQuoteActivity.class, "com.evvevik.magictrader.cn.quote.fragment.SnapshotIndexQuoteFragment", "HSI");
    }
}
