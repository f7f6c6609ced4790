package com.evvevik.magictrader.cn.news.data.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import com.evvevik.magictrader.cn.news.data.callbacks.ContentCallback;
import com.evvevik.magictrader.cn.news.data.callbacks.ListsCallback;
import com.evvevik.magictrader.cn.news.data.msg.response.NewsContentResponse;
import com.evvevik.magictrader.cn.news.data.msg.response.NewsListsResponse;
import com.evvevik.magictrader.cn.news.data.msg.response.NewsResponse;
import com.evvevik.magictrader.cn.news.data.struct.NewsListItem;
import java.util.Date;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import stubserver.NewsServer;

/** Headlines and articles asked through the executor come back from the news service to the callbacks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewsRequestExecutorTest {

  private NewsServer server;
  private final LinkedBlockingQueue<NewsResponse<NewsListsResponse>> lists = new LinkedBlockingQueue<>();
  private final LinkedBlockingQueue<NewsResponse<NewsContentResponse>> contents = new LinkedBlockingQueue<>();
  private final ListsCallback listsCallback = lists::add;
  private final ContentCallback contentCallback = contents::add;

  @Before
  public void setUp() throws Exception {
    server = new NewsServer(NewsServer.DEFAULT_PORT);
    server.start();
    NewsDispatcher.getInstance().addListsCallback(listsCallback);
    NewsDispatcher.getInstance().addContentCallback(contentCallback);
  }

  @After
  public void tearDown() {
    NewsDispatcher.getInstance().removeListsCallback(listsCallback);
    NewsDispatcher.getInstance().removeContentCallback(contentCallback);
    server.stop();
  }

  private NewsListsResponse page(String sources, String symbol, int page, int size) throws InterruptedException {
    NewsRequestExecutor.getInstance().fetchLists("236", "user1", "tgt-abc", "", "LIST", "en",
        sources, "0", symbol, String.valueOf(size), page, size);
    NewsResponse<NewsListsResponse> reply = lists.poll(20, TimeUnit.SECONDS);
    assertEquals(1, reply.getStatus());
    assertEquals("LIST", reply.getResponses().get(0).getMeta());
    return reply.getResponses().get(0).getData();
  }

  @Test
  public void pagesOfTheAskedSourcesAreNewestFirstAndAnArticleOpensById() throws Exception {
    String firstId = null;
    for (int i = 0; i < 25; i++) {
      String id = server.addArticle(1 + i % 3, "0", new Date(1700000000000L + i * 60000L), "Headline " + i, "Preview " + i, "<p>Body " + i + "</p>", i % 5 == 0 ? "700" : "5");
      firstId = firstId == null ? id : firstId;
    }

    // Sources 1 and 2 hold 17 of the 25; the first page of 10 starts with the newest (24 is source 1).
    NewsListsResponse first = page("1,2", "", 1, 10);
    assertEquals(17, first.getPageInfo().getRecord());
    assertEquals(2, first.getPageInfo().getTotal());
    assertEquals(10, first.getNewsListItemArrayList().size());
    NewsListItem newest = first.getNewsListItemArrayList().get(0);
    assertEquals("Headline 24", newest.getTitle());
    assertEquals("1", newest.getSource());
    assertEquals(7, page("1,2", "", 2, 10).getNewsListItemArrayList().size());
    // Only the articles about 700 (0, 5, 10, 15, 20) of sources 1 and 2 (0, 10, 15).
    assertEquals(3, page("1,2", "00700", 1, 20).getPageInfo().getRecord());

    NewsRequestExecutor.getInstance().fetchContent("236", "user1", "tgt-abc", "", "", "en", "1", "0", firstId, true);
    NewsResponse<NewsContentResponse> article = contents.poll(20, TimeUnit.SECONDS);
    assertEquals(1, article.getResponses().get(0).getStatus());
    assertNotNull(article.getResponses().get(0).getData().getNewsContentItem());
    assertEquals("<p>Body 0</p>", article.getResponses().get(0).getData().getNewsContentItem().getContent());
    assertEquals("Headline 0", article.getResponses().get(0).getData().getNewsContentItem().getTitle());
  }
}
