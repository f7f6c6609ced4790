package com.evvevik.magictrader.cn.trade.field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeOptions;
import com.evvevik.magictrader.cn.common.trade.types.AccountType;
import com.evvevik.magictrader.cn.common.trade.types.OrderStatus;
import com.evvevik.magictrader.cn.common.trade.types.OrderType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The texts the order screens show for accounts, order types and statuses, and the status groups the counts use. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrderTextFormatterTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void everyOrderTypeAndStatusHasItsText() {
		// the texts are looked up by enum position, so each array holds one text per constant
		assertEquals(OrderType.values().length, context.getResources().getStringArray(R.array.order_type_texts).length);
		assertEquals(OrderStatus.values().length, context.getResources().getStringArray(R.array.order_status_texts).length);
		assertEquals("Limit", OrderTextFormatter.format(context, OrderType.LIMIT_ORDER));
		assertEquals("", OrderTextFormatter.format(context, (OrderType) null));
		assertEquals("", OrderTextFormatter.getStatusText(context, null));
	}

	@Test
	public void anAccountShowsItsCodeAndCashOrMarginType() {
		TradeOptions account = new TradeOptions();
		account.setCode("C7001");
		account.setAccountType(AccountType.MARGIN);
		String[] types = context.getResources().getStringArray(R.array.account_type_texts);
		assertEquals("C7001 " + types[AccountType.MARGIN.ordinal()], OrderTextFormatter.format(context, account));
		account.setAccountType(AccountType.UNKNOWN);
		assertEquals("C7001", OrderTextFormatter.format(context, account));
	}

	@Test
	public void filledAndOpenStatusesAreTold() {
		assertTrue(OrderTextFormatter.isFilled(OrderStatus.PARTIALLY_EXECUTED));
		assertTrue(OrderTextFormatter.isOpen(OrderStatus.PARTIALLY_EXECUTED));
		assertTrue(OrderTextFormatter.isFilled(OrderStatus.FULLY_EXECUTED));
		assertFalse(OrderTextFormatter.isOpen(OrderStatus.FULLY_EXECUTED));
		assertFalse(OrderTextFormatter.isFilled(OrderStatus.QUEUED));
		assertTrue(OrderTextFormatter.isOpen(OrderStatus.QUEUED));
		assertFalse(OrderTextFormatter.isOpen(OrderStatus.CANCELLED));
		assertFalse(OrderTextFormatter.isOpen(null));
	}
}
