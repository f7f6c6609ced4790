package com.evvevik.magictrader.cn.common.trade.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.evvevik.dispatch2.SessionDispatcher;
import com.evvevik.listeners.SessionHandler;
import com.evvevik.magictrader.cn.common.trade.callback.GeneralResultListener;
import com.evvevik.magictrader.cn.common.trade.callback.OrderRecordListener;
import com.evvevik.magictrader.cn.common.trade.callback.QListener;
import com.evvevik.magictrader.cn.common.trade.callback.RecordResultListener;
import com.evvevik.magictrader.cn.common.trade.callback.SResultListener;
import com.evvevik.magictrader.cn.common.trade.callback.TfaAuthListener;
import com.evvevik.magictrader.cn.common.trade.callback.TradeInfoCancel2Listener;
import com.evvevik.magictrader.cn.common.trade.callback.TradeInfoCancelListener;
import com.evvevik.magictrader.cn.common.trade.callback.TradeInfoRemovalListener;
import com.evvevik.magictrader.cn.common.trade.callback.TradeInfoResult2Listener;
import com.evvevik.magictrader.cn.common.trade.callback.TradeInfoResultListener;
import com.evvevik.magictrader.cn.common.trade.dao.boci.BociDetail;
import com.evvevik.magictrader.cn.common.trade.dao.boci.BociRecord;
import com.evvevik.magictrader.cn.common.trade.dao.general.GroupedSet;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecord;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecordBase;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecordStore;
import com.evvevik.magictrader.cn.common.trade.dao.general.SessionState;
import com.evvevik.magictrader.cn.common.trade.dao.general.TFAAuthInformation;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeDataSet;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeInformation;
import com.evvevik.magictrader.cn.common.trade.dao.general.VerificationType;
import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.types.Market;
import com.evvevik.magictrader.cn.common.trade.types.OrderStatus;
import com.evvevik.network.request.HttpPostTask;
import com.evvevik.xml.response.FieldMappingParser;
import com.evvevik.xml.response.ResponseParser;
import com.evvevik.xmlapi.request.LogoutRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * BOCI's trade jobs from the broker's XML reply onward. BOCI's HttpPostTask only talks HTTPS to a
 * server whose chain ends in the CA certificates shipped in assets, so no loopback stand-in can
 * answer it; these tests hand each reply body to HttpPostTask's own reply step (parseResponse,
 * chosen by the request code as for a real reply), which parses it and dispatches it through the
 * dispatch2 dispatchers to BrokerTradeService and TradeDispatcher's listeners, as the screens
 * receive it.
 */
@RunWith(RobolectricTestRunner.class)
public class BociReplyHandlingTest {

	private static final BrokerType BOCI = BrokerType.BOCI;

	private final TradeDispatcher dispatcher = TradeDispatcher.getInstance();
	private final BlockingQueue<SessionState> sessions = new LinkedBlockingQueue<>();
	private final BlockingQueue<TFAAuthInformation> tfa = new LinkedBlockingQueue<>();
	private final BlockingQueue<TradeInformation> newChecks = new LinkedBlockingQueue<>();
	private final BlockingQueue<TradeInformation> newReplies = new LinkedBlockingQueue<>();
	private final BlockingQueue<TradeInformation> modifyChecks = new LinkedBlockingQueue<>();
	private final BlockingQueue<TradeInformation> modifyReplies = new LinkedBlockingQueue<>();
	private final BlockingQueue<TradeInformation> cancelReplies = new LinkedBlockingQueue<>();
	private final BlockingQueue<OrderRecordStore> orderLists = new LinkedBlockingQueue<>();
	private final BlockingQueue<OrderRecord> orderDetails = new LinkedBlockingQueue<>();
	private final BlockingQueue<GroupedSet> positions = new LinkedBlockingQueue<>();
	private final BlockingQueue<TradeDataSet> balances = new LinkedBlockingQueue<>();

	@Before
	public void setUp() {
		dispatcher.addMarginInfoListener(BOCI, (RecordResultListener) (type, state) -> sessions.add(state));
		dispatcher.addConfirmationListener(BOCI, (TfaAuthListener) tfa::add);
		dispatcher.addNewOrderCheckListener(BOCI, (TradeInfoResult2Listener) (type, info) -> newChecks.add(info));
		dispatcher.addNewOrderReplyListener(BOCI, (TradeInfoCancel2Listener) (type, info) -> newReplies.add(info));
		dispatcher.addModifyOrderCheckListener(BOCI, (TradeInfoResultListener) (type, info) -> modifyChecks.add(info));
		dispatcher.addModifyOrderReplyListener(BOCI, (TradeInfoCancelListener) (type, info) -> modifyReplies.add(info));
		dispatcher.addCancelOrderReplyListener(BOCI, (TradeInfoRemovalListener) (type, info) -> cancelReplies.add(info));
		dispatcher.addContractInfoListener(BOCI, (SResultListener) (type, store) -> orderLists.add(store));
		dispatcher.addExchangeNoticeListener(BOCI, (OrderRecordListener) orderDetails::add);
		dispatcher.addPositionReportListener(BOCI, (QListener) (type, set) -> positions.add(set));
		dispatcher.addProfileInfoListener(BOCI, (GeneralResultListener) (type, data) -> balances.add(data));
	}

	/** Hands a reply body to HttpPostTask's reply step for the given request code. */
	private static void reply(int requestCode, String xml) throws Exception {
		HttpPostTask task = new HttpPostTask(new LogoutRequest(), new ArrayList<X509Certificate>());
		Field code = HttpPostTask.class.getDeclaredField("requestCode");
		code.setAccessible(true);
		code.setShort(task, (short) requestCode);
		Method parse = HttpPostTask.class.getDeclaredMethod("parseResponse", InputSource.class);
		parse.setAccessible(true);
		parse.invoke(task, new InputSource(new StringReader(xml)));
	}

	private static <T> T await(BlockingQueue<T> queue) throws InterruptedException {
		T value = queue.poll(5, TimeUnit.SECONDS);
		assertNotNull("no reply reached the listener", value);
		return value;
	}

	private static final String LOGIN_OK =
			"<LOGIN><CODE>0</CODE><CUST_ID>C880</CUST_ID>"
			+ "<ACCOUNT><ACCOUNT_NO PRIMARY=\"TRUE\" ALLOW_TRADE_HK=\"TRUE\" ALLOW_TRADE_US=\"TRUE\">880001</ACCOUNT_NO>"
			+ "<ACCOUNT_NO ALLOW_TRADE_HK=\"TRUE\">880002</ACCOUNT_NO></ACCOUNT></LOGIN>";

	private void loggedIn() throws Exception {
		reply(5002, LOGIN_OK);
		assertTrue(await(sessions).isConnected());
	}

	@Test
	public void acceptedLoginOpensTheSessionOnTheFirstAccount() throws Exception {
		loggedIn();
		assertEquals("880001", dispatcher.getCurrentAccount(BOCI).getAccountId());
	}

	@Test
	public void refusedLoginReportsTheBrokersCodeAndMessage() throws Exception {
		reply(5002, "<LOGIN><CODE>1</CODE><STATUSCODE>101</STATUSCODE>"
				+ "<ENG>Invalid login ID or password</ENG><TCHI>x</TCHI><SCHI>y</SCHI></LOGIN>");
		SessionState state = await(sessions);
		assertFalse(state.isConnected());
		assertEquals("101", state.getErrorCode()); // the error code, as the login screen reads it
		assertEquals("Invalid login ID or password", state.getErrorMessage());
	}

	@Test
	public void secondFactorReplyAsksForTheCode() throws Exception {
		reply(5002, "<LOGIN><CODE>230</CODE><USERAUTH><ADDINFO1>SMS</ADDINFO1><ADDINFO2>K1</ADDINFO2>"
				+ "<INTERVAL>120</INTERVAL><MOBILE INDEX=\"1\">+852****1234</MOBILE></USERAUTH></LOGIN>");
		TFAAuthInformation info = await(tfa);
		assertEquals(VerificationType.SMS, info.getAuthType());
	}

	@Test
	public void orderReviewCarriesWhatTheConfirmDialogSendsBack() throws Exception {
		loggedIn();
		reply(5200, "<REVIEW><CODE>0</CODE><ACCOUNT_ID>880001</ACCOUNT_ID><SYMBOL>00700</SYMBOL>"
				+ "<NAME>TENCENT</NAME><NAME_CHI>TC</NAME_CHI><NAME_CHS>SC</NAME_CHS><BUY_OR_SELL>BUY</BUY_OR_SELL>"
				+ "<QUANTITY>100</QUANTITY><PRICE>300.00</PRICE><ORDER_TYPE>LMT</ORDER_TYPE><LOT_SIZE>100</LOT_SIZE></REVIEW>");
		TradeInformation check = await(newChecks);
		// Not "confirmed" (no broker message): the ticket opens OrderConfirmDialog with it.
		assertFalse(check.getConfirmed());
		assertEquals("00700", check.getBatchNo());
		assertEquals("300.00", check.getClient());
		assertEquals("100", check.getAccount());
		assertEquals(Market.HKEX, check.getStatus());
		assertTrue(check.getBuy());

		reply(5201, "<SEND><CODE>0</CODE><ORDER_ID>A1</ORDER_ID></SEND>");
		assertFalse(await(newReplies).getConfirmed());
	}

	@Test
	public void refusedOrderCarriesTheBrokersCodeForTheMessage() throws Exception {
		reply(5201, "<SEND><CODE>1</CODE><ERROR_CODE>E1001</ERROR_CODE></SEND>");
		TradeInformation answer = await(newReplies);
		assertTrue(answer.getConfirmed());
		assertEquals("E1001", answer.getCounterparty());
	}

	@Test
	public void orderListFillsTheColumnsTheScreensRead() throws Exception {
		loggedIn();
		reply(5600, "<STATUS><CODE>0</CODE>"
				+ "<ORDER ORDER_ID=\"A1\" ALLOW_CANCEL=\"TRUE\" ALLOW_CHANGE=\"TRUE\"><SYMBOL>00700</SYMBOL>"
				+ "<NAME>TENCENT</NAME><NAME_CHI>TC</NAME_CHI><NAME_CHS>SC</NAME_CHS><BUY_OR_SELL>BUY</BUY_OR_SELL>"
				+ "<ORDER_TYPE>LMT</ORDER_TYPE><PRICE>300.00</PRICE><MARKET_ID>HK</MARKET_ID>"
				+ "<ORDER_QUANTITY>100</ORDER_QUANTITY><FILLED_QUANTITY>0</FILLED_QUANTITY>"
				+ "<OUTSTANDING_QUANTITY>100</OUTSTANDING_QUANTITY><CURRENCY>HKD</CURRENCY>"
				+ "<PLACEMENT_DATE>20240301093000</PLACEMENT_DATE><ORDER_STATUS>UNFILLED</ORDER_STATUS></ORDER>"
				+ "</STATUS>");
		OrderRecordStore store = await(orderLists);
		assertFalse(store.isError());
		OrderRecord order = store.getRecordsByKey().get(Market.HKEX).get(0);
		// Read as the order screens read them.
		assertEquals("A1", order.getOrderId());
		assertEquals("A1", order.getQuantity());
		assertEquals("00700", order.getTradeDate());
		assertEquals("TENCENT", order.getMarket());
		assertEquals("300.00", order.getFilledQty());
		assertEquals("100", order.getAvgPrice());
		assertEquals("0", order.getSymbol());
		assertEquals("100", order.getRemark());
		assertEquals("20240301093000", order.getPrice());
		assertEquals(OrderStatus.UNFILLED, order.getOrderStatus());
		assertTrue(order.isBuy());
	}

	@Test
	public void amendReviewAndSend() throws Exception {
		loggedIn();
		reply(5500, "<AMEND><CODE>0</CODE><ORDER_ID>A1</ORDER_ID></AMEND>");
		TradeInformation check = await(modifyChecks);
		assertFalse(check.getConfirmed());
		assertEquals("A1", check.getReference());

		reply(5501, "<AMEND><CODE>0</CODE><ORDER_ID>A1</ORDER_ID></AMEND>");
		assertFalse(await(modifyReplies).getConfirmed());
	}

	@Test
	public void cancelReply() throws Exception {
		reply(5502, "<CANCEL><CODE>0</CODE></CANCEL>");
		assertFalse(await(cancelReplies).getConfirmed());
		reply(5502, "<CANCEL><CODE>1</CODE><ERROR_CODE>E2002</ERROR_CODE></CANCEL>");
		TradeInformation refused = await(cancelReplies);
		assertTrue(refused.getConfirmed());
		assertEquals("E2002", refused.getCounterparty());
	}

	@Test
	public void sessionExpiredReplyStartsTheSessionAgain() throws Exception {
		BlockingQueue<Boolean> starts = new LinkedBlockingQueue<>();
		SessionDispatcher.getInstance().addSessionListener((byte) 0x7f, new SessionHandler() {
			@Override public void onSessionStart() { starts.add(true); }
			@Override public void onLogon(ResponseParser session) { }
			@Override public void onRecovery(FieldMappingParser error) { }
			@Override public void onUpdate(ResponseParser session) { }
			@Override public void onError(FieldMappingParser error) { }
			@Override public void onLogout(ResponseParser session) { }
		});
		try {
			reply(5502, "<CANCEL><SESSION_EXPIRED_OR_NOT_YET_LOGIN>Y</SESSION_EXPIRED_OR_NOT_YET_LOGIN><CODE>1</CODE></CANCEL>");
			assertNotNull("the expired session went unnoticed", starts.poll(5, TimeUnit.SECONDS));
		} finally {
			SessionDispatcher.getInstance().removeSessionListener((byte) 0x7f);
		}
	}

	@Test
	public void holdingsFillThePositionsList() throws Exception {
		reply(5402, "<HOLDINGS><CODE>0</CODE><HOLDINGS_DETAIL><SYMBOL>00005</SYMBOL><CURRENCY>HKD</CURRENCY>"
				+ "<MARKET_ID>HK</MARKET_ID><STOCK_NAME>HSBC</STOCK_NAME><STOCK_NAME_CHI>TC</STOCK_NAME_CHI>"
				+ "<STOCK_NAME_CHS>SC</STOCK_NAME_CHS><QUANTITY>400</QUANTITY><UNAVAILABLE_QUANTITY>100</UNAVAILABLE_QUANTITY>"
				+ "<PRICE>61.00</PRICE><AVERAGE_COST>60.00</AVERAGE_COST><AVERAGE_BUYING_PRICE>60.00</AVERAGE_BUYING_PRICE>"
				+ "<FLOATING_PROFIT_AND_LOSS>400.00</FLOATING_PROFIT_AND_LOSS><MARKET_VALUE>24400.00</MARKET_VALUE>"
				+ "</HOLDINGS_DETAIL></HOLDINGS>");
		GroupedSet set = await(positions);
		// BOCI groups its holdings by market.
		OrderRecordBase holding = set.getGroups().get(Market.HKEX).get(0);
		// As the positions list reads it: code getOrderId, holding getQuantity, sellable getStatus, market getSide.
		assertEquals("00005", holding.getOrderId());
		assertEquals("400", holding.getQuantity());
		assertEquals("300", holding.getStatus());
		assertEquals(Market.HKEX, holding.getSide());
	}

	@Test
	public void holdingPriceWithThousandsSeparatorsIsShown() throws Exception {
		reply(5402, "<HOLDINGS><CODE>0</CODE><HOLDINGS_DETAIL><SYMBOL>BRK</SYMBOL><MARKET_ID>US</MARKET_ID>"
				+ "<QUANTITY>1</QUANTITY><PRICE>1,234.50</PRICE></HOLDINGS_DETAIL></HOLDINGS>");
		// The positions list reads the price with getPrice2().
		BociDetail holding = (BociDetail) await(positions).getGroups().get(Market.US).get(0);
		assertEquals("1234.50", holding.getPrice2());
	}

	@Test
	public void balanceReplyCarriesTheCashFigures() throws Exception {
		reply(5400, "<BALANCE><CODE>0</CODE><CONSOLIDATED_CASH_HOLDING CURRENCY=\"HKD\" TRANSFORM_TO=\"HKD\">"
				+ "<TRADE_DATE_BALANCE>76000.00</TRADE_DATE_BALANCE><SETTLEMENT_DATE_BALANCE>100000.00</SETTLEMENT_DATE_BALANCE>"
				+ "<MARKET_VALUE>24400.00</MARKET_VALUE><PORTFOLIO_VALUE>100400.00</PORTFOLIO_VALUE>"
				+ "<BUYING_POWER_QUALIFIED_SEC>76000.00</BUYING_POWER_QUALIFIED_SEC><INVESTMENT_POWER>75000.00</INVESTMENT_POWER>"
				+ "</CONSOLIDATED_CASH_HOLDING></BALANCE>");
		BociRecord balance = (BociRecord) await(balances);
		assertFalse(balance.isError());
		assertEquals("HKD", balance.getRemark());
		assertEquals("76000.00", balance.getBranch());
		assertEquals("100000.00", balance.getReference());
		assertEquals("24400.00", balance.getAmount());
		assertEquals("100400.00", balance.getStatus());
	}

	@Test
	public void orderDetailListsItsFills() throws Exception {
		reply(5601, "<DETAILS><CODE>0</CODE><ORDER ORDER_ID=\"A1\"><SYMBOL>00005</SYMBOL><NAME>HSBC</NAME>"
				+ "<NAME_CHI>TC</NAME_CHI><NAME_CHS>SC</NAME_CHS><BUY_OR_SELL>BUY</BUY_OR_SELL><PRICE>61.00</PRICE>"
				+ "<ORDER_TYPE>LMT</ORDER_TYPE><ORDER_STATUS>FILLED</ORDER_STATUS><ORDER_QUANTITY>400</ORDER_QUANTITY>"
				+ "<CURRENCY>HKD</CURRENCY><PLACEMENT_DATE>20240301093000</PLACEMENT_DATE>"
				+ "<FILLED_DETAIL><FILLED_ORDER><FILLED_PRICE>60.00</FILLED_PRICE><FILLED_QUANTITY>400</FILLED_QUANTITY>"
				+ "</FILLED_ORDER></FILLED_DETAIL><FILLED_QUANTITY>400</FILLED_QUANTITY>"
				+ "<OUTSTANDING_QUANTITY>0</OUTSTANDING_QUANTITY></ORDER></DETAILS>");
		OrderRecord order = await(orderDetails);
		assertFalse(order.isError());
		assertEquals("A1", order.getOrderId());
		assertEquals("00005", order.getTradeDate());
		assertEquals(OrderStatus.FULLY_EXECUTED, order.getOrderStatus());
		assertEquals(1, order.getExecutedTrades().size());
	}
}
