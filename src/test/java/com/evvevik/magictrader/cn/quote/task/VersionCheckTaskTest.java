package com.evvevik.magictrader.cn.quote.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.evvevik.magictrader.cn.quote.obj.WebViewVersionCheckRequest;
import com.evvevik.magictrader.cn.quote.parcelable.WebViewVersionCheckResponse;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.WebViewVersionServer;

/** The web-view version check posts the session and page version and broadcasts the reply (or an error). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VersionCheckTaskTest {

    private WebViewVersionServer server;
    private final List<Intent> received = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            received.add(intent);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new WebViewVersionServer(WebViewVersionServer.DEFAULT_PORT);
        server.publish("com.evvevik.cwsi.cn.mtrader.activity", "4_0_0_5", "http://127.0.0.1:18599/quote");
        server.start();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .registerReceiver(receiver, new IntentFilter("QUOTE_WEBVIEW_VERSION_CHECK"));
    }

    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(receiver);
        server.stop();
    }

    private Intent check(String appName, String webviewVersion) {
        new VersionCheckTask(RuntimeEnvironment.getApplication(),
                new WebViewVersionCheckRequest(236, "demo", "TGT-1", appName, "19", webviewVersion)).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        return received.get(0);
    }

    @Test
    public void replyOfTheServerIsBroadcast() {
        Intent intent = check("com.evvevik.cwsi.cn.mtrader.activity", "4_0_0_0");
        assertFalse(intent.getBooleanExtra("ERROR", false));
        WebViewVersionCheckResponse response = intent.getParcelableExtra("QUOTE_WEBVIEW_VERSION_CHECK_RESPONSE");
        assertTrue(response.isSuccess());
        assertFalse(response.isUseLocal());
        assertEquals("http://127.0.0.1:18599/quote", response.getBaseUrl());
    }

    @Test
    public void bundledPagesOfTheCurrentVersionAreUsedLocally() {
        WebViewVersionCheckResponse response = check("com.evvevik.cwsi.cn.mtrader.activity", "4_0_0_5")
                .getParcelableExtra("QUOTE_WEBVIEW_VERSION_CHECK_RESPONSE");
        assertTrue(response.isUseLocal());
    }

    @Test
    public void unknownApplicationGetsNoBaseAddress() {
        WebViewVersionCheckResponse response = check("other.app", "4_0_0_0")
                .getParcelableExtra("QUOTE_WEBVIEW_VERSION_CHECK_RESPONSE");
        assertFalse(response.isSuccess());
        assertNull(response.getBaseUrl());
    }

    @Test
    public void unreachableServerIsBroadcastAsError() {
        server.stop();
        Intent intent = check("com.evvevik.cwsi.cn.mtrader.activity", "4_0_0_0");
        assertTrue(intent.getBooleanExtra("ERROR", false));
        assertNull(intent.getParcelableExtra("QUOTE_WEBVIEW_VERSION_CHECK_RESPONSE"));
    }
}
