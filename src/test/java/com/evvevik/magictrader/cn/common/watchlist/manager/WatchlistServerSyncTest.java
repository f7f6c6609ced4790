package com.evvevik.magictrader.cn.common.watchlist.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evvevik.config4.AppConfig;
import com.evvevik.magictrader.cn.common.dao.MarketSymbol;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.watchlist.dao.RemoteWatchlist;
import com.evvevik.magictrader.cn.common.watchlist.dao.WatchlistEntry;
import com.evvevik.magictrader.cn.common.watchlist.types.WatchlistResultCode;
import com.evvevik.magictrader.cn.common.watchlist.types.WatchlistSource;
import com.evvevik.session5.Session;
import com.evvevik.watchlist.config.app.AppContext;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.WatchlistServer;

/**
 * The lists kept on the server (login flag MT_STOCK_WATCH): WatchlistManager2 for the instruments,
 * WatchlistManager for the tags, against the watchlist stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WatchlistServerSyncTest {

  private final WatchlistManager2 lists = WatchlistManager2.getInstance();
  private final WatchlistManager tags = WatchlistManager.getInstance();
  private final RecordingWatchlistListener listener = new RecordingWatchlistListener();
  private WatchlistServer server;
  private boolean running;

  @Before
  public void setUp() throws Exception {
    startServer(50);
    AppContext.getInstance().init(new AppConfig(), (byte) 2, "test", 1);
    Session.getInstance().setBrokerId(1);
    Session.getInstance().setQuoteServiceUserId("user");
    Session.getInstance().setTgt("ticket");
    AppSettings.getInstance().loadResources(RuntimeEnvironment.getApplication());
    // what MarketDataManager.onStart does for MT_STOCK_WATCH
    lists.setLoading(true);
    lists.addListener(listener);
    tags.addListener(listener);
    loadFromServer();
  }

  @After
  public void tearDown() {
    lists.removeListener(listener);
    tags.removeListener(listener);
    if (running) server.stop();
  }

  private void startServer(int maxItems) throws Exception {
    server = new WatchlistServer(WatchlistServer.DEFAULT_PORT, maxItems, 20);
    server.start();
    running = true;
  }

  private RemoteWatchlist loadFromServer() throws InterruptedException {
    lists.loadBackendWatchlist();
    long end = System.currentTimeMillis() + 10000;
    while (!lists.isBackendLoaded()) {
      if (System.currentTimeMillis() > end) throw new AssertionError("the list did not load");
      Thread.sleep(20);
    }
    return lists.getBackendWatchlists().get(0);
  }

  private ArrayList<String> symbols(RemoteWatchlist list) {
    ArrayList<String> out = new ArrayList<>();
    for (WatchlistEntry e : list.getItems()) out.add(e.getSymbol());
    return out;
  }

  private WatchlistEntry entry(String symbol) {
    for (WatchlistEntry e : lists.getBackendWatchlists().get(0).getItems()) {
      if (e.getSymbol().equals(symbol)) return e;
    }
    throw new AssertionError(symbol + " is not in the list");
  }

  private static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
    long end = System.currentTimeMillis() + 10000;
    while (!condition.call()) {
      if (System.currentTimeMillis() > end) throw new AssertionError("the change did not arrive");
      Thread.sleep(20);
    }
  }

  @Test
  public void instrumentsAddedRemovedAndReorderedAreKeptByTheServer() throws Exception {
    lists.addInstrument(WatchlistSource.BACKEND, "", Market.HKEX, "1");
    assertEquals("added 1", listener.next());
    lists.addInstrument(WatchlistSource.BACKEND, "", Market.HKEX, "2");
    assertEquals("added 2", listener.next());
    lists.addInstrument(WatchlistSource.BACKEND, "", Market.HKEX, "3");
    assertEquals("added 3", listener.next());

    lists.updateInstruments(WatchlistSource.BACKEND, "", new ArrayList<>(Arrays.asList(new MarketSymbol("2", Market.HKEX))));
    assertEquals(WatchlistResultCode.SUCCESS, listener.nextUpdate().getItemStatuses().get(new MarketSymbol("2", Market.HKEX).toKeyString()));
    assertEquals(Arrays.asList("1", "3"), symbols(loadFromServer()));

    // drag 3 above 1, renumber, send the order
    entry("3").setAllMarketPos(-1);
    lists.reorderInstruments(WatchlistSource.BACKEND, Market.HKEX, 0, 0);
    lists.restoreInstruments(WatchlistSource.BACKEND);
    await(() -> symbols(loadFromServer()).equals(Arrays.asList("3", "1")));
    assertEquals(0, entry("3").getAllMarketPos());
    assertEquals(1, entry("1").getAllMarketPos());
  }

  @Test
  public void tagsAndTheTagsOfAnInstrumentAreKeptByTheServer() throws Exception {
    lists.addInstrument(WatchlistSource.BACKEND, "", Market.HKEX, "1");
    assertEquals("added 1", listener.next());
    tags.addSymbol(0, "Banks");
    assertEquals("tag added Banks", listener.next());
    tags.refreshFromServer();
    await(() -> tags.marketBySymbol.containsKey("Banks"));

    tags.addEntry(entry("1"), "Banks");
    await(() -> entry("1").getTags().contains("Banks"));
    loadFromServer();
    assertEquals(Arrays.asList("Banks"), entry("1").getTags());

    tags.removeEntry(entry("1"), "Banks");
    await(() -> entry("1").getTags().isEmpty());
    assertTrue(loadFromServer().getItems().get(0).getTags().isEmpty());

    tags.removeSymbol("Banks");
    assertEquals("tag removed Banks", listener.next());
    assertFalse(tags.getActiveList().contains("Banks"));
  }

  @Test
  public void aRemovedTagsReplyIsHandledOnce() throws Exception {
    tags.refreshFromServer();
    tags.addSymbol(0, "A");
    assertEquals("tag added A", listener.next());
    tags.addSymbol(0, "B");
    assertEquals("tag added B", listener.next());

    tags.removeSymbol("A");
    assertEquals("tag removed A", listener.next());
    tags.removeSymbol("B");
    assertEquals("tag removed B", listener.next());
    Thread.sleep(300);
    assertTrue(listener.events.isEmpty());
  }

  @Test
  public void twoTagsAddedBeforeTheFirstReplyEachKeepTheirOwnId() throws Exception {
    // no reply is handed out until both adds are sent; the tag ids are milliseconds apart
    synchronized (com.evvevik.p.dispatch.EventDispatcher.getInstance()) {
      tags.addSymbol(0, "C");
      Thread.sleep(2);
      tags.addSymbol(0, "D");
    }
    assertEquals(new java.util.HashSet<>(Arrays.asList("tag added C", "tag added D")),
        new java.util.HashSet<>(Arrays.asList(listener.next(), listener.next())));
    ArrayList<String> ids = new ArrayList<>(Arrays.asList(tags.marketBySymbol.get("C"), tags.marketBySymbol.get("D")));

    tags.refreshFromServer();
    await(() -> tags.marketBySymbol.size() == 2);
    assertEquals(Arrays.asList(tags.marketBySymbol.get("C"), tags.marketBySymbol.get("D")), ids);
  }

  @Test
  public void aFullListAndAnUnreachableServerAreReportedToTheScreen() throws Exception {
    server.stop();
    startServer(1);
    loadFromServer();
    lists.addInstrument(WatchlistSource.BACKEND, "", Market.HKEX, "1");
    assertEquals("added 1", listener.next());
    lists.addInstrument(WatchlistSource.BACKEND, "", Market.HKEX, "2");
    assertEquals("add failed 2 WATCHLIST_IS_FULL", listener.next());

    server.stop();
    running = false;
    lists.addInstrument(WatchlistSource.BACKEND, "", Market.HKEX, "3");
    assertEquals("add failed 3 HTTP_ERROR", listener.next());

    // the failed add leaves no reply handler behind to take the next add's reply for its symbol
    startServer(50);
    lists.addInstrument(WatchlistSource.BACKEND, "", Market.HKEX, "4");
    assertEquals("added 4", listener.next());
    assertFalse(symbols(lists.getBackendWatchlists().get(0)).contains("3"));
  }

  @Test
  public void anErrorStatusFromTheServerIsReportedToTheScreen() throws Exception {
    server.stop();
    running = false;
    com.sun.net.httpserver.HttpServer failing = com.sun.net.httpserver.HttpServer.create(
        new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), WatchlistServer.DEFAULT_PORT), 0);
    failing.createContext("/", exchange -> {
      exchange.sendResponseHeaders(500, -1);
      exchange.close();
    });
    failing.start();
    try {
      lists.addInstrument(WatchlistSource.BACKEND, "", Market.HKEX, "1");
      assertEquals("add failed 1 HTTP_ERROR", listener.next());
    } finally {
      failing.stop(0);
    }
  }

  @Test
  public void eachRemovalIsReportedOnceAndAFailedOneLeavesNoHandlerBehind() throws Exception {
    for (String symbol : new String[] {"1", "2", "3"}) {
      lists.addInstrument(WatchlistSource.BACKEND, "", Market.HKEX, symbol);
      assertEquals("added " + symbol, listener.next());
    }
    remove("1");
    assertEquals(WatchlistResultCode.SUCCESS, listener.nextUpdate().getItemStatuses().get(new MarketSymbol("1", Market.HKEX).toKeyString()));
    remove("2");
    assertEquals(WatchlistResultCode.SUCCESS, listener.nextUpdate().getItemStatuses().get(new MarketSymbol("2", Market.HKEX).toKeyString()));
    assertNoMoreUpdates();

    server.stop();
    running = false;
    remove("3");
    assertEquals(WatchlistResultCode.HTTP_ERROR, listener.nextUpdate().getStatus());
    // another request that fails on the way
    tags.refreshFromServer();
    assertNoMoreUpdates();

    startServer(50);
    remove("3");
    assertEquals(WatchlistResultCode.INSTRUMENT_NOT_EXIST, listener.nextUpdate().getItemStatuses().get(new MarketSymbol("3", Market.HKEX).toKeyString()));
    assertNoMoreUpdates();
  }

  private void remove(String symbol) {
    lists.updateInstruments(WatchlistSource.BACKEND, "", new ArrayList<>(Arrays.asList(new MarketSymbol(symbol, Market.HKEX))));
  }

  private void assertNoMoreUpdates() throws InterruptedException {
    Thread.sleep(300);
    assertTrue(listener.updates.isEmpty());
  }
}
