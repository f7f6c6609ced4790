package com.evvevik.magictrader.cn.trade.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.trade.callback.RecordResultListener;
import com.evvevik.magictrader.cn.common.trade.dao.general.SessionState;
import com.evvevik.magictrader.cn.common.trade.dispatch.ErrorMessages;
import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.trade.fragment.TodayOrderFragment;
import com.evvevik.magictrader.cn.trade.fragment.TradeMainFragment;
import com.evvevik.magictrader.cn.trade.fragment.TradeOrderHistoryFragment;
import com.evvevik.magictrader.view.tablefixedheaders.TableFixHeaders;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.AyersServer;

/**
 * The trade screen's order tabs of an app built for the Ayers gateway (trade region AYERS), against
 * the Ayers stand-in: each row shows the order as the gateway holds it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AyersTradeScreensTest extends TradeScreenTestBase {

	private static AyersServer ayers;

	@Override
	protected BrokerType broker() {
		return BrokerType.AYERS;
	}

	@Override
	protected void logIn() throws Exception {
		synchronized (AyersTradeScreensTest.class) {
			if (ayers == null) {
				ayers = new AyersServer(AyersServer.DEFAULT_PORT);
				ayers.start();
				ayers.addProduct("HKEX", "5", "60.00", "HKD");
				// As MainApplication does when the trade region is AYERS.
				ErrorMessages.getInstance().parseXml(app, R.xml.error_message_ayers_mapping);
			}
		}
		// The region the trade_region resource gives an Ayers build.
		Field region = AppSettings.class.getDeclaredField("tradeRegion");
		region.setAccessible(true);
		region.set(AppSettings.getInstance(), BrokerType.AYERS);
		ayers.addAccount(user, "secret1", "A" + user, "CLIENT " + user, "C");
		ayers.getAccount(user).setCash("HKD", "100000.00");
		BlockingQueue<SessionState> sessions = new LinkedBlockingQueue<>();
		RecordResultListener listener = (type, state) -> sessions.add(state);
		dispatcher.addMarginInfoListener(BrokerType.AYERS, listener);
		dispatcher.login(BrokerType.AYERS, app, user, "secret1", "127.0.0.1", "");
		SessionState state = sessions.poll(10, TimeUnit.SECONDS);
		dispatcher.removeMarginInfoListener(BrokerType.AYERS, listener);
		assertNotNull("no login reply", state);
		assertTrue(state.isConnected());
	}

	@After
	public void logOut() {
		dispatcher.logout(BrokerType.AYERS);
	}

	/** The first row of a tab of the trade screen, once the tab's table has one. */
	private List<String> firstRowOfTab(FragmentId tab, Class<? extends Fragment> page, int tableId) throws Exception {
		Bundle args = BackPageStack.newArguments();
		args.putSerializable("TRADE_MAIN_PAGE_FRAGMENT", tab);
		TradeActivity activity = open(TradeActivity.class, new Intent(app, TradeActivity.class).putExtra("ACTIVITY_ARGUMENT", args));
		Fragment main = activity.getSupportFragmentManager().findFragmentByTag(TradeMainFragment.class.getName());
		return waitFor(() -> {
			Fragment f = main.getChildFragmentManager().findFragmentByTag(page.getName());
			if (f == null || f.getView() == null) return null;
			TableFixHeaders table = f.getView().findViewById(tableId);
			if (table.getAdapter() == null || table.getAdapter().getRowCount() == 0) return null;
			return rowTexts(table, 0);
		});
	}

	@Test
	public void todaysOrdersTabShowsTheRestingOrder() throws Exception {
		// Below the stand-in's reference price (60.00): it rests.
		buy("5", "400", "50.00");
		List<String> row = firstRowOfTab(FragmentId.TRADE_TODAY_ORDER, TodayOrderFragment.class, R.id.fragment_today_orders_table);
		assertNotNull("today's orders show nothing", row);
		// side, code, price, quantity, nothing filled yet, order type
		assertTrue(row.toString(), row.containsAll(Arrays.asList("Buy", "00005:HK", "50.000", "400", "0", "Limit")));
	}

	@Test
	public void orderHistoryTabShowsAnEarlierOrder() throws Exception {
		Calendar earlier = Calendar.getInstance();
		earlier.add(Calendar.DAY_OF_MONTH, -3);
		ayers.addPastOrder(user, "HKEX", "5", false, "58.00", 800, true,
				new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(earlier.getTime()) + " 10:15:00");
		List<String> row = firstRowOfTab(FragmentId.TRADE_ORDER_HISTORY, TradeOrderHistoryFragment.class, R.id.table_order);
		assertNotNull("order history shows nothing", row);
		// side, code, price and average fill price, quantity and filled quantity (fully filled)
		assertTrue(row.toString(), row.containsAll(Arrays.asList("Sell", "00005:HK", "58.000", "800")));
		assertEquals(row.toString(), 2, Collections.frequency(row, "800"));
	}
}
