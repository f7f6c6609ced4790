package com.evvevik.magictrader.cn.common.watchlist.manager;

import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.watchlist.callback.WatchlistEventListener;
import com.evvevik.magictrader.cn.common.watchlist.callback.WatchlistItemListener;
import com.evvevik.magictrader.cn.common.watchlist.dao.WatchlistUpdateResult;
import com.evvevik.magictrader.cn.common.watchlist.types.WatchlistResultCode;
import com.evvevik.magictrader.cn.common.watchlist.types.WatchlistSource;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Records what WatchlistManager2 and WatchlistManager report, one line per callback. */
class RecordingWatchlistListener implements WatchlistEventListener, WatchlistItemListener {

  final BlockingQueue<String> events = new LinkedBlockingQueue<>();
  final BlockingQueue<WatchlistUpdateResult> updates = new LinkedBlockingQueue<>();

  String next() throws InterruptedException {
    String e = events.poll(10, TimeUnit.SECONDS);
    if (e == null) throw new AssertionError("no callback arrived");
    return e;
  }

  WatchlistUpdateResult nextUpdate() throws InterruptedException {
    WatchlistUpdateResult r = updates.poll(10, TimeUnit.SECONDS);
    if (r == null) throw new AssertionError("no update result arrived");
    return r;
  }

  @Override
  public void onWatchlistLoaded(WatchlistSource type, String name, WatchlistUpdateResult result) {
    updates.add(result);
  }

  @Override
  public void onItemAddResult(WatchlistSource type, String id, Market market, String symbol, WatchlistResultCode result) {
    events.add("add failed " + symbol + " " + result);
  }

  @Override
  public void onItemAddResultLegacy(WatchlistSource type, String id, Market market, String symbol, WatchlistResultCode result) {
    events.add("remove failed " + symbol + " " + result);
  }

  @Override
  public void onItemRemoved(WatchlistSource type, String id, Market market, String symbol) {
    events.add("added " + symbol);
  }

  @Override
  public void onItemRemovedLegacy(WatchlistSource type, String id, Market market, String symbol) {
    events.add("removed " + symbol);
  }

  @Override
  public void onWatchlistRemoved(WatchlistSource type, String id) {
    events.add("created " + id);
  }

  @Override
  public void onWatchlistOperationResult(WatchlistSource type, String id, WatchlistResultCode result) {
    events.add("list failed " + id + " " + result);
  }

  @Override
  public void onItemAdded(String tag, String tagId) {
    events.add("tag added " + tag);
  }

  @Override
  public void onItemRemoved(String tag, String tagId) {
    events.add("tag removed " + tag);
  }
}
