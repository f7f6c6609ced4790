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
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.enums.PageId;
import com.evvevik.magictrader.cn.news.data.struct.NewsListItem;
import com.evvevik.magictrader.cn.newsmodule.parcelable.NewsInfoParcelable;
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
import stubserver.QuoteXmlServer;
import stubserver.VersionCheckServer;

/** The news list screen lists the headlines of the user's sources, newest first, and opens the tapped one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class NewsListActivityTest {

  private static QuoteLoginServer login;
  private static NewsServer news;
  private static QuoteXmlServer quotes;
  private static VersionCheckServer version;

  @BeforeClass
  public static void startServers() throws Exception {
    login = new QuoteLoginServer(QuoteLoginServer.DEFAULT_PORT);
    login.addUser(1, "MTraderAndroid", "", Arrays.asList("MT_TELETEXT", "MT_NEWS_BUTTON"));
    login.addNewsSource(1, "MTraderAndroid", 1, "Market Desk");
    login.addNewsSource(1, "MTraderAndroid", 2, "Company Filings");
    login.start();
    news = newsServer();
    news.start();
    quotes = new QuoteXmlServer(QuoteXmlServer.DEFAULT_PORT);
    quotes.put("700.HK", "Desp", "TENCENT");
    quotes.start();
    // the app's version check must pass, or the screen takes the network as lost and logs in again
    version = new VersionCheckServer(VersionCheckServer.DEFAULT_PORT);
    version.publish("com.evvevik.cwsi.cn.mtrader.activity", "1.0.0", "market://details", false, "", "20200101000000", "");
    version.start();
  }

  private static NewsServer newsServer() throws Exception {
    NewsServer server = new NewsServer(NewsServer.DEFAULT_PORT);
    for (int i = 0; i < 24; i++) {
      server.addArticle(1 + i % 2, "0", new Date(1709600000000L + i * 60000L), "Headline " + i, "Preview " + i, "<p>" + i + "</p>", i % 6 == 0 ? "700" : "5");
    }
    // Not one of the user's sources: never listed.
    server.addArticle(9, "0", new Date(1709700000000L), "Other desk", "", "<p>x</p>");
    return server;
  }

  @AfterClass
  public static void stopServers() {
    login.stop();
    news.stop();
    quotes.stop();
    version.stop();
  }

  private static void idle(int rounds) throws InterruptedException {
    for (int i = 0; i < rounds; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      Thread.sleep(20);
    }
  }

  private static void logIn() throws InterruptedException {
    Application app = RuntimeEnvironment.getApplication();
    String ticket = Session.getInstance().getTgt();
    MarketDataManager.getInstance().start(app, app.getResources().getInteger(R.integer.channelId), app.getString(R.string.channelName), app.getPackageName());
    for (int i = 0; i < 100 && (!Session.getInstance().isPermissionsLoaded() || Objects.equals(ticket, Session.getInstance().getTgt())); i++) {
      idle(1);
    }
  }

  @Test
  public void allSourcesListPagesInNewestFirstAndOpensTheTappedArticle() throws Exception {
    logIn();
    Application app = RuntimeEnvironment.getApplication();
    Bundle args = BackPageStack.newArguments();
    args.putSerializable("NEWS_MODULE_MENU_ITEM_ID", PageId.NEWS_LIST_ALL);
    NewsListActivity screen = Robolectric.buildActivity(NewsListActivity.class,
        new Intent().putExtra("ACTIVITY_ARGUMENT", args)).setup().get();
    ListView list = null;
    for (int i = 0; i < 100 && (list == null || list.getAdapter().getCount() < 25); i++) {
      idle(1);
      list = screen.findViewById(R.id.lv_news_all_list);
    }

    // A first page of 20, then (the list being short of its end) page 3 of 10: the last 4, and
    // the footer row that says there is no more.
    assertEquals(25, list.getAdapter().getCount());
    assertEquals("Headline 23", ((NewsListItem) list.getAdapter().getItem(0)).getTitle());
    assertEquals("Headline 0", ((NewsListItem) list.getAdapter().getItem(23)).getTitle());
    assertEquals("News", ((TextView) screen.findViewById(R.id.tv_header_selector_item)).getText().toString());
    TextView footer = screen.findViewById(R.id.tv_news_list_footer);
    assertEquals(app.getString(R.string.news_list_load_nomore), footer.getText().toString());
    list.performItemClick(null, 0, 0);
    Intent opened = shadowOf(screen).getNextStartedActivity();
    assertEquals(NewsContentActivity.class.getName(), opened.getComponent().getClassName());
    NewsInfoParcelable info = opened.getBundleExtra("ACTIVITY_ARGUMENT").getParcelable("NEWS_CONTENT_INFO");
    assertEquals("2", info.getSource());
  }

  @Test
  public void aListTheNewsServiceDoesNotAnswerStopsLoading() throws Exception {
    logIn();
    Application app = RuntimeEnvironment.getApplication();
    news.stop();
    Bundle args = BackPageStack.newArguments();
    args.putSerializable("NEWS_MODULE_MENU_ITEM_ID", PageId.NEWS_LIST_ALL);
    ActivityController<NewsListActivity> controller = Robolectric.buildActivity(NewsListActivity.class,
        new Intent().putExtra("ACTIVITY_ARGUMENT", args)).setup();
    try {
      NewsListActivity screen = controller.get();
      TextView footer = screen.findViewById(R.id.tv_news_list_footer);
      for (int i = 0; i < 100 && app.getString(R.string.news_list_loading).contentEquals(footer.getText()); i++) {
        idle(1);
      }

      // the footer leaves "loading" for "no more", as for a failed reply
      assertEquals(app.getString(R.string.news_list_load_nomore), footer.getText().toString());
    } finally {
      controller.pause().stop().destroy();
      news = newsServer();
      news.start();
    }
  }

  @Test
  public void stockNewsNamesTheTypedStockAndListsOnlyTheHeadlinesAboutIt() throws Exception {
    logIn();
    Bundle args = BackPageStack.newArguments();
    args.putSerializable("NEWS_MODULE_MENU_ITEM_ID", PageId.NEWS_LIST_STOCK);
    args.putString("NEWS_MODULE_SYMBOL", "700");
    NewsListActivity screen = Robolectric.buildActivity(NewsListActivity.class,
        new Intent().putExtra("ACTIVITY_ARGUMENT", args)).setup().get();
    ListView list = null;
    TextView name = null;
    for (int i = 0; i < 100 && (list == null || list.getAdapter().getCount() < 5 || name.getText().length() == 0); i++) {
      idle(1);
      list = screen.findViewById(R.id.lv_newsStockList);
      name = screen.findViewById(R.id.tv_newsStockList_desp);
    }

    assertEquals("TENCENT", name.getText().toString());
    assertEquals("700:HK", ((TextView) screen.findViewById(R.id.et_newsStockList_stock)).getText().toString());
    // Headlines 0, 6, 12 and 18 are about 700, newest first, plus the footer row.
    assertEquals(5, list.getAdapter().getCount());
    assertEquals("Headline 18", ((NewsListItem) list.getAdapter().getItem(0)).getTitle());
  }
}
