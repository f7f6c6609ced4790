/*
 * Shows a row of market index tiles (HSI, HSCEI, GEM on HKEX), asks for their quotes each time the
 * fragment resumes, and repaints a tile's name, price, change and percent change, with colour,
 * whenever a quote update arrives through the event bus. onCreateView binds the layout, builds one
 * equally weighted tile per code, tags each tile with its code, and attaches a swipe detector.
 * onResume sends the subscription request, and onEvent forwards matching quotes to updateIndex.
 * indexCodes is filled only in initIndexViews, so onCreateView must run before onResume or onEvent
 * use it.
 */
package com.evvevik.magictrader.cn.trade.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvevik.session5.Session;
import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.LanguageMapper;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.net.listener.OnTradeListener;
import com.evvevik.events.EventBus;
import com.evvevik.events.RequestDispatcher;
import com.evvevik.quote.model.StockQuote;
import com.evvevik.quote.xml.QuoteUpdate;

import java.util.ArrayList;

@Deprecated
public class TradeMainIndexFragment extends TradeMessageFragment implements OnTradeListener {
	@BindView(R.id.llTradeMainIndexFrame)
	LinearLayout llTradeMainIndexFrame;

	Unbinder unbinder;

	/**
	 * Null until initIndexViews runs; its order sets the tiles' left-to-right order and the codes
	 * sent in the request.
	 */
	ArrayList<String> indexCodes;

	/**
	 * Static, so it is shared by every instance; it is filled once by the static block at the end
	 * and passed to sendRequest after indexCodes.
	 */
	public static final ArrayList<String> subscribedCodes = new ArrayList<String>();
	private int dividerWidth;
	private LinearLayout.LayoutParams itemLayoutParams;
	private Market exchange;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragmentTradeMainIndex, container, false);
		unbinder = ButterKnife.bind(this, view);

		// 0.5dp converted to pixels and rounded, e.g. 1 at density 2.0.
		dividerWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, getParentActivity().getResources().getDisplayMetrics()));
		// Width 0 with weight 1 splits the row evenly: with weightSum 3, each tile gets a third.
		// All tiles share this single params object.
		itemLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
		itemLayoutParams.leftMargin = 1;
		itemLayoutParams.rightMargin = 1;

		initIndexViews();

		attachGestureListener(view);

		return view;
	}

	private void attachGestureListener(View view) {
		// onDown returns true so the detector keeps receiving the rest of the gesture and can
		// report flings.
		final GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				try {
					// A vertical drift over 250 px means the gesture is not treated as a
					// horizontal swipe.
					if (Math.abs(e1.getY() - e2.getY()) > 250) {
						return false;
					}
					// Only a left-to-right swipe acts. For example, x 100 to 300 at velocity 500
					// passes the 120 px and 200 px/s limits and switches to the tools fragment,
					// while right-to-left does nothing.
					if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200) {
					} else if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200) {
						sendChildFragmentSwitch(FragmentId.TRADE_MAIN_TOOLS, null);
					}
				} catch (Exception e) {
				}
				// The base SimpleOnGestureListener returns false here, so a fling is reported as
				// not consumed.
				return super.onFling(e1, e2, velocityX, velocityY);
			}

			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}
		});
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
	}


	private void initIndexViews() {
		indexCodes = new ArrayList<>();
		indexCodes.add("HSI");
		indexCodes.add("HSCEI");
		indexCodes.add("GEM");

		exchange = Market.HKEX;

		// The weight sum equals the tile count, so each tile's weight of 1 is an equal share.
		if (indexCodes.size() > 0) {
			llTradeMainIndexFrame.setWeightSum(indexCodes.size());

			LayoutInflater inflater = (LayoutInflater) getParentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			for (String indexCode : indexCodes) {
				// The item is inflated with no parent, so the params set on the next lines decide
				// its size.
				View view = inflater.inflate(R.layout.tradeMainIndexItem, null);
				// The tag lets updateIndex find this tile through
				// findViewWithTag(quote.getCode()).
				view.setTag(indexCode);
				view.setLayoutParams(itemLayoutParams);

				llTradeMainIndexFrame.addView(view);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		subscribeIndexQuotes();
	}

	private void subscribeIndexQuotes() {
		try {

			// Session credentials, the language code and both code lists go into one request.
			// Either exception is only printed, so the tiles stay as they were.
			RequestDispatcher.getInstance().sendRequest(Session.getInstance().getBrokerId(), Session.getInstance().getQuoteServiceUserId(), Session.getInstance().getTgt(), LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()), indexCodes, subscribedCodes, false, "HK");
		} catch (LibraryNotLoadedException lnle) {
			lnle.printStackTrace();
		} catch (AppException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onChildFragmentSwitch(FragmentId newFragment, Bundle extra) {
	}

	@Override
	public FragmentId getFragmentId() {
		return FragmentId.TRADE_MAIN_INDEX;
	}

	@Override
	public void registerReceivers() {
		EventBus.getInstance().addListener(this);
		EventBus.getInstance().addListener(this);
	}

	@Override
	public void unregisterReceivers() {
		EventBus.getInstance().removeListener(this);
		EventBus.getInstance().removeListener(this);
	}

	private void updateIndex(StockQuote quote) {
		// This field is nulled by unbind in onDestroyView, so updates that arrive after the view
		// is gone are ignored.
		if (llTradeMainIndexFrame != null) {
			View indexView = llTradeMainIndexFrame.findViewWithTag(quote.getCode());

			if (indexView == null) {
				return;
			}

			((AutoResizeTextView) indexView.findViewById(R.id.tvIndexName)).setFittedText(quote.getName());

			((AutoResizeTextView) indexView.findViewById(R.id.tvIndexPrice)).setFittedText(quote.getPrice() > -1 ? NumberFormatter.getInstance().formatString(exchange, MarketType.INDEX, DataField.PRICE, String.valueOf(quote.getPrice())) : "");

			((AutoResizeTextView) indexView.findViewById(R.id.tvIndexChange)).setFittedText(!Float.isNaN(quote.getPriceChange()) ? NumberFormatter.getInstance().formatString(exchange, MarketType.INDEX, DataField.PRICE_CHANGE, String.valueOf(quote.getPriceChange())) : "");

			((AutoResizeTextView) indexView.findViewById(R.id.tvIndexPercentChange)).setFittedText(!Float.isNaN(quote.getPercentChange()) ? NumberFormatter.getInstance().formatString(exchange, MarketType.INDEX, DataField.PRICE_PERCENTAGE_CHANGE, String.valueOf(quote.getPercentChange())) : "");

			// Above, a price of -1 or less and NaN changes show as empty text. The colour depends
			// only on the sign of the price change: a change of 12.5 paints all three fields the
			// up colour, and NaN fails both tests and gets the unchanged colour.
			if (quote.getPriceChange() > 0) {
				ViewStyler.setTextStyle((TextView) indexView.findViewById(R.id.tvIndexPrice), getParentActivity(), R.attr.priceUpColor);
				ViewStyler.setTextStyle((TextView) indexView.findViewById(R.id.tvIndexChange), getParentActivity(), R.attr.priceUpColor);
				ViewStyler.setTextStyle((TextView) indexView.findViewById(R.id.tvIndexPercentChange), getParentActivity(), R.attr.priceUpColor);
			} else if (quote.getPriceChange() < 0) {
				ViewStyler.setTextStyle((TextView) indexView.findViewById(R.id.tvIndexPrice), getParentActivity(), R.attr.priceDownColor);
				ViewStyler.setTextStyle((TextView) indexView.findViewById(R.id.tvIndexChange), getParentActivity(), R.attr.priceDownColor);
				ViewStyler.setTextStyle((TextView) indexView.findViewById(R.id.tvIndexPercentChange), getParentActivity(), R.attr.priceDownColor);
			} else {
				ViewStyler.setTextStyle((TextView) indexView.findViewById(R.id.tvIndexPrice), getParentActivity(), R.attr.priceUnchangedColor);
				ViewStyler.setTextStyle((TextView) indexView.findViewById(R.id.tvIndexChange), getParentActivity(), R.attr.priceUnchangedColor);
				ViewStyler.setTextStyle((TextView) indexView.findViewById(R.id.tvIndexPercentChange), getParentActivity(), R.attr.priceUnchangedColor);
			}

		}

	}

	@Override
	public void onEvent(final QuoteUpdate update) {
		// The work is posted to the inherited handler rather than run on the thread that delivered
		// the event.
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (StockQuote quote : update.getQuotes()) {
					// Only codes that have a tile reach updateIndex.
					if (indexCodes.contains(quote.getCode())) {
						updateIndex(quote);
					}
				}
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// unbind sets llTradeMainIndexFrame to null, which the null check in updateIndex depends
		// on.
		unbinder.unbind();
	}

	static {
		// The static block runs once per class load, and this is the only place in the class that
		// adds to the list.
		subscribedCodes.add("A1");
		subscribedCodes.add("Q3");
		subscribedCodes.add("Q11");
		subscribedCodes.add("Q12");
	}
}
