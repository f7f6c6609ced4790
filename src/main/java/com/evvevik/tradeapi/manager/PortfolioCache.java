package com.evvevik.tradeapi.manager;

import com.evvevik.e.f.response.OrderDetailResponse;

import java.util.ArrayList;

/**
 * Today's orders of the EBroker account as the server last reported them, in arrival order.
 */
public class PortfolioCache {

	private static final PortfolioCache instance = new PortfolioCache();

	private final ArrayList<OrderDetailResponse> orders = new ArrayList<OrderDetailResponse>();

	public static PortfolioCache getInstance() {
		return instance;
	}

	/** A later image of an order already listed takes its place. */
	public synchronized void add(OrderDetailResponse order) {
		for (int i = 0; i < orders.size(); i++) {
			if (orders.get(i).getOrderId() != null && orders.get(i).getOrderId().equals(order.getOrderId())) {
				orders.set(i, order);
				return;
			}
		}
		orders.add(order);
	}

	public synchronized ArrayList<OrderDetailResponse> getOrders() {
		return new ArrayList<OrderDetailResponse>(orders);
	}

	public synchronized void clear() {
		orders.clear();
	}
}
