package com.evvevik.magictrader.cn.trade.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.application.MainApplication;
import com.evvevik.magictrader.cn.common.activity.setting.GeneralSettingActivity;
import com.evvevik.magictrader.cn.common.dialog.SelectionDialog;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.display.StreamingQuoteManager;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.session5.Session;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.trade.types.Market;
import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.trade.dialog.OpenOrderMenuDialog;
import com.evvevik.magictrader.cn.trade.dialog.OrderConfirmDialog;
import com.evvevik.magictrader.cn.trade.dialog.OrderHistoryMenuDialog;
import com.evvevik.magictrader.cn.trade.dialog.TradeActionDialog;
import com.evvevik.magictrader.cn.trade.fragment.ModifyOrderFragment;
import com.evvevik.magictrader.cn.trade.fragment.TodayOrderFragment;
import com.evvevik.magictrader.cn.trade.fragment.TradeAcctInfoDetailFragment;
import com.evvevik.magictrader.cn.trade.fragment.TradeOrderDetailFragment;
import com.evvevik.magictrader.cn.trade.fragment.TradeOrderHistoryDetailFragment;
import com.evvevik.magictrader.cn.trade.fragment.TradeMainFragment;
import com.evvevik.magictrader.cn.trade.fragment.TradeOrderHistoryFragment;
import com.evvevik.magictrader.cn.trade.fragment.TradePositionFragment;
import com.evvevik.magictrader.cn.trade.fragment.TransactionHistoryFragment;
import com.evvevik.magictrader.view.tablefixedheaders.TableFixHeaders;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.QuoteXmlServer;
import stubserver.StreamerServer;

/**
 * The trade screens show what the dispatcher returns: the trade screen's tabs (today's orders,
 * positions, order history), the account summary and the transaction history, row by row as the
 * user sees them; and the order menu's jobs on a listed order: modify ticket, detail, cancel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TradeListScreensTest extends TradeScreenTestBase {

	/** Opens the trade screen (TradeActivity) on the given tab, as the menu and the ticket do. */
	private TradeMainFragment openTradeScreen(FragmentId tab) {
		Bundle args = BackPageStack.newArguments();
		args.putSerializable("TRADE_MAIN_PAGE_FRAGMENT", tab);
		Intent intent = new Intent(app, TradeActivity.class).putExtra("ACTIVITY_ARGUMENT", args);
		TradeActivity activity = open(TradeActivity.class, intent);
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

	/** The market filter's list opens where the filter stands on the screen. */
	@Test
	public void todayOrdersMarketListOpensAtTheFilter() throws Exception {
		TradeMainFragment main = openTradeScreen(FragmentId.TRADE_TODAY_ORDER);
		View filters = waitFor(() -> {
			Fragment f = main.getChildFragmentManager().findFragmentByTag(TodayOrderFragment.class.getName());
			return f == null || f.getView() == null ? null : f.getView().findViewById(R.id.fragment_today_order_filter_layout);
		});
		assertNotNull("no order filters", filters);
		View marketFilter = ((ViewGroup) filters).getChildAt(0);
		marketFilter.performClick();
		Dialog list = waitFor(() -> ShadowDialog.getLatestDialog() instanceof SelectionDialog ? ShadowDialog.getLatestDialog() : null);
		assertNotNull("no market list", list);

		int[] filter = new int[2];
		int[] screen = new int[2];
		marketFilter.getLocationOnScreen(filter);
		main.getActivity().findViewById(android.R.id.content).getLocationOnScreen(screen);
		assertEquals(filter[1] - screen[1], list.getWindow().getAttributes().y);
		list.dismiss();
	}

	@Test
	@Config(application = MainApplication.class)
	public void positionsTabShowsTheHoldingLessTheSoldPartAtItsCost() throws Exception {
		server.addStock("388", "HONG KONG EXCHANGES", 100, "288.40");
		buy("388", "300", "288.40");
		place(false, "388", "100", "288.40");
		QuoteXmlServer quotes = quotes("00388.HK", "Desp", "HKEX", "00388.HK", "Last", "288.40");
		quotes.setLastUpdate("HK", "2024-05-02 10:15:00");
		try {
			TradeMainFragment main = openTradeScreen(FragmentId.TRADE_POSITION);
			List<String> row = pricedPositionRow(main);
			Fragment positions = main.getChildFragmentManager().findFragmentByTag(TradePositionFragment.class.getName());
			// 200 x 288.40; under Avg Cost the cost the broker sends; 200 available
			assertEquals(Arrays.asList("HKEX", "00388:HK", "288.400", "57.68K", "100.00%", "288.400", "0.000", "0.00%", "200"), row);
			// the footer tells when the holding's quote was updated
			String time = app.getString(R.string.last_update_hkex_stock_inactive, "2024-05-02 10:15:00");
			assertNotNull(waitFor(() -> {
				List<String> shown = new ArrayList<>();
				texts(positions.getView().findViewById(R.id.row_container), shown);
				return shown.contains(time) ? time : null;
			}));
		} finally {
			quotes.stop();
		}
	}

	/** The positions tab's first row, once the quote has priced it ("--" before). */
	private static List<String> pricedPositionRow(TradeMainFragment main) throws Exception {
		assertNotNull("positions show nothing", firstRow(main, TradePositionFragment.class, R.id.bw));
		Fragment positions = main.getChildFragmentManager().findFragmentByTag(TradePositionFragment.class.getName());
		return waitFor(() -> {
			List<String> r = rowTexts(positions.getView().findViewById(R.id.bw), 0);
			return r.contains("--") ? null : r;
		});
	}

	/** A holding priced in the thousands, which the price column shows with a separator, gets its market value. */
	@Test
	@Config(application = MainApplication.class)
	public void positionsTabShowsTheMarketValueOfAHoldingPricedInTheThousands() throws Exception {
		server.addStock("1299", "AIA", 10, "1024.00");
		buy("1299", "10", "1024.00");
		QuoteXmlServer quotes = quotes("01299.HK", "Desp", "AIA", "01299.HK", "Last", "1024.00");
		try {
			List<String> row = pricedPositionRow(openTradeScreen(FragmentId.TRADE_POSITION));
			assertTrue(String.valueOf(row), row != null && row.contains("1,024.000") && row.contains("10.24K"));
		} finally {
			quotes.stop();
		}
	}

	/** The header's exchange tabs choose the exchange whose holdings the positions tab lists. */
	@Test
	@Config(application = MainApplication.class)
	public void positionsTabFollowsTheExchangeTab() throws Exception {
		server.addStock("388", "HONG KONG EXCHANGES", 100, "288.40");
		buy("388", "300", "288.40");
		QuoteXmlServer quotes = quotes("00388.HK", "Last", "288.40");
		try {
			TradeMainFragment main = openTradeScreen(FragmentId.TRADE_POSITION);
			assertNotNull("positions show nothing", firstRow(main, TradePositionFragment.class, R.id.bw));

			// the positions tab tells how many rows it lists each time positions arrive
			List<Integer> counts = new ArrayList<>();
			LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					counts.add(intent.getIntExtra("TRADE_POSITION_NUM", -1));
				}
			}, new IntentFilter("TRADE_POSITION_NUM"));
			main.getActivity().findViewById(R.id.tv_main_header_usex).performClick();
			// the account holds nothing on the US exchange
			assertEquals(Integer.valueOf(0), waitFor(() -> counts.isEmpty() ? null : counts.get(0)));
		} finally {
			quotes.stop();
		}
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

		// The order menu's detail: the order's own screen, with the account it was placed from.
		chooseInMenuOfFirstRow(main.getChildFragmentManager().findFragmentByTag(TradeOrderHistoryFragment.class.getName()), R.id.table_order, 5);
		Fragment detail = page(next(main.getActivity(), TradeDetailActivity.class), TradeOrderHistoryDetailFragment.class);
		ListView list = detail.getView().findViewById(R.id.lv_order_detail);
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts(list.getAdapter().getView(i, null, list), shown);
		}
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("C8" + accounts, "941", "69.000")));
	}

	@Test
	public void transactionHistoryShowsTodaysFill() throws Exception {
		buy("5", "800", "60.00");
		Bundle args = new Bundle();
		args.putSerializable("TRADE_FRAGMENT_ID", FragmentId.TRADE_TRANSACTION_HISTORY);
		Intent intent = new Intent(app, TradeDetailActivity.class).putExtra("ACTIVITY_ARGUMENT", args);
		TradeDetailActivity activity = open(TradeDetailActivity.class, intent);

		Fragment history = page(activity, TransactionHistoryFragment.class);
		List<String> row = firstRow(history, R.id.table);
		assertNotNull("transaction history shows nothing", row);
		assertTrue(row.toString(), row.contains("00005:HK"));
		assertTrue(row.toString(), row.contains("Buy"));
		assertTrue(row.toString(), row.contains("60.000"));
		assertTrue(row.toString(), row.contains("800"));
		assertTrue(row.toString(), row.contains("48,000.000"));

		// A tapped row opens the trade's action menu.
		TableFixHeaders table = history.getView().findViewById(R.id.table);
		table.getAdapter().getCellView(0, 0, null, table).performClick();
		assertNotNull("no action menu", waitFor(() -> ShadowDialog.getLatestDialog() instanceof TradeActionDialog ? ShadowDialog.getLatestDialog() : null));
	}

	/** Taps the first row of a page's order table and picks an action (its tag) in the order menu that opens. */
	private static void chooseInMenuOfFirstRow(Fragment page, int tableId, int action) throws Exception {
		TableFixHeaders table = page.getView().findViewById(tableId);
		table.getAdapter().getCellView(0, 0, null, table).performClick();
		Dialog menu = waitFor(() -> ShadowDialog.getLatestDialog() instanceof OpenOrderMenuDialog
				|| ShadowDialog.getLatestDialog() instanceof OrderHistoryMenuDialog ? ShadowDialog.getLatestDialog() : null);
		assertNotNull("no order menu", menu);
		View item = menu.findViewById(R.id.menu_item_container).findViewWithTag(action);
		assertTrue("menu item " + action + " is not available", item.hasOnClickListeners());
		item.performClick();
	}

	/** The next screen the given one opens, built and started as the app would. */
	private <A extends Activity> A next(Activity from, Class<A> type) throws Exception {
		Intent intent = waitFor(() -> shadowOf(from).getNextStartedActivity());
		assertNotNull("no next screen", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return open(type, intent);
	}

	private static Fragment page(BaseActivity activity, Class<? extends Fragment> type) throws Exception {
		return waitFor(() -> {
			for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
				if (type.isInstance(f) && f.getView() != null) return f;
			}
			return null;
		});
	}

	@Test
	public void modifyTicketSendsTheNewPriceAndQuantityAndTheListShowsThem() throws Exception {
		String id = buy("700", "100", "300.00").getReference();
		TradeMainFragment main = openTradeScreen(FragmentId.TRADE_TODAY_ORDER);
		assertNotNull(firstRow(main, TodayOrderFragment.class, R.id.fragment_today_orders_table));
		chooseInMenuOfFirstRow(main.getChildFragmentManager().findFragmentByTag(TodayOrderFragment.class.getName()),
				R.id.fragment_today_orders_table, 3);

		TradeModifyOrderTicketActivity ticket = next(main.getActivity(), TradeModifyOrderTicketActivity.class);
		assertNotNull(page(ticket, ModifyOrderFragment.class));
		// turned: the screen made anew is the modify ticket of the same order
		ticket = turn(ticket);
		ModifyOrderFragment modify = (ModifyOrderFragment) page(ticket, ModifyOrderFragment.class);
		// the ticket reloads today's orders as it opens; its tab counts them once they are in
		TextView orders = ticket.findViewById(R.id.A);
		assertNotNull(waitFor(() -> orders.getText().toString().endsWith("(0/0)") ? null : orders));
		EditText symbol = modify.getView().findViewById(R.id.symbol_input);
		assertEquals("00700", symbol.getText().toString());
		assertFalse("the order's stock can be changed", symbol.isEnabled());
		assertEquals("300.000", ((EditText) modify.getView().findViewById(R.id.price_input)).getText().toString());
		assertEquals("100", ((EditText) modify.getView().findViewById(R.id.lot_input)).getText().toString());
		((EditText) modify.getView().findViewById(R.id.price_input)).setText("310.00");
		((EditText) modify.getView().findViewById(R.id.lot_input)).setText("200");
		modify.getView().findViewById(R.id.label_lot_max).performClick();

		Dialog confirm = waitFor(() -> ShadowDialog.getLatestDialog() instanceof OrderConfirmDialog ? ShadowDialog.getLatestDialog() : null);
		assertNotNull("no confirmation dialog", confirm);
		confirm.findViewById(R.id.confirmActionButton).performClick();

		// Modified: the ticket goes back to today's orders, which list the new price and quantity.
		TradeActivity trade = next(ticket, TradeActivity.class);
		assertFalse("the order travels on", trade.getIntent().getBundleExtra("ACTIVITY_ARGUMENT").containsKey("TRADE_ORDER_SYMBOL"));
		TradeMainFragment list = (TradeMainFragment) trade.getSupportFragmentManager().findFragmentByTag(TradeMainFragment.class.getName());
		List<String> row = firstRow(list, TodayOrderFragment.class, R.id.fragment_today_orders_table);
		assertNotNull(row);
		assertTrue(row.toString(), row.contains("00700:HK"));
		assertTrue(row.toString(), row.contains("310.000"));
		assertTrue(row.toString(), row.contains("200"));
		assertEquals("In Market 310.00 x200", server.getAccount(user).getOrder(id));
	}

	/** A streaming (MT_TELETEXT) user's modify ticket shows the stock's streamed price and its change from the previous close. */
	@Test
	@Config(application = MainApplication.class)
	public void aStreamingUsersModifyTicketShowsTheLastPriceAndItsChange() throws Exception {
		StreamerServer streamer = streamingSession();
		try {
			buy("5", "400", "59.00");
			TradeMainFragment main = openTradeScreen(FragmentId.TRADE_TODAY_ORDER);
			assertNotNull(firstRow(main, TodayOrderFragment.class, R.id.fragment_today_orders_table));
			chooseInMenuOfFirstRow(main.getChildFragmentManager().findFragmentByTag(TodayOrderFragment.class.getName()),
					R.id.fragment_today_orders_table, 3);
			View modify = page(next(main.getActivity(), TradeModifyOrderTicketActivity.class), ModifyOrderFragment.class).getView();
			TextView percent = modify.findViewById(R.id.quote_chg_percent);
			assertNotNull(waitFor(() -> percent.length() > 0 ? percent : null));
			assertEquals("61.500", ((TextView) modify.findViewById(R.id.quote_price)).getText().toString());
			assertEquals("+0.500", ((TextView) modify.findViewById(R.id.quote_chg)).getText().toString());
			assertEquals("(+0.82%)", percent.getText().toString());
		} finally {
			endStreamingSession(streamer);
		}
	}

	/** A snapshot user's modify ticket for a stock whose spread type the market's spread tables do not list checks the price range. */
	@Test
	@Config(application = MainApplication.class)
	public void aModifyTicketWithoutTheStocksSpreadTableChecksThePriceRange() throws Exception {
		// the quote login of a user without streaming: HK snapshots, the HK spread tables loaded
		AppState.getInstance().getPendingRequests().put(com.evvevik.magictrader.cn.common.enums.Market.HKEX, QuoteFeedType.REALTIME_SNAPSHOT);
		Session.getInstance().setAutoReconnect(true);
		QuoteXmlServer quotes = quotes("00005.HK", "Last", "61.50", "00005.HK", "SpreadType", "1");
		try {
			StreamingQuoteManager.getInstance(app).subscribe(new ArrayList<>(Arrays.asList(com.evvevik.magictrader.cn.common.enums.Market.HKEX)));
			assertNotNull(waitFor(() -> StreamingQuoteManager.getInstance(app).getSnapshot(com.evvevik.magictrader.cn.common.enums.Market.HKEX)));
			buy("5", "400", "59.00");
			TradeMainFragment main = openTradeScreen(FragmentId.TRADE_TODAY_ORDER);
			assertNotNull(firstRow(main, TodayOrderFragment.class, R.id.fragment_today_orders_table));
			chooseInMenuOfFirstRow(main.getChildFragmentManager().findFragmentByTag(TodayOrderFragment.class.getName()),
					R.id.fragment_today_orders_table, 3);
			TradeModifyOrderTicketActivity ticket = next(main.getActivity(), TradeModifyOrderTicketActivity.class);
			View modify = page(ticket, ModifyOrderFragment.class).getView();
			TextView last = modify.findViewById(R.id.quote_price);
			assertNotNull(waitFor(() -> last.length() > 0 ? last : null));
			// the ticket reloads today's orders as it opens; its tab counts them once they are in
			TextView orders = ticket.findViewById(R.id.A);
			assertNotNull(waitFor(() -> orders.getText().toString().endsWith("(0/0)") ? null : orders));
			((EditText) modify.findViewById(R.id.price_input)).setText("60.00");
			modify.findViewById(R.id.label_lot_max).performClick();
			assertNotNull("no confirmation dialog", waitFor(() -> ShadowDialog.getLatestDialog() instanceof OrderConfirmDialog ? ShadowDialog.getLatestDialog() : null));
		} finally {
			quotes.stop();
			Session.getInstance().setAutoReconnect(false);
			AppState.getInstance().getPendingRequests().remove(com.evvevik.magictrader.cn.common.enums.Market.HKEX);
		}
	}

	/** The first row of a page's table, once it has one. */
	private static List<String> firstRow(Fragment page, int tableId) throws Exception {
		return waitFor(() -> {
			TableFixHeaders table = page.getView().findViewById(tableId);
			if (table.getAdapter() == null || table.getAdapter().getRowCount() == 0) return null;
			return rowTexts(table, 0);
		});
	}

	@Test
	public void orderDetailScreenShowsTheOrderAndCancelsIt() throws Exception {
		String id = buy("941", "500", "65.00").getReference();
		// Today's orders on the detail screen, as a quote screen's "view detail" opens them.
		Bundle args = BackPageStack.newArguments();
		args.putSerializable("TRADE_FRAGMENT_ID", FragmentId.TRADE_TODAY_ORDER);
		args.putSerializable("TRADE_MARKET", com.evvevik.magictrader.cn.common.enums.Market.HKEX);
		args.putSerializable("TRADE_EXCHANGE", Market.HKEX);
		Intent intent = new Intent(app, TradeDetailActivity.class).putExtra("ACTIVITY_ARGUMENT", args);
		TradeDetailActivity screen = open(TradeDetailActivity.class, intent);
		Fragment orders = page(screen, TodayOrderFragment.class);
		assertNotNull(firstRow(orders, R.id.fragment_today_orders_table));

		// The order menu's detail: the order's own screen.
		chooseInMenuOfFirstRow(orders, R.id.fragment_today_orders_table, 5);
		Fragment detail = page(next(screen, TradeDetailActivity.class), TradeOrderDetailFragment.class);
		List<String> shown = new ArrayList<>();
		texts(detail.getView().findViewById(R.id.ll_transaction_order), shown);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList(id, "941", "Queued", "65.000", "500", "C8" + accounts)));

		// The order menu's cancel: the broker's check, the confirm dialog, then cancelled.
		chooseInMenuOfFirstRow(orders, R.id.fragment_today_orders_table, 4);
		Dialog confirm = waitFor(() -> ShadowDialog.getLatestDialog() instanceof OrderConfirmDialog ? ShadowDialog.getLatestDialog() : null);
		assertNotNull("no confirmation dialog", confirm);
		confirm.findViewById(R.id.confirmActionButton).performClick();
		assertNotNull("not cancelled", waitFor(() -> server.getAccount(user).getOrder(id).startsWith("Cancel") ? id : null));
	}

	@Test
	public void accountSummaryShowsTheAccountsCash() throws Exception {
		// HK$100,000 cash, HK$32,500 of it held by an open buy.
		buy("941", "500", "65.00");
		TradeMainFragment main = openTradeScreen(FragmentId.TRADE_POSITION);
		// The cells in the order of acct_detail_types (IASIA 31-36), each found by its label as the
		// screen tags it: buying power, net assets, withdrawable, credit limit (margin accounts
		// only), total assets, cash balance.
		String[] labels = app.getResources().getStringArray(R.array.acct_detail_labels);
		View shown = waitFor(() -> {
			Fragment f = main.getChildFragmentManager().findFragmentByTag(TradeAcctInfoDetailFragment.class.getName());
			if (f == null || f.getView() == null) return null;
			TextView cell = f.getView().findViewWithTag(labels[0]);
			return cell == null || cell.getText().length() == 0 ? null : f.getView();
		});
		assertNotNull("no account summary", shown);
		assertEquals("100,000.00", ((TextView) shown.findViewById(R.id.tv_acct_portfolio_value)).getText().toString());
		String[] expected = { "67,500.00", "100,000.00", "67,500.00", "--", "100,000.00", "100,000.00" };
		for (int i = 0; i < expected.length; i++) {
			assertEquals(labels[i], expected[i], ((TextView) shown.findViewWithTag(labels[i])).getText().toString());
		}
	}

	/** The settings screen with the logged-in account's rows. */
	private GeneralSettingActivity openSettings() {
		Intent intent = new Intent(app, GeneralSettingActivity.class).putExtra("ACTIVITY_ARGUMENT", BackPageStack.newArguments());
		return open(GeneralSettingActivity.class, intent);
	}

	@Test
	public void settingsOfferNoBoundDevicesWhichTheGatewayCannotList() {
		GeneralSettingActivity settings = openSettings();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.resetPwdItem).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.bindDeviceItem).getVisibility());
	}

	@Test
	public void tooShortANewPasswordIsRefusedWithTheMinimumLength() throws Exception {
		GeneralSettingActivity settings = openSettings();
		settings.findViewById(R.id.resetPwdItem).performClick();
		View form = waitFor(() -> settings.findViewById(R.id.reset_pwd_submit));
		assertNotNull("no change password page", form);
		((EditText) settings.findViewById(R.id.reset_pwd_old_input)).setText("secret1");
		((EditText) settings.findViewById(R.id.reset_pwd_new_input)).setText("abc");
		((EditText) settings.findViewById(R.id.reset_pwd_confirm_input)).setText("abc");
		form.performClick();
		assertEquals(app.getString(R.string.reset_pwd_min_length, "6"), waitFor(ShadowToast::getTextOfLatestToast));
	}
}
