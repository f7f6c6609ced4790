package com.evvevik.chart.dispatch2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.graphics.Bitmap;
import com.evvevik.chart.config.holder2.ChartConfigHolder;
import com.evvevik.chart.config2.ChartConfig;
import com.evvevik.chart.listener2.ImageListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import stubserver.ChartImageServer;

/** An image chart request, sent through the request manager to the image server, comes back as a bitmap. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChartRequestManagerTest {

  private ChartImageServer server;
  private final LinkedBlockingQueue<Object[]> images = new LinkedBlockingQueue<>();

  @Before
  public void setUp() throws Exception {
    server = new ChartImageServer(ChartImageServer.DEFAULT_PORT);
    server.start();
    ChartConfigHolder.getInstance().init(new ChartConfig(), (byte) 2, "any.package", 1);
    ImageListenerRegistry.getInstance().register((byte) 7, new ImageListener() {
      @Override
      public void onImageReady(byte kind, byte pageId, String imgKey, Bitmap bitmap) {
        images.add(new Object[] {kind, pageId, imgKey, bitmap});
      }
    });
  }

  @After
  public void tearDown() {
    ImageListenerRegistry.getInstance().unregister((byte) 7);
    server.stop();
  }

  @Test
  public void chartImageOfTheRequestedSizeReachesTheImageListeners() throws Exception {
    for (double close : new double[] {10.0, 10.4, 10.1, 10.8}) {
      server.addClose("700", close);
    }
    HashMap<String, ArrayList<String>> series = new HashMap<>();
    series.put("20", new ArrayList<>(Arrays.asList("14")));

    ChartRequestManager.getInstance().requestChart((byte) 36, (byte) 1, true, "700", (byte) 2, (byte) 2,
        "999", 120, 80, "0", "6", "1", "1", null, false, "108", null, series, "-1", 1f, -1, null);

    Object[] image = images.poll(20, TimeUnit.SECONDS);
    assertNotNull(image);
    assertEquals((byte) 36, image[0]);
    assertEquals((byte) 1, image[1]);
    assertEquals("700", image[2]);
    assertEquals(120, ((Bitmap) image[3]).getWidth());
    assertEquals(80, ((Bitmap) image[3]).getHeight());
  }
}
