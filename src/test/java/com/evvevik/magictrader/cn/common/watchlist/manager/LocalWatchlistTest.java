package com.evvevik.magictrader.cn.common.watchlist.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.evvevik.magictrader.cn.common.dao.MarketSymbol;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.watchlist.dao.LocalWatchlist;
import com.evvevik.magictrader.cn.common.watchlist.dao.WatchlistEntry;
import com.evvevik.magictrader.cn.common.watchlist.dao.WatchlistUpdateResult;
import com.evvevik.magictrader.cn.common.watchlist.types.WatchlistResultCode;
import com.evvevik.magictrader.cn.common.watchlist.types.WatchlistSource;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Local watchlists: kept on the device, in the preferences, with no server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalWatchlistTest {

  private final WatchlistManager2 manager = WatchlistManager2.getInstance();
  private final RecordingWatchlistListener listener = new RecordingWatchlistListener();
  private Context context;

  @Before
  public void setUp() {
    context = RuntimeEnvironment.getApplication();
    AppSettings.getInstance().loadResources(context);
    manager.setLoading(false);
    manager.loadLocalWatchlists(context);
    manager.addListener(listener);
  }

  @After
  public void tearDown() {
    manager.removeListener(listener);
  }

  @Test
  public void theDefaultListIsCreatedFilledAndKeptAcrossARestart() throws Exception {
    manager.initDefaultWatchlist(context);
    assertEquals("created DEFAULT_WATCHLIST", listener.next());
    LocalWatchlist list = manager.getLocalWatchlists().get(0);
    String id = list.getWatchlistId();
    // the instruments of R.array.WATCHLIST_DEFAULTS
    assertTrue(list.containsItem(Market.HKEX, "00700"));
    int defaults = list.getItems().size();

    manager.addInstrument(WatchlistSource.LOCAL, id, Market.HKEX, "1");
    assertEquals("added 1", listener.next());
    manager.saveLocalWatchlists(context);

    manager.loadLocalWatchlists(context);
    assertEquals(1, manager.getLocalWatchlists().size());
    LocalWatchlist restored = manager.getLocalWatchlists().get(0);
    assertEquals(id, restored.getWatchlistId());
    assertEquals(defaults + 1, restored.getItems().size());
    assertEquals("1", restored.getItems().get(defaults).getSymbol());
    assertEquals(defaults, restored.getItems().get(defaults).getAllMarketPos());

    // a second start finds the stored default and creates no other list
    manager.initDefaultWatchlist(context);
    assertEquals(1, manager.getLocalWatchlists().size());
  }

  @Test
  public void addingAndRemovingReportEachInstrumentsOutcome() throws Exception {
    manager.createWatchlist(WatchlistSource.LOCAL, "Mine");
    assertEquals("created Mine", listener.next());
    String id = manager.getLocalWatchlists().get(0).getWatchlistId();

    manager.addInstrument(WatchlistSource.LOCAL, id, Market.HKEX, "00700");
    assertEquals("add failed 00700 DUPLICATE_INSTRUMENT", listener.next());

    manager.updateInstruments(WatchlistSource.LOCAL, id, new ArrayList<>(Arrays.asList(
        new MarketSymbol("00700", Market.HKEX), new MarketSymbol("9", Market.HKEX))));
    WatchlistUpdateResult result = listener.nextUpdate();
    assertEquals(WatchlistResultCode.SUCCESS, result.getItemStatuses().get(new MarketSymbol("00700", Market.HKEX).toKeyString()));
    assertEquals(WatchlistResultCode.INSTRUMENT_NOT_EXIST, result.getItemStatuses().get(new MarketSymbol("9", Market.HKEX).toKeyString()));
    assertFalse(manager.containsInstrument(WatchlistSource.LOCAL, id, Market.HKEX, "00700"));
  }

  @Test
  public void localListsAreNotWrittenWhileTheListsAreKeptOnTheServer() throws Exception {
    manager.createWatchlist(WatchlistSource.LOCAL, "Mine");
    manager.saveLocalWatchlists(context);
    manager.setLoading(true);
    manager.createWatchlist(WatchlistSource.LOCAL, "Other");
    manager.saveLocalWatchlists(context);

    manager.loadLocalWatchlists(context);
    assertEquals(1, manager.getLocalWatchlists().size());
    assertEquals("Mine", manager.getLocalWatchlists().get(0).getName());
  }

  @Test
  public void aReorderFromALaterPlaceKeepsTheMarketsEarlierPositions() throws Exception {
    manager.createWatchlist(WatchlistSource.LOCAL, "Mine");
    assertEquals("created Mine", listener.next());
    // the three Hong Kong defaults, numbered from the start, then again from the third place on
    manager.reorderInstruments(WatchlistSource.LOCAL, Market.HKEX, 0, 0);
    manager.reorderInstruments(WatchlistSource.LOCAL, Market.HKEX, 2, 0);

    ArrayList<Integer> marketPositions = new ArrayList<>();
    for (WatchlistEntry entry : manager.getLocalWatchlists().get(0).getItems()) {
      marketPositions.add(entry.getMarketPos());
    }
    assertEquals(Arrays.asList(0, 1, 2), marketPositions);
  }
}
