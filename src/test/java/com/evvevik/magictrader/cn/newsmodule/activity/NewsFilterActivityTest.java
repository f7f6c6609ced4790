package com.evvevik.magictrader.cn.newsmodule.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.application.MainApplication;
import com.evvevik.magictrader.cn.common.display.MarketDataManager;
import com.evvevik.magictrader.cn.common.enums.PageId;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.news.data.struct.NewsListItem;
import com.evvevik.session5.Session;
import java.time.Duration;
import java.util.Arrays;
import java.util.Objects;
import java.util.Date;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import stubserver.NewsServer;
import stubserver.QuoteLoginServer;

/** The sources ticked on the news filter screen are the ones the "my news" list asks for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class NewsFilterActivityTest {

  private static QuoteLoginServer login;
  private static NewsServer news;

  @BeforeClass
  public static void startServers() throws Exception {
    login = new QuoteLoginServer(QuoteLoginServer.DEFAULT_PORT);
    login.addUser(1, "MTraderAndroid", "", Arrays.asList("MT_TELETEXT", "MT_NEWS_BUTTON"));
    login.addNewsSource(1, "MTraderAndroid", 1, "Market Desk");
    login.addNewsSource(1, "MTraderAndroid", 2, "Company Filings");
    login.start();
    news = new NewsServer(NewsServer.DEFAULT_PORT);
    for (int i = 0; i < 6; i++) {
      news.addArticle(1 + i % 2, "0", new Date(1709600000000L + i * 60000L), "Headline " + i, "", "<p>" + i + "</p>");
    }
    news.start();
  }

  @AfterClass
  public static void stopServers() {
    login.stop();
    news.stop();
  }

  private static void idle(int rounds) throws InterruptedException {
    for (int i = 0; i < rounds; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      Thread.sleep(20);
    }
  }

  private static Application logIn() throws InterruptedException {
    Application app = RuntimeEnvironment.getApplication();
    String ticket = Session.getInstance().getTgt();
    MarketDataManager.getInstance().start(app, app.getResources().getInteger(R.integer.channelId), app.getString(R.string.channelName), app.getPackageName());
    for (int i = 0; i < 100 && (!Session.getInstance().isPermissionsLoaded() || Objects.equals(ticket, Session.getInstance().getTgt())); i++) {
      idle(1);
    }
    return app;
  }

  private static NewsListActivity openMyNews() {
    Bundle args = BackPageStack.newArguments();
    args.putSerializable("NEWS_MODULE_MENU_ITEM_ID", PageId.NEWS_LIST_CUSTOM);
    return Robolectric.buildActivity(NewsListActivity.class, new Intent().putExtra("ACTIVITY_ARGUMENT", args)).setup().get();
  }

  @Test
  public void tickedSourceIsSavedAndOnlyItsHeadlinesAreListed() throws Exception {
    Application app = logIn();

    ActivityController<NewsFilterActivity> filter = Robolectric.buildActivity(NewsFilterActivity.class,
        new Intent().putExtra("ACTIVITY_ARGUMENT", BackPageStack.newArguments())).setup();
    ListView sources = filter.get().findViewById(R.id.lv_news_filter);
    sources.layout(0, 0, 480, 2000);
    // Row 1 is "Company Filings" (source 2), in the session's order.
    assertEquals("Company Filings", ((TextView) sources.getChildAt(1).findViewById(R.id.source_name)).getText().toString());
    sources.getChildAt(1).findViewById(R.id.source_check_icon).performClick();
    filter.pause();

    NewsListActivity screen = openMyNews();
    ListView list = null;
    for (int i = 0; i < 100 && (list == null || list.getAdapter().getCount() < 4); i++) {
      idle(1);
      list = screen.findViewById(R.id.lv_news_custom_list);
    }

    assertEquals(app.getString(R.string.news_filter_source_label) + "Company Filings",
        ((TextView) screen.findViewById(R.id.tv_news_custom_list_filter_source_label)).getText().toString());
    // Headlines 5, 3 and 1 are source 2's, plus the footer row.
    assertEquals(4, list.getAdapter().getCount());
    assertEquals("Headline 5", ((NewsListItem) list.getAdapter().getItem(0)).getTitle());
    assertEquals("2", ((NewsListItem) list.getAdapter().getItem(2)).getSource());
  }

  @Test
  public void withNoSourceTickedMyNewsSaysThereIsNone() throws Exception {
    Application app = logIn();

    NewsListActivity screen = openMyNews();
    idle(10);

    ListView list = screen.findViewById(R.id.lv_news_custom_list);
    assertEquals(1, list.getAdapter().getCount());
    assertEquals(app.getString(R.string.news_no_result_text), ((TextView) screen.findViewById(R.id.tv_progress_label)).getText().toString());
  }
}
