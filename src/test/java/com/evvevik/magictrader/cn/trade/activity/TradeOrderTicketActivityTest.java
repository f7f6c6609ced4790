package com.evvevik.magictrader.cn.trade.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.application.MainApplication;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.trade.callback.SResultListener;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecord;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecordStore;
import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.parcelable.quote.SnapshotQuoteCopyParcelable;
import com.evvevik.magictrader.cn.quote.activity.SnapshotDetailQuoteActivity;
import com.evvevik.magictrader.cn.quote.activity.StreamingDetailQuoteActivity;
import com.evvevik.magictrader.cn.trade.dialog.OrderConfirmDialog;
import com.evvevik.magictrader.cn.trade.fragment.TodayOrderFragment;
import com.evvevik.magictrader.cn.trade.fragment.TradeOrderTicketFragment;
import com.evvevik.magictrader.view.tablefixedheaders.TableFixHeaders;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.QuoteXmlServer;
import stubserver.StreamerServer;

/**
 * The order ticket: a buy entered on the screen is checked by the broker, shown for confirmation,
 * placed on confirmation, and the screen moves on to today's orders, where the order is.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TradeOrderTicketActivityTest extends TradeScreenTestBase {

	@Test
	public void aBuyIsCheckedConfirmedPlacedAndListed() throws Exception {
		// Opened from another screen: the arguments carry the back-page list.
		Bundle args = BackPageStack.newArguments();
		args.putString("TRADE_ORDER_SYMBOL", "700");
		args.putSerializable("TRADE_ORDER_MARKET", Market.HKEX);
		Intent intent = new Intent(app, TradeOrderTicketActivity.class).putExtra("ACTIVITY_ARGUMENT", args);
		TradeOrderTicketActivity activity = Robolectric.buildActivity(TradeOrderTicketActivity.class, intent).setup().get();

		TradeOrderTicketFragment ticket = (TradeOrderTicketFragment) activity.getSupportFragmentManager()
				.findFragmentByTag(TradeOrderTicketFragment.class.getName());
		assertNotNull(ticket);
		((EditText) ticket.getView().findViewById(R.id.trade_order_ticket_symbol_input)).setText("700");
		((EditText) ticket.getView().findViewById(R.id.trade_order_ticket_price_input)).setText("300.00");
		((EditText) ticket.getView().findViewById(R.id.trade_order_ticket_quantity_input)).setText("100");
		// the buy button
		ticket.getView().findViewById(R.id.trade_order_ticket_label_cancel).performClick();

		Dialog confirm = waitFor(() -> ShadowDialog.getLatestDialog() instanceof OrderConfirmDialog ? ShadowDialog.getLatestDialog() : null);
		assertNotNull("no confirmation dialog", confirm);
		List<String> shown = new ArrayList<>();
		texts(confirm.getWindow().getDecorView(), shown);
		// what the broker's check sent back, as the dialog shows it: the code and the name
		assertTrue(shown.toString(), shown.contains("700"));
		assertTrue(shown.toString(), shown.contains("TENCENT"));
		assertTrue(shown.toString(), shown.contains("300.000"));
		assertTrue(shown.toString(), shown.contains("100"));
		assertTrue(shown.toString(), shown.contains("30,000.000"));
		confirm.findViewById(R.id.confirmActionButton).performClick();

		// Placed: the ticket opens the trade screen on today's orders.
		Intent next = waitFor(() -> shadowOf(activity).getNextStartedActivity());
		assertNotNull("the ticket did not move on", next);
		assertEquals(TradeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(FragmentId.TRADE_TODAY_ORDER, next.getBundleExtra("ACTIVITY_ARGUMENT").getSerializable("TRADE_MAIN_PAGE_FRAGMENT"));

		BlockingQueue<OrderRecordStore> orders = new LinkedBlockingQueue<>();
		SResultListener listener = (type, store) -> orders.add(store);
		dispatcher.addContractInfoListener(BrokerType.IASIA, listener);
		dispatcher.requestTodayOrders(BrokerType.IASIA);
		OrderRecordStore store = orders.poll(10, TimeUnit.SECONDS);
		dispatcher.removeContractInfoListener(BrokerType.IASIA, listener);
		assertNotNull("no today's orders", store);
		OrderRecord placed = null;
		for (ArrayList<OrderRecord> list : store.getRecordsByKey().values()) {
			for (OrderRecord r : list) placed = r;
		}
		assertNotNull("no order listed", placed);
		// as the order screens read a record: code, quantity, price
		assertEquals("700", placed.getTradeDate());
		assertEquals("100", placed.getAvgPrice());
		assertEquals("300.00", placed.getFilledQty());
		assertTrue(placed.isBuy());
	}

	/** The Shanghai ticket's order goes to the broker's check with the Shanghai market, as the confirmation shows it. */
	@Test
	public void theShanghaiTicketsOrderIsCheckedForShanghai() throws Exception {
		server.addStock("600036", "CHINA MERCHANTS BANK", 100, "35.00");
		Bundle args = BackPageStack.newArguments();
		args.putString("TRADE_ORDER_SYMBOL", "600036");
		args.putSerializable("TRADE_ORDER_MARKET", Market.SH_N_CONNECT);
		TradeOrderTicketActivity activity = open(TradeOrderTicketActivity.class,
				new Intent(app, TradeOrderTicketActivity.class).putExtra("ACTIVITY_ARGUMENT", args));
		View ticket = activity.getSupportFragmentManager().findFragmentByTag(TradeOrderTicketFragment.class.getName()).getView();
		((EditText) ticket.findViewById(R.id.trade_order_ticket_symbol_input)).setText("600036");
		((EditText) ticket.findViewById(R.id.trade_order_ticket_price_input)).setText("35.00");
		((EditText) ticket.findViewById(R.id.trade_order_ticket_quantity_input)).setText("100");
		// the buy button
		ticket.findViewById(R.id.trade_order_ticket_label_cancel).performClick();

		Dialog confirm = waitFor(() -> ShadowDialog.getLatestDialog() instanceof OrderConfirmDialog ? ShadowDialog.getLatestDialog() : null);
		assertNotNull("no confirmation dialog", confirm);
		List<String> shown = new ArrayList<>();
		texts(confirm.getWindow().getDecorView(), shown);
		assertTrue(shown.toString(), shown.contains("CHINA MERCHANTS BANK"));
		assertTrue(shown.toString(), shown.contains(app.getString(R.string.Market_SH)));
	}

	/** A market without a feed type gets the snapshot queue, which shows the bid and ask that the ticket's quote sends. */
	@Test
	public void theSnapshotQueueShowsTheTicketsBidAndAsk() throws Exception {
		Bundle args = BackPageStack.newArguments();
		args.putString("TRADE_ORDER_SYMBOL", "700");
		args.putSerializable("TRADE_ORDER_MARKET", Market.HKEX);
		TradeOrderTicketActivity activity = open(TradeOrderTicketActivity.class,
				new Intent(app, TradeOrderTicketActivity.class).putExtra("ACTIVITY_ARGUMENT", args));
		// the queue tab
		activity.findViewById(R.id.y).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// as the ticket sends a quote's bid and ask
		Bundle quote = new Bundle();
		quote.putFloat("DETAILSQUOTE_BID", 299.8f);
		quote.putFloat("DETAILSQUOTE_ASK", 300.0f);
		LocalBroadcastManager.getInstance(activity).sendBroadcast(
				new Intent("TRADE_ORDER_TICKET_UPDATE_BID_ASK").putExtra("TRADE_UPDATE_BID_ASK", quote));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("299.800", ((TextView) activity.findViewById(R.id.BID_PRICE)).getText().toString());
		assertEquals("300.000", ((TextView) activity.findViewById(R.id.ASK_PRICE)).getText().toString());
	}

	/**
	 * A streaming (MT_TELETEXT) user's ticket reads the stock and the market's spread tables from the
	 * streaming server, also when opened after a quiet minute (no request, no price move) on the link.
	 */
	@Test
	@Config(application = MainApplication.class)
	public void aStreamingUsersTicketTakesASymbol() throws Exception {
		StreamerServer streamer = streamingSession();
		try {
			Thread.sleep(62000);
			Bundle args = BackPageStack.newArguments();
			args.putSerializable("TRADE_ORDER_MARKET", Market.HKEX);
			View ticket = open(TradeOrderTicketActivity.class, new Intent(app, TradeOrderTicketActivity.class).putExtra("ACTIVITY_ARGUMENT", args))
					.getSupportFragmentManager().findFragmentByTag(TradeOrderTicketFragment.class.getName()).getView();
			EditText symbol = ticket.findViewById(R.id.trade_order_ticket_symbol_input);
			symbol.setText("5");
			symbol.onEditorAction(EditorInfo.IME_ACTION_DONE);
			// the streamed nominal with its spreads from the spread table, and the lot size
			TextView quantity = ticket.findViewById(R.id.trade_order_ticket_quantity_input);
			TextView price = ticket.findViewById(R.id.trade_order_ticket_price_input);
			assertNotNull("no streamed price", waitFor(() -> quantity.length() > 0 && price.length() > 0 ? price : null));
			assertEquals("400", quantity.getText().toString());
			assertEquals("61.500", price.getText().toString());
			assertEquals("+0.050", ((TextView) ticket.findViewById(R.id.trade_order_suggested_spread_label_right)).getText().toString());
			assertEquals("/-0.050", ((TextView) ticket.findViewById(R.id.trade_order_suggested_spread_label)).getText().toString());
		} finally {
			endStreamingSession(streamer);
		}
	}

	/**
	 * Lets the quote screen take what was streamed (it applies a nominal 100 ms late), then taps
	 * Trade in its footer; the nominal the ticket is opened with, null if none.
	 */
	private static Float tradeNominal(StreamingDetailQuoteActivity screen) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		screen.findViewById(R.id.tv_quote_footer_trade).performClick();
		Intent ticket = shadowOf(screen).getNextStartedActivity();
		SnapshotQuoteCopyParcelable quote = ticket == null ? null
				: (SnapshotQuoteCopyParcelable) ticket.getBundleExtra("ACTIVITY_ARGUMENT").getParcelable("TRADE_ORDER_SNAPSHOT_QUOTE");
		return quote == null ? null : quote.getQuote().getNominal();
	}

	/** A detail quote screen's arguments for an HKEX stock, opened from the watchlist. */
	private static Bundle hkexQuoteArguments(String code) {
		Bundle args = BackPageStack.pushPage(BackPageStack.newArguments(), ScreenName.WATCHLIST);
		args.putString("DETAILSQUOTE_NUM", code);
		args.putSerializable("DETAILSQUOTE_MAKRET", Market.HKEX);
		return args;
	}

	/** HKEX (388) at 288.40, and the indices that the snapshot screen's index bar asks for. */
	private QuoteXmlServer hkexQuotes() throws Exception {
		return quotes("00388.HK", "Desp", "HKEX", "00388.HK", "Last", "288.40", "00388.HK", "LotSize", "100",
				"HSI.HK", "Last", "18000", "HSCEI.HK", "Last", "6400", "HSCCI.HK", "Last", "3600");
	}

	/** The streaming quote's Trade opens the ticket at the streamed nominal, and again at the new one after the price moves. */
	@Test
	@Config(application = MainApplication.class)
	public void theStreamingQuotesTradeButtonGivesTheTicketTheLatestNominal() throws Exception {
		QuoteXmlServer quotes = quotes();
		StreamerServer streamer = streamingSession();
		try {
			Bundle args = hkexQuoteArguments("5");
			StreamingDetailQuoteActivity screen = open(StreamingDetailQuoteActivity.class,
					new Intent(app, StreamingDetailQuoteActivity.class).putExtra("ACTIVITY_ARGUMENT", args));
			assertEquals(Float.valueOf(61.5f), waitFor(() -> tradeNominal(screen)));
			streamer.setNominal(5, 61.6f);
			assertEquals(Float.valueOf(61.6f), waitFor(() -> {
				Float nominal = tradeNominal(screen);
				return nominal != null && nominal == 61.6f ? nominal : null;
			}));
		} finally {
			endStreamingSession(streamer);
			quotes.stop();
		}
	}

	@Test
	@Config(application = MainApplication.class)
	public void theSnapshotQuotesTicketTradesItsStockAfterATradeLogin() throws Exception {
		server.addStock("388", "HONG KONG EXCHANGES", 100, "288.40");
		QuoteXmlServer quotes = hkexQuotes();
		try {
			Bundle args = hkexQuoteArguments("388");
			SnapshotDetailQuoteActivity screen = open(SnapshotDetailQuoteActivity.class,
					new Intent(app, SnapshotDetailQuoteActivity.class).putExtra("ACTIVITY_ARGUMENT", args));
			// the trade panel's ticket, filled with the stock and its price
			EditText price = waitFor(() -> {
				EditText v = screen.findViewById(R.id.trade_order_ticket_price_input);
				return v != null && v.length() > 0 ? v : null;
			});
			assertNotNull("no ticket with the stock's price", price);
			assertEquals("288.400", price.getText().toString());
			assertEquals("00388", ((EditText) screen.findViewById(R.id.trade_order_ticket_symbol_input)).getText().toString());
			((EditText) screen.findViewById(R.id.trade_order_ticket_quantity_input)).setText("100");
			screen.findViewById(R.id.trade_order_ticket_label_cancel).performClick();
			Dialog confirm = waitFor(() -> ShadowDialog.getLatestDialog() instanceof OrderConfirmDialog ? ShadowDialog.getLatestDialog() : null);
			assertNotNull("no confirmation dialog", confirm);
			List<String> shown = new ArrayList<>();
			texts(confirm.getWindow().getDecorView(), shown);
			assertTrue(shown.toString(), shown.containsAll(Arrays.asList("00388", "HONG KONG EXCHANGES", "288.400", "100")));
		} finally {
			quotes.stop();
		}
	}

	/** The snapshot quote's position panel still shows the holding after the user leaves the screen and comes back. */
	@Test
	@Config(application = MainApplication.class)
	public void theSnapshotQuotesPositionPanelShowsTheHoldingAgainOnReturn() throws Exception {
		server.addStock("388", "HONG KONG EXCHANGES", 100, "288.40");
		buy("388", "300", "288.40");
		QuoteXmlServer quotes = hkexQuotes();
		try {
			Bundle args = hkexQuoteArguments("388");
			ActivityController<SnapshotDetailQuoteActivity> screen = Robolectric.buildActivity(SnapshotDetailQuoteActivity.class,
					new Intent(app, SnapshotDetailQuoteActivity.class).putExtra("ACTIVITY_ARGUMENT", args)).setup();
			View position = waitFor(() -> screen.get().findViewById(R.id.ll_streaming_trade_position));
			assertNotNull("no position row in the trade panel", position);
			position.performClick();
			assertNotNull("no position panel", waitFor(() -> screen.get().findViewById(R.id.tv_trade_quote_position_qty)));
			// left for another screen and back
			screen.pause().stop().restart().start().resume();
			assertNotNull("the holding is not shown", waitFor(() -> {
				TextView qty = screen.get().findViewById(R.id.tv_trade_quote_position_qty);
				return "300".equals(qty.getText().toString()) ? qty : null;
			}));
			screen.pause().stop().destroy();
		} finally {
			quotes.stop();
		}
	}

	/**
	 * Today's orders under the ticket ask the quote service for their stocks by the gateway's codes
	 * ("388.HK"); the ticket hears those replies as well. Turned, the screen is made anew as the
	 * ticket of the stock and market it was opened for; left by its back, the stock stays behind.
	 */
	@Test
	@Config(application = MainApplication.class)
	public void theTicketsOrdersNameTheirStockAndTheTicketKeepsItsMarketWhenRecreated() throws Exception {
		server.addStock("388", "HONG KONG EXCHANGES", 100, "288.40");
		buy("388", "300", "290.00");
		// the stock as the quote screens name it, and the index bar's indices
		QuoteXmlServer quotes = quotes("00388.HK", "Desp", "HKEX", "HSI.HK", "Last", "18000", "HSCEI.HK", "Last", "6400",
				"HSCCI.HK", "Last", "3600");
		// the ticket of a position's stock (its Trade action), with today's orders under it
		Bundle args = BackPageStack.pushPage(BackPageStack.newArguments(), ScreenName.TRADE_MAIN);
		args.putString("TRADE_ORDER_SYMBOL", "388");
		args.putSerializable("TRADE_ORDER_MARKET", Market.HKEX);
		ActivityController<TradeOrderTicketActivity> screen = Robolectric.buildActivity(TradeOrderTicketActivity.class,
				new Intent(app, TradeOrderTicketActivity.class).putExtra("ACTIVITY_ARGUMENT", args)).setup();
		try {
			List<String> row = waitFor(() -> {
				Fragment orders = screen.get().getSupportFragmentManager().findFragmentByTag(TodayOrderFragment.class.getName());
				TableFixHeaders table = orders.getView().findViewById(R.id.fragment_today_orders_table);
				List<String> r = table.getAdapter() == null || table.getAdapter().getRowCount() == 0 ? null : rowTexts(table, 0);
				return r != null && r.contains("HKEX") ? r : null;
			});
			assertNotNull("the order's stock is not named", row);
			// turned
			screen.recreate();
			assertEquals(app.getString(R.string.view_trade_order_ticket_market_hk),
					((TextView) screen.get().findViewById(R.id.view_trade_order_ticket_market_text)).getText().toString());
			assertEquals("388", ((TextView) screen.get().findViewById(R.id.trade_order_ticket_symbol_input)).getText().toString());
			// back to the trade screen, which the ticket's stock does not follow
			screen.get().findViewById(R.id.iv_header_back_button).performClick();
			assertFalse("the stock travels on", shadowOf(screen.get()).getNextStartedActivity().getBundleExtra("ACTIVITY_ARGUMENT").containsKey("TRADE_ORDER_SYMBOL"));
			// the tap's debounce ends on the next frame, as on a device, before the screen goes
			shadowOf(Looper.getMainLooper()).idle();
			screen.pause().stop().destroy();
		} finally {
			quotes.stop();
		}
	}
}
