package com.evvevik.magictrader.cn.trade.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.trade.callback.TradeInfoCancel2Listener;
import com.evvevik.magictrader.cn.common.trade.callback.TradeInfoResult2Listener;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeInformation;
import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.types.Market;
import com.evvevik.magictrader.cn.common.trade.types.OrderType;
import com.evvevik.magictrader.cn.trade.fragment.TodayOrderFragment;
import com.evvevik.magictrader.cn.trade.fragment.TradeMainFragment;
import com.evvevik.magictrader.cn.trade.fragment.TradeOrderHistoryFragment;
import com.evvevik.magictrader.cn.trade.fragment.TradePositionFragment;
import com.evvevik.magictrader.cn.trade.fragment.TransactionHistoryFragment;
import com.evvevik.magictrader.view.tablefixedheaders.TableFixHeaders;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The trade screens show what the dispatcher returns: the trade screen's tabs (today's orders,
 * positions, order history) and the transaction history, row by row as the user sees them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TradeListScreensTest extends TradeScreenTestBase {

	/** Checks and places a limit buy through the dispatcher, as the ticket and its confirmation dialog do. */
	private TradeInformation buy(String code, String quantity, String price) throws Exception {
		BlockingQueue<TradeInformation> checks = new LinkedBlockingQueue<>();
		BlockingQueue<TradeInformation> replies = new LinkedBlockingQueue<>();
		TradeInfoResult2Listener check = (type, info) -> checks.add(info);
		TradeInfoCancel2Listener reply = (type, info) -> replies.add(info);
		dispatcher.addHoldingUpdateListener(BrokerType.IASIA, check);
		dispatcher.addCancelReplyListener(BrokerType.IASIA, reply);
		try {
			dispatcher.amendOrder(BrokerType.IASIA, true, Market.HKEX, code, price, quantity, OrderType.LIMIT_ORDER, "", "");
			TradeInformation checked = checks.poll(10, TimeUnit.SECONDS);
			assertNotNull("no order check", checked);
			assertFalse(checked.getClearingRef(), checked.getConfirmed());
			Thread.sleep(200);
			dispatcher.modifyOrderExt(BrokerType.IASIA, checked.getStatus(), checked.getBatchNo(), true, checked.getClient(),
					checked.getAccount(), checked.getOrderType(), checked.getProduct(), dispatcher.getBrokerStatus(BrokerType.IASIA), "");
			TradeInformation placed = replies.poll(10, TimeUnit.SECONDS);
			assertNotNull("no order reply", placed);
			assertFalse(placed.getClearingRef(), placed.getConfirmed());
			return placed;
		} finally {
			dispatcher.removeHoldingUpdateListener(BrokerType.IASIA, check);
			dispatcher.removeCancelReplyListener(BrokerType.IASIA, reply);
		}
	}

	/** Opens the trade screen (TradeActivity) on the given tab, as the menu and the ticket do. */
	private TradeMainFragment openTradeScreen(FragmentId tab) {
		Bundle args = new Bundle();
		args.putSerializable("TRADE_MAIN_PAGE_FRAGMENT", tab);
		Intent intent = new Intent(app, TradeActivity.class).putExtra("ACTIVITY_ARGUMENT", args);
		TradeActivity activity = Robolectric.buildActivity(TradeActivity.class, intent).setup().get();
		TradeMainFragment main = (TradeMainFragment) activity.getSupportFragmentManager()
				.findFragmentByTag(TradeMainFragment.class.getName());
		assertNotNull(main);
		return main;
	}

	/** The first row of the table a page shows, once the page is up and its table has a row. */
	private static List<String> firstRow(Fragment host, Class<? extends Fragment> page, int tableId) throws Exception {
		return waitFor(() -> {
			Fragment f = host.getChildFragmentManager().findFragmentByTag(page.getName());
			if (f == null || f.getView() == null) return null;
			TableFixHeaders table = f.getView().findViewById(tableId);
			if (table.getAdapter() == null || table.getAdapter().getRowCount() == 0) return null;
			return rowTexts(table, 0);
		});
	}

	@Test
	public void todayOrdersTabShowsThePlacedOrder() throws Exception {
		buy("700", "100", "300.00");
		TradeMainFragment main = openTradeScreen(FragmentId.TRADE_TODAY_ORDER);

		List<String> row = firstRow(main, TodayOrderFragment.class, R.id.fragment_today_orders_table);
		assertNotNull("today's orders show nothing", row);
		assertTrue(row.toString(), row.contains("00700:HK"));
		assertTrue(row.toString(), row.contains("Buy"));
		assertTrue(row.toString(), row.contains("300.000"));
		assertTrue(row.toString(), row.contains("100"));
		assertTrue(row.toString(), row.contains("Limit"));
	}

	@Test
	public void positionsTabShowsTheFilledHolding() throws Exception {
		buy("5", "400", "61.00");
		TradeMainFragment main = openTradeScreen(FragmentId.TRADE_POSITION);

		List<String> row = firstRow(main, TradePositionFragment.class, R.id.bw);
		assertNotNull("positions show nothing", row);
		assertTrue(row.toString(), row.contains("00005:HK"));
		// the available (sellable) quantity
		assertTrue(row.toString(), row.contains("400"));
	}

	@Test
	public void orderHistoryTabShowsYesterdaysOrder() throws Exception {
		// The history tab covers the days before the server's date; today's orders have their own tab.
		String yesterday = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - 24L * 3600 * 1000));
		server.setTradeDate(yesterday);
		try {
			buy("941", "500", "69.00");
		} finally {
			server.setTradeDate(new SimpleDateFormat("yyyyMMdd").format(new Date()));
		}
		TradeMainFragment main = openTradeScreen(FragmentId.TRADE_ORDER_HISTORY);

		List<String> row = firstRow(main, TradeOrderHistoryFragment.class, R.id.table_order);
		assertNotNull("order history shows nothing", row);
		assertTrue(row.toString(), row.contains("00941:HK"));
		assertTrue(row.toString(), row.contains("69.000"));
		assertTrue(row.toString(), row.contains("500"));
	}

	@Test
	public void transactionHistoryShowsTodaysFill() throws Exception {
		buy("5", "800", "60.00");
		Bundle args = new Bundle();
		args.putSerializable("TRADE_FRAGMENT_ID", FragmentId.TRADE_TRANSACTION_HISTORY);
		Intent intent = new Intent(app, TradeDetailActivity.class).putExtra("ACTIVITY_ARGUMENT", args);
		TradeDetailActivity activity = Robolectric.buildActivity(TradeDetailActivity.class, intent).setup().get();

		List<String> row = waitFor(() -> {
			for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
				if (f instanceof TransactionHistoryFragment && f.getView() != null) {
					TableFixHeaders table = f.getView().findViewById(R.id.table);
					if (table.getAdapter() != null && table.getAdapter().getRowCount() > 0) {
						return rowTexts(table, 0);
					}
				}
			}
			return null;
		});
		assertNotNull("transaction history shows nothing", row);
		assertTrue(row.toString(), row.contains("00005:HK"));
		assertTrue(row.toString(), row.contains("Buy"));
		assertTrue(row.toString(), row.contains("60.000"));
		assertTrue(row.toString(), row.contains("800"));
		assertTrue(row.toString(), row.contains("48,000.000"));
	}
}
