package com.evvevik.p.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evvevik.config4.AppConfig;
import com.evvevik.p.b.b.parser.StockDescriptionParser;
import com.evvevik.p.b.b.parser.StockListParser;
import com.evvevik.p.b.b.parser.StockMapParser;
import com.evvevik.p.b.b.parser.StockTagParser;
import com.evvevik.p.b.b.parser.TagIdStatusParser;
import com.evvevik.p.b.b.parser.TagListParser;
import com.evvevik.p.b.b.parser.TagStatusParser;
import com.evvevik.p.b.session.Item;
import com.evvevik.p.b.session.Session;
import com.evvevik.p.listener.ProgressListener;
import com.evvevik.watchlist.config.app.AppContext;
import com.evvevik.watchlist.service.visitor.StockDescriptionVisitor;
import com.evvevik.watchlist.service.visitor.StockListVisitor;
import com.evvevik.watchlist.service.visitor.StockMapVisitor;
import com.evvevik.watchlist.service.visitor.StockTagVisitor;
import com.evvevik.watchlist.service.visitor.TagIdStatusVisitor;
import com.evvevik.watchlist.service.visitor.TagListVisitor;
import com.evvevik.watchlist.service.visitor.TagStatusVisitor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.WatchlistServer;

/**
 * RequestSender -> PostTask -> parser -> EventDispatcher against the watchlist stand-in: each
 * request code comes back as the parser that its listeners wait for, and reaches them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WatchlistRequestChainTest {

  private WatchlistServer server;
  private boolean running;

  @Before
  public void setUp() throws Exception {
    server = new WatchlistServer(WatchlistServer.DEFAULT_PORT, 50, 20);
    server.start();
    running = true;
    AppContext.getInstance().init(new AppConfig(), (byte) 2, "test", 1);
  }

  @After
  public void tearDown() {
    if (running) server.stop();
  }

  private static <T> T take(BlockingQueue<T> queue) throws InterruptedException {
    T value = queue.poll(10, TimeUnit.SECONDS);
    if (value == null) throw new AssertionError("no reply reached the listener");
    return value;
  }

  private static Session stock(String symbol, String market, int pos, String... tagIds) {
    Session s = new Session();
    s.setName(symbol);
    s.setCode(market);
    s.setTotal(pos);
    s.putCount(market.toLowerCase(), pos);
    for (String id : tagIds) {
      Item tag = new Item();
      tag.setCode(id);
      s.getItems().add(tag);
    }
    return s;
  }

  @Test
  public void tagRequestsReachTheirOwnListeners() throws Exception {
    EventDispatcher d = EventDispatcher.getInstance();
    BlockingQueue<TagStatusParser> added = new ArrayBlockingQueue<>(4);
    BlockingQueue<TagListParser> listed = new ArrayBlockingQueue<>(4);
    BlockingQueue<TagIdStatusParser> deleted = new ArrayBlockingQueue<>(4);
    TagStatusVisitor onAdd = added::add;
    TagListVisitor onList = listed::add;
    TagIdStatusVisitor onDelete = deleted::add;
    d.addTagStatusVisitor(onAdd);
    d.addTagListVisitor(onList);
    d.addTagIdStatusVisitor(onDelete);
    try {
      RequestSender.getInstance().sendSymbols("1", "user", "tgt", new ArrayList<>(Arrays.asList("Banks")));
      TagStatusParser add = take(added);
      assertTrue(add.isSuccess());
      String tagId = add.getResultsByTag().keySet().iterator().next();
      assertTrue(add.getResultsByTag().get(tagId).isSuccess());

      RequestSender.getInstance().sendLogout("1", "user", "tgt");
      TagListParser list = take(listed);
      assertEquals(1, list.getTags().size());
      assertEquals("Banks", list.getTags().get(0).getLabel());
      assertEquals(tagId, list.getTags().get(0).getCode());

      RequestSender.getInstance().sendTickers("1", "user", "tgt", new ArrayList<>(Arrays.asList(tagId)));
      assertTrue(take(deleted).getResultsByTag().get(tagId).isSuccess());
      RequestSender.getInstance().sendTickers("1", "user", "tgt", new ArrayList<>(Arrays.asList(tagId)));
      assertEquals("2002", take(deleted).getResultsByTag().get(tagId).getMeta());
    } finally {
      d.removeTagStatusVisitor(onAdd);
      d.removeTagListVisitor(onList);
      d.removeTagIdStatusVisitor(onDelete);
    }
  }

  @Test
  public void watchlistRequestsKeepTheServersListAndItsOrder() throws Exception {
    EventDispatcher d = EventDispatcher.getInstance();
    BlockingQueue<StockDescriptionParser> added = new ArrayBlockingQueue<>(4);
    BlockingQueue<StockMapParser> moved = new ArrayBlockingQueue<>(4);
    BlockingQueue<StockListParser> lists = new ArrayBlockingQueue<>(4);
    BlockingQueue<StockTagParser> tagged = new ArrayBlockingQueue<>(4);
    BlockingQueue<TagStatusParser> tags = new ArrayBlockingQueue<>(4);
    StockDescriptionVisitor onAdd = added::add;
    StockMapVisitor onMove = moved::add;
    StockListVisitor onList = lists::add;
    StockTagVisitor onTag = tagged::add;
    TagStatusVisitor onNewTag = tags::add;
    d.addStockDescriptionVisitor(onAdd);
    d.addStockMapVisitor(onMove);
    d.addStockListVisitor(onList);
    d.addStockTagVisitor(onTag);
    d.addTagStatusVisitor(onNewTag);
    try {
      RequestSender sender = RequestSender.getInstance();
      sender.sendOrders("1", "user", "tgt", new ArrayList<>(Arrays.asList(stock("700", "HK", 0))));
      assertTrue(take(added).getResultsBySymbol().get("HK|700").isSuccess());
      sender.sendOrders("1", "user", "tgt", new ArrayList<>(Arrays.asList(stock("5", "HK", 1))));
      assertEquals(1, take(added).getStocks().get(0).getAllCount());
      sender.sendOrders("1", "user", "tgt", new ArrayList<>(Arrays.asList(stock("5", "HK", 2))));
      assertEquals("1000", take(added).getResultsBySymbol().get("HK|5").getMeta());
      sender.sendSymbols("1", "user", "tgt", new ArrayList<>(Arrays.asList("Tech")));
      String tagId = take(tags).getResultsByTag().keySet().iterator().next();
      sender.sendCancels("1", "user", "tgt", new ArrayList<>(Arrays.asList(stock("700", "HK", 0, tagId))));
      assertTrue(take(tagged).getResultsBySymbol().get("HK|700").isSuccess());
      // update_watchlist swaps the two positions; get_watchlist returns them in the new order
      sender.sendPositions("1", "user", "tgt", new ArrayList<>(Arrays.asList(stock("700", "HK", 1), stock("5", "HK", 0))));
      assertTrue(take(moved).getResultsBySymbol().get("HK|700").isSuccess());
      sender.sendLogin("1", "user", "tgt");
      StockListParser list = take(lists);
      assertEquals(2, list.getStocks().size());
      assertEquals("5", list.getStocks().get(0).getName());
      assertEquals("700", list.getStocks().get(1).getName());
      assertEquals(1, list.getStocks().get(1).getAllCount());
      assertEquals("Tech", list.getStocks().get(1).getItems().iterator().next().getLabel());
      assertTrue(list.getStocks().get(0).getItems().isEmpty());
    } finally {
      d.removeStockDescriptionVisitor(onAdd);
      d.removeStockMapVisitor(onMove);
      d.removeStockListVisitor(onList);
      d.removeStockTagVisitor(onTag);
      d.removeTagStatusVisitor(onNewTag);
    }
  }

  @Test
  public void anUnreachableServerIsReportedAsAnIoFailureOfThatRequest() throws Exception {
    server.stop();
    running = false;
    BlockingQueue<int[]> progress = new ArrayBlockingQueue<>(4);
    ProgressListener listener = (code, status) -> progress.add(new int[] {code, status});
    ProgressDispatcher.getInstance().addListener((byte) 101, listener);
    try {
      RequestSender.getInstance().sendLogin("1", "user", "tgt");
      int[] p = take(progress);
      assertEquals(111001, p[0]);
      assertEquals(100001, p[1]);
    } finally {
      ProgressDispatcher.getInstance().removeListener((byte) 101);
    }
  }
}
