package com.evvevik.magictrader.cn.newsmodule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.application.MainApplication;
import com.evvevik.magictrader.cn.common.display.MarketDataManager;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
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

/** The news article screen shows the article that the news service keeps under the chosen headline. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class NewsContentActivityTest {

  private static QuoteLoginServer login;
  private static NewsServer news;
  private static String articleId;

  @BeforeClass
  public static void startServers() throws Exception {
    login = new QuoteLoginServer(QuoteLoginServer.DEFAULT_PORT);
    login.addUser(1, "MTraderAndroid", "", Arrays.asList("MT_TELETEXT", "MT_NEWS_BUTTON"));
    login.addNewsSource(1, "MTraderAndroid", 3, "Exchange Wire");
    login.start();
    news = new NewsServer(NewsServer.DEFAULT_PORT);
    news.addArticle(3, "0", new Date(1709600000000L), "Older", "", "<p>old</p>", "5");
    articleId = news.addArticle(3, "0", new Date(1709630000000L), "Results beat forecasts", "Profit up", "<p>Profit rose 12%.</p>", "700");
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

  @Test
  public void theChosenArticleIsShownWithItsTimeAndSource() throws Exception {
    // The quote login that the splash screen starts brings the ticket and the news sources.
    Application app = RuntimeEnvironment.getApplication();
    String ticket = Session.getInstance().getTgt();
    MarketDataManager.getInstance().start(app, app.getResources().getInteger(R.integer.channelId), app.getString(R.string.channelName), app.getPackageName());
    for (int i = 0; i < 100 && (!Session.getInstance().isPermissionsLoaded() || Objects.equals(ticket, Session.getInstance().getTgt())); i++) {
      idle(1);
    }

    NewsInfoParcelable info = new NewsInfoParcelable();
    info.setSource("3");
    info.setGroupId("0");
    info.setNewsId(articleId);
    Bundle args = BackPageStack.newArguments();
    args.putParcelable("NEWS_CONTENT_INFO", info);
    NewsContentActivity screen = Robolectric.buildActivity(NewsContentActivity.class,
        new Intent().putExtra("ACTIVITY_ARGUMENT", args)).setup().get();
    TextView title = screen.findViewById(R.id.tv_news_content_title);
    for (int i = 0; i < 100 && title.getText().length() == 0; i++) {
      idle(1);
    }

    assertEquals("Results beat forecasts", title.getText().toString());
    TextView subtitle = screen.findViewById(R.id.tv_news_content_subtitle);
    assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1709630000000L)) + " | Exchange Wire",
        subtitle.getText().toString());
    String page = shadowOf((WebView) screen.findViewById(R.id.wv_news_content)).getLastLoadDataWithBaseURL().data;
    assertTrue(page, page.endsWith("<body><p>Profit rose 12%.</p>"));
  }

  @Test
  public void closingTheArticleReleasesItsWebView() throws Exception {
    NewsInfoParcelable info = new NewsInfoParcelable();
    info.setSource("3");
    info.setGroupId("0");
    info.setNewsId(articleId);
    Bundle args = BackPageStack.newArguments();
    args.putParcelable("NEWS_CONTENT_INFO", info);
    ActivityController<NewsContentActivity> screen = Robolectric.buildActivity(NewsContentActivity.class,
        new Intent().putExtra("ACTIVITY_ARGUMENT", args)).setup();
    WebView body = screen.get().findViewById(R.id.wv_news_content);

    screen.pause().stop().destroy();

    assertTrue(shadowOf(body).wasDestroyCalled());
  }
}
