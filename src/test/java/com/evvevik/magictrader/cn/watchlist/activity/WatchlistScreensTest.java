package com.evvevik.magictrader.cn.watchlist.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvevik.cache2.ConnectionManager;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.display.MarketDataManager;
import com.evvevik.magictrader.cn.common.display.StreamingQuoteManager;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.watchlist.dao.LocalWatchlist;
import com.evvevik.magictrader.cn.common.watchlist.dao.WatchlistEntry;
import com.evvevik.magictrader.cn.common.watchlist.manager.WatchlistManager;
import com.evvevik.magictrader.cn.common.watchlist.manager.WatchlistManager2;
import com.evvevik.magictrader.cn.common.watchlist.types.WatchlistSource;
import com.evvevik.nativechart.activity.HorizontalNewChartActivity;
import com.evvevik.session5.Session;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.QuoteLoginServer;
import stubserver.QuoteXmlServer;
import stubserver.StreamerServer;
import stubserver.VersionCheckServer;
import stubserver.WatchlistServer;

/**
 * The screens reached from the landing watchlist of a streaming (MT_TELETEXT) user whose lists are
 * kept on the server (MT_STOCK_WATCH): the landscape table, its column setting, the list setting,
 * the tag filter, the tag setting and the chart screen's search list, each opened as the app opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchlistScreensTest {

	private static final String USER = "MTraderAndroid";

	private QuoteLoginServer login;
	private WatchlistServer watchlists;
	private StreamerServer streamer;
	private VersionCheckServer version;
	private QuoteXmlServer quotes;
	private Activity landing;
	/** The opened screens, closed after each test so that they stop listening (the listener registries outlive a test). */
	private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

	@Before
	public void logInAndOpenTheLanding() throws Exception {
		login = new QuoteLoginServer(QuoteLoginServer.DEFAULT_PORT);
		login.addUser(1, USER, "", Arrays.asList("MT_STOCK_WATCH", "MT_TELETEXT"));
		watchlists = new WatchlistServer(WatchlistServer.DEFAULT_PORT, 50, 20);
		watchlists.addStock(1, USER, "HK", "00700");
		watchlists.addStock(1, USER, "HK", "00005");
		watchlists.addTag(1, USER, "Tech", "HK", "00700");
		streamer = new StreamerServer(StreamerServer.DEFAULT_PORT);
		streamer.putInstrument(700, "TENCENT", 300.2f, 298.0f);
		streamer.putInstrument(5, "HSBC", 61.5f, 61.0f);
		streamer.setDay(700, 299.0f, 302.4f, 297.6f, 15300000L, 4598000000L);
		streamer.setDay(5, 61.1f, 61.8f, 60.9f, 20100000L, 1236000000L);
		streamer.acceptTicketsOf(login);
		version = new VersionCheckServer(VersionCheckServer.DEFAULT_PORT);
		version.publish("com.evvevik.cwsi.cn.mtrader.activity", "1.0.0", "market://details", false, "", "20200101000000", "");
		// the snapshot quotes that the tag screen shows
		quotes = new QuoteXmlServer(QuoteXmlServer.DEFAULT_PORT);
		quotes.put("00700.HK", "Desp", "TENCENT");
		quotes.put("00005.HK", "Desp", "HSBC");
		login.start();
		watchlists.start();
		streamer.start();
		version.start();
		quotes.start();
		logIn();
		landing = open(WatchlistActivity.class, new Intent().putExtra("ACTIVITY_ARGUMENT", BackPageStack.newArguments()));
		waitFor(() -> texts(landing).contains("HSBC"));
	}

	/** A new login (the app's singletons outlive a test): waits for its ticket, markets and tags. */
	private void logIn() throws Exception {
		String oldTicket = Session.getInstance().getTgt();
		Application app = RuntimeEnvironment.getApplication();
		StreamingQuoteManager markets = StreamingQuoteManager.getInstance(app);
		markets.clearStates();
		WatchlistManager.getInstance().serverList.clear();
		MarketDataManager.getInstance().start(app, app.getResources().getInteger(R.integer.channelId), app.getString(R.string.channelName), app.getPackageName());
		waitFor(() -> !String.valueOf(oldTicket).equals(Session.getInstance().getTgt())
				&& markets.getQuoteDetail(Market.HKEX) != null && WatchlistManager.getInstance().getActiveList().contains("Tech"));
	}

	@After
	public void stopServers() throws Exception {
		for (ActivityController<? extends Activity> screen : screens) {
			screen.pause().stop().destroy();
		}
		screens.clear();
		ConnectionManager.getInstance().disconnectAll();
		login.stop();
		watchlists.stop();
		streamer.stop();
		version.stop();
		quotes.stop();
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** The screen that the given one has opened, started as the app starts it. */
	private static Activity next(Activity from) {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(from).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) shadowOf(intent).getIntentClass();
		return open(type, intent);
	}

	private static Activity open(Class<? extends Activity> type, Intent intent) {
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
		screens.add(screen);
		return screen.get();
	}

	/** Every shown text of the screen, in view order. */
	private static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** The texts with the given id, in view order. */
	private static List<String> texts(Activity activity, int id) {
		List<String> texts = new ArrayList<>();
		collectById(activity.getWindow().getDecorView(), id, texts);
		return texts;
	}

	private static void collectById(View view, int id, List<String> texts) {
		if (view.getId() == id && view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectById(((ViewGroup) view).getChildAt(i), id, texts);
			}
		}
	}

	/** Long-presses row from and lets it go over row to, as a finger drags it. */
	private static void drag(ListView list, int from, int to) {
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(from), from, 0);
		View target = list.getChildAt(to);
		long now = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1, target.getTop() + 1, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, target.getTop() + 1, 0));
	}

	private static void typeAndConfirm(int field, String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(field)).setText(text);
		dialog.findViewById(R.id.tvDialogConfirm).performClick();
	}

	@Test
	public void theLandingRowsShowTheChangeFromThePreviousClose() throws Exception {
		waitFor(() -> texts(landing, R.id.change_text).equals(Arrays.asList("+0.74%", "+0.82%")));
		assertEquals(Arrays.asList("+2.200", "+0.500"), texts(landing, R.id.percent_text));
	}

	@Test
	public void leavingTheLandingDropsItsStreamedQuotes() throws Exception {
		waitFor(() -> streamer.getSubscriptions().contains("22:700"));
		screens.get(0).pause();
		waitFor(() -> !streamer.getSubscriptions().contains("22:700") && !streamer.getSubscriptions().contains("22:5"));
		screens.get(0).resume();
	}

	@Test
	public void theTableShowsTheListsRowsWithStreamedPrices() throws Exception {
		landing.findViewById(R.id.fab_watchlist_watchorientation_button).performClick();
		Activity table = next(landing);
		waitFor(() -> texts(table, R.id.watchlist_stock_name).size() == 2);
		assertEquals(Arrays.asList("00700:HK", "00005:HK"), texts(table, R.id.watchlist_stock_code));
		assertEquals(Arrays.asList("TENCENT", "HSBC"), texts(table, R.id.watchlist_stock_name));
		assertEquals(Arrays.asList("300.200", "61.500"), texts(table, R.id.watchlist_last_price));
		// change, % change, volume and turnover of each row (in the columns' order, which another test may move),
		// from the previous close and the day's figures
		waitFor(() -> texts(table, R.id.watchlist_cell_value).containsAll(Arrays.asList("+2.200", "+0.74%", "15.30M", "4.60B",
				"+0.500", "+0.82%", "20.10M", "1.24B")));
		assertEquals(Arrays.asList("297.600-302.400", "60.900-61.800"), texts(table, R.id.watchlist_day_range));

		streamer.setNominal(5, 62.0f);
		waitFor(() -> texts(table, R.id.watchlist_last_price).contains("62.000"));
	}

	/** The texts with the given id in the rows a list's adapter makes (the list itself may have no room on the screen). */
	private static List<String> rowTexts(ListView list, int id) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			collectById(list.getAdapter().getView(i, null, list), id, texts);
		}
		return texts;
	}

	/** The chart's search, opened by the symbol in its header, on its watchlist tab, which lists the streamed list. */
	private ListView chartSearchWatchlist() {
		Bundle arguments = new Bundle();
		arguments.putString("CHART_STOCK_NUM", "700");
		arguments.putSerializable("CHART_MARKET", Market.HKEX);
		Activity chart = open(HorizontalNewChartActivity.class, new Intent().putExtra("ACTIVITY_ARGUMENT", arguments));
		chart.findViewById(R.id.symbol_text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		chart.findViewById(R.id.WATCHLIST_TEXT).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return chart.findViewById(R.id.listViewId);
	}

	@Test
	public void theChartSearchListShowsTheChangeFromThePreviousClose() throws Exception {
		ListView list = chartSearchWatchlist();
		waitFor(() -> rowTexts(list, R.id.percentChangeText).equals(Arrays.asList("+0.74%", "+0.82%")));
		assertEquals(Arrays.asList("+2.200", "+0.500"), rowTexts(list, R.id.priceChangeText));
	}

	@Test
	public void theChartSearchListFooterShowsTheShanghaiQuotesUpdateTime() throws Exception {
		// a new login of the user, now with Shanghai snapshot (CCOG) quotes and a Shanghai-Connect stock on the list
		login.addUser(1, USER, "", Arrays.asList("MT_STOCK_WATCH", "MT_TELETEXT", "MT_CCOG"));
		watchlists.addStock(1, USER, "SH_SC", "600000");
		quotes.put("600000.SH", "Desp", "PUFA BANK");
		quotes.setLastUpdate("CN", "2024-05-02 10:15:00");
		logIn();
		// the list's footer shows when the Shanghai snapshot quotes were last updated
		ListView list = chartSearchWatchlist();
		waitFor(() -> rowTexts(list, R.id.update_time_text).contains("SH 2024-05-02 10:15:00"));
	}

	@Test
	public void aColumnMovedOnTheColumnSettingMovesInTheTable() throws Exception {
		landing.findViewById(R.id.fab_watchlist_watchorientation_button).performClick();
		Activity table = next(landing);
		table.findViewById(R.id.header_setting_image).performClick();
		Activity setting = next(table);
		// the last column (Turnover) dragged to the place of the second (Last)
		drag((ListView) setting.findViewById(R.id.lv_quote_related_setting_list), 5, 1);
		setting.findViewById(R.id.ivQuoteRelatedSettingHeaderBackButton).performClick();
		Activity again = next(setting);
		waitFor(() -> texts(again, R.id.watchlist_header_title).size() == 6);
		assertEquals(Arrays.asList("Name", "Turnover", "Last", "Change", "% Change", "Volume"),
				texts(again, R.id.watchlist_header_title));
	}

	@Test
	public void listSettingCreatesAListAndDeletesTickedStocksOnTheServer() throws Exception {
		landing.findViewById(R.id.ICON_VIEW).performClick();
		Activity setting = next(landing);
		setting.findViewById(R.id.iv_watchlist_setting_header_add_button).performClick();
		typeAndConfirm(R.id.etCreateListDialogName, "Mine");
		ArrayList<?> local = WatchlistManager2.getInstance().getLocalWatchlists();
		assertEquals("Mine", ((LocalWatchlist) local.get(local.size() - 1)).getName());

		// the "All" group's list: tick HSBC and delete it
		ListView groups = setting.findViewById(R.id.dslv_watchlist_group_setting_list);
		groups.performItemClick(groups.getChildAt(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		ListView stocks = setting.findViewById(R.id.dslv_watchlist_group_setting_list);
		((CheckBox) stocks.getChildAt(1).findViewById(R.id.checkbox)).setChecked(true);
		setting.findViewById(R.id.iv_watchlist_setting_header_delete_button).performClick();
		waitFor(() -> texts(setting, R.id.symbolText).equals(Arrays.asList("00700:HK")));
		assertEquals(Arrays.asList("00700"), watchlists.getSymbols(1, USER));
	}

	@Test
	public void theTagFilterShowsTheChosenTagsStocksOnly() throws Exception {
		landing.findViewById(R.id.iv_tag_filter).performClick();
		Activity filter = next(landing);
		((ViewGroup) filter.findViewById(R.id.fl_watchlistTagFilterAll)).getChildAt(0).performClick();
		filter.findViewById(R.id.tv_tag_setting_header_done_label).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("Tech"), WatchlistManager.getInstance().getLocalList());

		Activity list = next(filter);
		waitFor(() -> texts(list).contains("TENCENT"));
		assertTrue(texts(list).contains("#Tech"));
		assertFalse(texts(list).contains("HSBC"));
	}

	@Test
	public void theTagSettingAddsATagAndPutsATagOnAStockOnTheServer() throws Exception {
		landing.findViewById(R.id.ICON_VIEW).performClick();
		Activity setting = next(landing);
		setting.findViewById(R.id.iv_watchlist_setting_header_edit_button).performClick();
		Activity tags = next(setting);
		tags.findViewById(R.id.ivWatchlistTagSettingHeaderAddButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		typeAndConfirm(R.id.etAddTagDialogName, "Bank");
		waitFor(() -> texts(tags).contains("#Bank(0)"));
		assertEquals(Arrays.asList("Tech", "Bank"), watchlists.getTags(1, USER));

		// into "Tech": HSBC gets the tag too
		ListView list = tags.findViewById(R.id.lv_watchlistTagSettingTagList);
		list.performItemClick(list.getChildAt(0), 0, 0);
		waitFor(() -> texts(tags).contains("HSBC"));
		((ListView) tags.findViewById(R.id.lv_watchlistTagSettingSpceficTagList)).getChildAt(1).findViewById(R.id.actionIcon).performClick();
		waitFor(() -> texts(tags).contains("2/2 stocks"));
		assertEquals(Arrays.asList("Tech"), watchlists.getTags(1, USER, "HK", "00005"));
	}

	/** The lists kept on the device: the default list, and "Mine" dragged above it on the list setting; TENCENT of the default list, tagged "Tech". */
	private static WatchlistEntry tagTencentOfTheDefaultListKeptOnTheDevice() {
		WatchlistManager2 lists = WatchlistManager2.getInstance();
		lists.setLoading(false);
		lists.createWatchlist(WatchlistSource.LOCAL, "Mine");
		lists.getLocalWatchlists().add(0, lists.getLocalWatchlists().remove(lists.getLocalWatchlists().size() - 1));
		WatchlistEntry tencent = null;
		for (WatchlistEntry entry : lists.getLocalWatchlists().get(1).getItems()) {
			if (entry.getSymbol().equals("00700")) {
				tencent = entry;
				WatchlistManager.getInstance().addEntry(entry, "Tech");
			}
		}
		if (!WatchlistManager.getInstance().getActiveList().contains("Tech")) {
			WatchlistManager.getInstance().addSymbol(0, "Tech");
		}
		return tencent;
	}

	@Test
	public void theTagSettingCountsTheTaggedStocksOfTheDefaultListKeptOnTheDevice() throws Exception {
		tagTencentOfTheDefaultListKeptOnTheDevice();

		Activity tags = open(WatchlistTagSettingActivity.class, new Intent().putExtra("ACTIVITY_ARGUMENT", BackPageStack.newArguments()));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(texts(tags).toString(), texts(tags).contains("#Tech(1)"));
	}

	@Test
	public void aTagDeletedOnTheTagSettingLeavesTheStocksOfTheDefaultListKeptOnTheDevice() throws Exception {
		WatchlistEntry tencent = tagTencentOfTheDefaultListKeptOnTheDevice();

		Activity tags = open(WatchlistTagSettingActivity.class, new Intent().putExtra("ACTIVITY_ARGUMENT", BackPageStack.newArguments()));
		shadowOf(Looper.getMainLooper()).idle();
		// edit mode: tick "Tech", then the edit button again deletes the ticked tags
		tags.findViewById(R.id.ivWatchlistTagSettingHeaderEditButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = tags.findViewById(R.id.lv_watchlistTagSettingTagList);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (((TextView) list.getChildAt(i).findViewById(R.id.tagNameText)).getText().toString().startsWith("#Tech(")) {
				((CheckBox) list.getChildAt(i).findViewById(R.id.tagCheckBox)).setChecked(true);
			}
		}
		tags.findViewById(R.id.ivWatchlistTagSettingHeaderEditButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(WatchlistManager.getInstance().getActiveList().contains("Tech"));
		assertFalse(tencent.getTags().contains("Tech"));
	}
}
