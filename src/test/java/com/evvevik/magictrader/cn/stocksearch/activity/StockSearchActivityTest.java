package com.evvevik.magictrader.cn.stocksearch.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.application.MainApplication;
import com.evvevik.magictrader.cn.common.display.MarketDataManager;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.session5.Session;
import java.time.Duration;
import java.util.Arrays;
import java.util.Objects;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import stubserver.QuoteLoginServer;
import stubserver.QuoteXmlServer;
import stubserver.StockSearchServer;

/** Typing a code on the search screen lists the stocks found, and the stocks looked up become its top searches, priced. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class StockSearchActivityTest {

  private static QuoteLoginServer login;
  private static StockSearchServer search;
  private static QuoteXmlServer quotes;

  @BeforeClass
  public static void startServers() throws Exception {
    login = new QuoteLoginServer(QuoteLoginServer.DEFAULT_PORT);
    login.addUser(1, "MTraderAndroid", "", Arrays.asList("MT_TELETEXT"));
    login.start();
    search = new StockSearchServer(StockSearchServer.DEFAULT_PORT);
    search.addInstrument("00700", "HK", "TENCENT", "");
    search.addInstrument("7000", "HK", "SEVEN THOUSAND", "");
    search.addInstrument("5", "HK", "HSBC HOLDINGS", "");
    search.start();
    quotes = new QuoteXmlServer(QuoteXmlServer.DEFAULT_PORT);
    quotes.put("00700.HK", "Desp", "TENCENT");
    quotes.put("00700.HK", "Last", "350.20");
    quotes.start();
  }

  @AfterClass
  public static void stopServers() {
    login.stop();
    search.stop();
    quotes.stop();
  }

  private static void idle(int rounds) throws InterruptedException {
    for (int i = 0; i < rounds; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      Thread.sleep(20);
    }
  }

  private static StockSearchActivity open() {
    return Robolectric.buildActivity(StockSearchActivity.class, new Intent().putExtra("ACTIVITY_ARGUMENT", BackPageStack.newArguments())).setup().get();
  }

  @Test
  public void typedCodeListsTheMatchesAndTheLookedUpStockTopsTheNextSearchScreen() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    String ticket = Session.getInstance().getTgt();
    MarketDataManager.getInstance().start(app, app.getResources().getInteger(R.integer.channelId), app.getString(R.string.channelName), app.getPackageName());
    for (int i = 0; i < 100 && (!Session.getInstance().isPermissionsLoaded() || Objects.equals(ticket, Session.getInstance().getTgt())); i++) {
      idle(1);
    }

    StockSearchActivity screen = open();
    ((EditText) screen.findViewById(R.id.et_stock_search)).setText("700");
    ListView results = null;
    for (int i = 0; i < 100 && (results == null || results.getAdapter().getCount() == 0); i++) {
      idle(1);
      results = screen.findViewById(R.id.search_result_list);
    }
    // 700 and 7000 start with the typed code; 5 does not.
    assertEquals(2, results.getAdapter().getCount());
    // A code nothing starts with leaves the list empty and says so.
    ((EditText) screen.findViewById(R.id.et_stock_search)).setText("999");
    TextView none = screen.findViewById(R.id.no_result_text);
    for (int i = 0; i < 100 && none.getVisibility() != View.VISIBLE; i++) {
      idle(1);
    }
    assertEquals(app.getString(R.string.search_no_result), none.getText().toString());

    StockSearchActivity next = open();
    AutoResizeTextView first = next.findViewById(R.id.auto_text_view_name);
    for (int i = 0; i < 100 && first.getText().length() == 0; i++) {
      idle(1);
    }
    assertEquals("00700.HK", first.getText().toString());
    TextView price = next.findViewById(R.id.text_view_last);
    for (int i = 0; i < 100 && price.getText().length() == 0; i++) {
      idle(1);
    }
    assertEquals("350.200", price.getText().toString());
  }
}
