/*
 * Shows the bid and ask broker queues of one quote, either as single-column lists of 5, 20 or 40
 * rows or as a 4 by 10 grid of cells per side. rebuildBrokerQueue empties both grids, builds fresh
 * views into bidViews and askViews, then rebinds the packets kept in bidData and askData.
 * updateQuote stores each new packet and binds it with bindRows or bindColumns according to
 * brokerQueueMode. A mode chosen in the size dialog reaches onData, which saves it and rebuilds.
 * Labels starting with a digit are broker codes; any other label is shown as-is with level
 * styling.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evvevik.feed.message.QuotePacket;
import com.evvevik.feed.message.TickPacket;
import com.evvevik.magictrader.cn.common.callback.DataCallback;
import com.evvevik.magictrader.cn.common.dialog.ChoiceButtonDialog;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.LanguageMapper;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.display.StreamingQuoteManager;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.DisplayMode;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.net.connection.model.SymbolList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * A fragment listing broker queue
 */

public class BrokerQueueFragment extends BaseFragment implements DataCallback {

  /**
   * updateQuote routes each TickPacket by isBid(): true goes to the bid side, false to the
   * ask side.
   */
  @BindView(R.id.fragment_broker_queue)
  LinearLayout fragmentBrokerQueue;

  /**
   * Bound to the RelativeLayout that is inflated in onCreateView.
   */
  @BindView(R.id.rl_broker_queue)
  RelativeLayout rlBrokerQueue;
  @BindView(R.id.ll_bid_ask_broker_queue)
  LinearLayout llBidAskBrokerQueue;

  @BindView(R.id.ll_bid_ask_broker_queue_title)
  LinearLayout llBidAskBrokerQueueTitle;
  @BindView(R.id.tv_bid_broker_queue_title)
  TextView tvBidBrokerQueueTitle;
  @BindView(R.id.tv_ask_broker_title)
  TextView tvAskBrokerTitle;
  @BindView(R.id.v_bid_ask_broker_queue_divider)
  View vBidAskBrokerQueueDivider;
  /**
   * Bid-side container; its children are kept in bidViews in the same order.
   */
  @BindView(R.id.gl_bid_broker_queue)
  GridLayout glBidBrokerQueue;
  /**
   * Ask-side container; its children are kept in askViews in the same order.
   */
  @BindView(R.id.gl_ask_broker_queue)
  GridLayout glAskBrokerQueue;
  @BindView(R.id.btn_broker_size)
  Button btnBrokerSize;
  /**
   * Set from the fragment arguments only when the market argument is present.
   */
  private String quoteNumber = null;
  /**
   * Passed to NumberFormatter when broker codes are formatted; stays null if no market argument
   * was given.
   */
  private Market market = null;
  /**
   * Chooses both the layout that rebuildBrokerQueue builds and which bind method renders packets;
   * the multi-column mode uses bindColumns, every other mode uses bindRows.
   */
  private DisplayMode brokerQueueMode = DisplayMode.BROKER_QUEUE_MODE_MULTI_COLUMN;
  /**
   * The latest packet for each side is kept so a rebuild after a mode change or resume can redraw
   * at once.
   */
  private TickPacket bidData = null;
  private TickPacket askData = null;
  private QuotePacket bidSummary = null;
  private QuotePacket askSummary = null;
  /**
   * Filled in build order by buildSingleColumn or buildGrid; the bind methods pair these views
   * one-to-one with packet labels in that same order.
   */
  private ArrayList<View> bidViews = null;
  private ArrayList<View> askViews = null;
  private View bidHeader = null;
  private View askHeader = null;
  /**
   * Maps each broker code to its name in the app language; filled lazily by loadBrokerNames.
   */
  private HashMap<Short, String> brokerNames = new HashMap<>();
  /**
   * Held so that a new tap cancels the toast still showing instead of queueing behind it.
   */
  private Toast toast;
  Runnable pendingTask = null;


  /**
   * Returns FragmentId of current fragment
   *
   * @return This FragmentId
   */
  @Override
  public FragmentId getFragmentId() {
    return FragmentId.BROKER_QUEUE_FRAGMENT;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle aSavedState) {

    View leSubview = inflater.inflate(R.layout.fragment_broker_queue, container, false);
    // Binding must happen before any bound field is touched below.
    ButterKnife.bind(this, leSubview);
    if (getArguments() != null && getArguments().getSerializable("DETAILSQUOTE_MAKRET") != null) {
      market = (Market) getArguments().getSerializable("DETAILSQUOTE_MAKRET");
      quoteNumber = getArguments().getString("DETAILSQUOTE_NUM");
    }
    // If reading the saved mode fails, the AppException is swallowed and the multi-column default
    // stays.
    try {
      brokerQueueMode =
          AppSettings.getInstance().getBrokerQueueMode();
    } catch (AppException e) {
    }
    // Null or UNKNOWN would match no case in rebuildBrokerQueue, so both fall back to the
    // multi-column grid.
    if (brokerQueueMode == null || brokerQueueMode == DisplayMode.UNKNOWN) {
      brokerQueueMode = DisplayMode.BROKER_QUEUE_MODE_MULTI_COLUMN;
    }
    tvBidBrokerQueueTitle.setText(R.string.broker_queue_bid_title);
    tvAskBrokerTitle.setText(R.string.broker_queue_ask_title);
    // The lists are created here, so clearBrokerViews and the bind methods rely on onCreateView
    // having run.
    bidViews = new ArrayList<>();
    askViews = new ArrayList<>();
    updateBrokerSizeLabel();
    return leSubview;
  }

  @Override
  public void registerReceivers() {
  }

  @Override
  public void unregisterReceivers() {
  }

  @Override
  public void onResume() {
    super.onResume();
    loadBrokerNames();
    // The rebuild is queued on the grid rather than run inline. buildGrid divides the grid's
    // measured width, which is zero until the view has been measured. Exceptions are only printed,
    // so a failed rebuild leaves the grids as they were.
    glBidBrokerQueue.post(new Runnable() {
      @Override
      public void run() {
        try {
          rebuildBrokerQueue();
        } catch (Exception e) {
          e.printStackTrace();
        }

      }
    });

  }

  /**
   * Called before every rebuild so that views from the previous mode aren't left in the grids or
   * the lists.
   */
  public void clearBrokerViews() {
    glBidBrokerQueue.removeAllViews();
    glAskBrokerQueue.removeAllViews();
    bidViews.clear();
    askViews.clear();
    bidHeader = null;
    askHeader = null;
  }

  /**
   * Does nothing until the HKEX quote is ready; bindRows and bindColumns retry while the map is
   * still empty. Each symbol list gives one name, chosen by the server id of the app language, to
   * all of its codes. A code that appears again later overwrites the earlier name. An exception
   * stops the loop but keeps the names already stored.
   */
  private void loadBrokerNames() {
    if (StreamingQuoteManager.getInstance(getParentActivity()).isQuoteReady(Market.HKEX)) {
      try {
        for (SymbolList s : StreamingQuoteManager.getInstance(getParentActivity())
            .getQuote(Market.HKEX).getSymbolLists()) {
          String name = s.getNames().get(LanguageMapper.getInstance()
              .toServerId(AppSettings.getInstance().getLanguage()));
          for (Short code : s.getCodes()) {
            brokerNames.put(code, name);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * The button text comes from the current mode's getDisplayRows, so it must be refreshed whenever
   * the mode changes.
   */
  private void updateBrokerSizeLabel() {
    btnBrokerSize.setText(brokerQueueMode.getDisplayRows());
  }

  /**
   * A null packet is ignored. Otherwise the packet is stored even when no views exist yet, so the
   * next rebuild can render it.
   */
  public void updateQuote(TickPacket tickpacket) {
    if (tickpacket == null) {
      return;
    }
    if (tickpacket.isBid()) {
      bidData = tickpacket;
      if (brokerQueueMode != DisplayMode.BROKER_QUEUE_MODE_MULTI_COLUMN) {
        bindRows(bidData, bidViews);
      } else {
        bindColumns(bidData, bidViews);
      }
    } else {
      askData = tickpacket;
      if (brokerQueueMode != DisplayMode.BROKER_QUEUE_MODE_MULTI_COLUMN) {
        bindRows(askData, askViews);
      } else {
        bindColumns(askData, askViews);
      }
    }
  }

  public void onSummary(final QuotePacket unipacket) {
  }

  /**
   * Offers the four modes in this order, each with the same icon attribute. The fragment is passed
   * as the DataCallback, whose onData applies the chosen mode.
   */
  @OnClick(R.id.btn_broker_size)
  public void onViewClicked() {
    List<DisplayMode> modes = new ArrayList<>();
    modes.add(DisplayMode.BROKER_QUEUE_MODE_FIVE_ROW);
    modes.add(DisplayMode.BROKER_QUEUE_MODE_TWENTY_ROW);
    modes.add(DisplayMode.BROKER_QUEUE_MODE_FORTY_ROW);
    modes.add(DisplayMode.BROKER_QUEUE_MODE_MULTI_COLUMN);
    List<Integer> icons = new ArrayList<>();
    icons.add(R.attr.broker_queue_mode_item);
    icons.add(R.attr.broker_queue_mode_item);
    icons.add(R.attr.broker_queue_mode_item);
    icons.add(R.attr.broker_queue_mode_item);
    new ChoiceButtonDialog(getParentActivity(), true, modes, icons, this,
        btnBrokerSize).show();
  }

  /**
   * Clearing first means the views are never duplicated. The switch has no case for UNKNOWN, so
   * that mode builds nothing, and the binds then loop over empty lists.
   */
  private void rebuildBrokerQueue() {
    clearBrokerViews();
    switch (brokerQueueMode) {
      case BROKER_QUEUE_MODE_FIVE_ROW:
        buildSingleColumn(5);
        break;
      case BROKER_QUEUE_MODE_TWENTY_ROW:
        buildSingleColumn(20);
        break;
      case BROKER_QUEUE_MODE_FORTY_ROW:
        buildSingleColumn(40);
        break;
      case BROKER_QUEUE_MODE_MULTI_COLUMN:
        // 4 columns by 10 rows gives 40 cells per side, the same count as the forty-row list.
        buildGrid(4, 10);
        onSummary(bidSummary);
        onSummary(askSummary);
        break;
    }
    // The stored packets are rebound right away. A side with no packet yet returns early and keeps
    // empty cells.
    if (brokerQueueMode == DisplayMode.BROKER_QUEUE_MODE_MULTI_COLUMN) {
      bindColumns(bidData, bidViews);
      bindColumns(askData, askViews);
    } else {
      bindRows(bidData, bidViews);
      bindRows(askData, askViews);
    }
  }

  /**
   * Builds the same number of item rows on each side, one per grid row: with rows = 20,
   * bidViews[r] and askViews[r] sit at grid row r for r = 0 to 19. The item layout is inflated
   * without a parent, so width, height and cell position are set explicitly. The broker-name text
   * on both sides gets the same ask text style.
   */
  private void buildSingleColumn(int rows) {
    glBidBrokerQueue.setColumnCount(1);
    glBidBrokerQueue.setRowCount(rows);
    for (int r = 0; r < rows; r++) {
      View view = getParentActivity().getLayoutInflater()
          .inflate(R.layout.item_broker_queue, null, false);
      ViewStyler.setTextStyle((TextView) view.findViewById(R.id.tv_broker_name),
          getParentActivity(),
          R.attr.broker_queue_ask_broker_text);
      GridLayout.LayoutParams params = new GridLayout.LayoutParams();
      params.columnSpec = GridLayout.spec(0, 1);
      params.rowSpec = GridLayout.spec(r, 1);
      params.width = GridLayout.LayoutParams.MATCH_PARENT;
      params.height = (int) getParentActivity().getThemeResolver()
          .getDimension(R.attr.broker_queue_row_height);
      view.setLayoutParams(params);
      glBidBrokerQueue.addView(view);
      bidViews.add(view);
    }

    glAskBrokerQueue.setColumnCount(1);
    glAskBrokerQueue.setRowCount(rows);
    for (int r = 0; r < rows; r++) {

      View view = getParentActivity().getLayoutInflater()
          .inflate(R.layout.item_broker_queue, null, false);
      ViewStyler.setTextStyle((TextView) view.findViewById(R.id.tv_broker_name),
          getParentActivity(),
          R.attr.broker_queue_ask_broker_text);
      GridLayout.LayoutParams params = new GridLayout.LayoutParams();
      params.columnSpec = GridLayout.spec(0, 1);
      params.rowSpec = GridLayout.spec(r, 1);
      params.width = GridLayout.LayoutParams.MATCH_PARENT;
      params.height = (int) getParentActivity().getThemeResolver()
          .getDimension(R.attr.broker_queue_row_height);
      view.setLayoutParams(params);
      glAskBrokerQueue.addView(view);
      askViews.add(view);
    }
  }

  /**
   * Cells are added column by column, so list index = column * setRow + row. With 4 by 10, indices
   * 0 to 9 fill column 0 from top to bottom and index 10 starts column 1, so labels run down each
   * column before the next. Cell width is the measured grid width divided by the column count with
   * integer division: 1000 px over 4 gives 250 px, and an unmeasured grid gives 0.
   */
  private void buildGrid(int setColum, int setRow) {
    glBidBrokerQueue.setColumnCount(setColum);
    glBidBrokerQueue.setRowCount(setRow);
    for (int column = 0; column < setColum; column++) {
      for (int row = 0; row < setRow; row++) {
        TextView myTextView = new TextView(getParentActivity());
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.width = glBidBrokerQueue.getMeasuredWidth()/setColum;
        params.height = (int) getParentActivity().getThemeResolver()
            .getDimension(R.attr.broker_queue_row_height);
        params.columnSpec = GridLayout.spec(column, 1);
        params.rowSpec = GridLayout.spec(row, 1);
        params.setGravity(Gravity.RIGHT);
        myTextView.setLayoutParams(params);
        myTextView.setGravity(Gravity.CENTER);
        glBidBrokerQueue.addView(myTextView);
        bidViews.add(myTextView);
      }
    }
    glAskBrokerQueue.setColumnCount(setColum);
    glAskBrokerQueue.setRowCount(setRow);
    for (int column = 0; column < setColum; column++) {
      for (int row = 0; row < setRow; row++) {
        TextView myTextView = new TextView(getParentActivity());
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.width = glAskBrokerQueue.getMeasuredWidth()/setColum;
        params.height = (int) getParentActivity().getThemeResolver()
            .getDimension(R.attr.broker_queue_row_height);
        params.columnSpec = GridLayout.spec(column, 1);
        params.rowSpec = GridLayout.spec(row, 1);
        params.setGravity(Gravity.RIGHT);
        myTextView.setLayoutParams(params);
        myTextView.setGravity(Gravity.CENTER);
        glAskBrokerQueue.addView(myTextView);
        askViews.add(myTextView);
      }
    }
  }

  /**
   * Walks views and labels together. Labels beyond the number of views are dropped, and views
   * beyond the number of labels are cleared.
   */
  private void bindRows(TickPacket data, ArrayList<View> views) {
    if (data == null) {
      return;
    }
    if (data.getLabels() == null) {
      return;
    }
    if (brokerNames.isEmpty()) {
      loadBrokerNames();
    }
    Iterator<View> il = views.iterator();
    Iterator<String> di = data.getLabels().iterator();

    while (il.hasNext()) {
      try {
        View view = il.next();
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_broker_item);
        AutoResizeTextView brokerCode = (AutoResizeTextView) view
            .findViewById(R.id.tv_broker_code);
        TextView brokerName = (TextView) view
            .findViewById(R.id.tv_broker_name);

        if (di.hasNext()) {
          String code = di.next();
          // A row is skipped when it already shows this code, either formatted or raw. In that
          // case its name, background and style are also left as they are, which avoids restyling
          // unchanged rows on every tick.
          if (!brokerCode.getText().toString().equalsIgnoreCase(NumberFormatter.getInstance()
              .formatString(market, MarketType.STOCK, DataField.BROKER_CODE, code))
              && !brokerCode.getText().toString()
              .equalsIgnoreCase(code)) {
            // The first character decides the kind of label. An empty label makes charAt throw;
            // the catch below then skips that view, and the label is still consumed.
            if (!Character.isDigit(code.charAt(0))) {
              brokerCode.setFittedText(code);
            } else {
              brokerCode.setFittedText(NumberFormatter.getInstance()
                  .formatString(market, MarketType.STOCK, DataField.BROKER_CODE, code));
            }
            String name = "";
            // The name lookup runs only for broker codes. If the code doesn't parse as a short,
            // the name stays empty; a code missing from the map yields the map's null.
            if (Character.isDigit(code.charAt(0))) {
              try {
                name = brokerNames.get(Short.valueOf(code));
              } catch (Exception e) {
              }
            }
            brokerName.setText(name);
            if (data.isBid()) {
              if (!Character.isDigit(code.charAt(0))) {
                layout.setBackgroundColor(getParentActivity().getThemeResolver()
                    .getColor(R.attr.broker_queue_bid_level_bg));
                ViewStyler.setTextStyle(brokerCode, getParentActivity(),
                    R.attr.broker_queue_bid_level_text);
              } else {
                layout.setBackgroundColor(getParentActivity().getThemeResolver()
                    .getColor(R.attr.broker_queue_bid_bg));
                ViewStyler.setTextStyle(brokerCode, getParentActivity(),
                    R.attr.broker_queue_bid_broker_text);
              }
            } else {
              if (!Character.isDigit(code.charAt(0))) {
                layout.setBackgroundColor(getParentActivity().getThemeResolver()
                    .getColor(R.attr.broker_queue_ask_level_bg));
                ViewStyler.setTextStyle(brokerCode, getParentActivity(),
                    R.attr.broker_queue_ask_level_text);
              } else {
                layout.setBackgroundColor(getParentActivity().getThemeResolver()
                    .getColor(R.attr.broker_queue_ask_bg));
                ViewStyler.setTextStyle(brokerCode, getParentActivity(),
                    R.attr.broker_queue_ask_broker_text);
              }
            }
          }
        } else {
          // Clears a leftover row only when it still shows text, so rows that are already empty
          // aren't touched again.
          if (!EmptyChecks.isEmpty(brokerCode) || !EmptyChecks.isEmpty(brokerName)) {
            brokerCode.setFittedText("");
            brokerName.setText("");
            layout.setBackgroundColor(Color.TRANSPARENT);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Renders the grid cells. idx counts views and sets the stripe colour for broker cells: even
   * indices use the alt colours. With 10 rows per column, the first cells of columns 0 to 3 have
   * indices 0, 10, 20 and 30, all even. So each grid row keeps one colour across its columns,
   * giving horizontal stripes. Level labels ignore idx and use the level colours.
   */
  private void bindColumns(TickPacket data, ArrayList<View> views) {

    if (data == null) {
      return;
    }
    if (data.getLabels() == null) {
      return;
    }
    if (brokerNames.isEmpty()) {
      loadBrokerNames();
    }
    Iterator<View> il = views.iterator();
    Iterator<String> di = data.getLabels().iterator();
    int idx = 0;
    while (il.hasNext()) {
      try {
        TextView view = (TextView) il.next();
        // Unlike bindRows, every cell is restyled on each call, and its click listener is
        // replaced.
        if (di.hasNext()) {
          String code = di.next();
          if (!Character.isDigit(code.charAt(0))) {
            view.setText(code);
          } else {
            view.setText(NumberFormatter.getInstance()
                .formatString(market, MarketType.STOCK, DataField.BROKER_CODE, code));
          }
          if (data.isBid()) {
            if (!Character.isDigit(code.charAt(0))) {
              view.setBackgroundColor(getParentActivity().getThemeResolver()
                  .getColor(R.attr.broker_queue_bid_level_bg));
              ViewStyler.setTextStyle(view, getParentActivity(),
                  R.attr.broker_queue_bid_level_cell_text);
            } else {
              if (idx % 2 == 0) {
                view.setBackgroundColor(getParentActivity().getThemeResolver()
                    .getColor(R.attr.broker_queue_bid_alt_bg));
                ViewStyler.setTextStyle(view, getParentActivity(),
                    R.attr.broker_queue_bid_alt_cell_text);
              } else {
                view.setBackgroundColor(getParentActivity().getThemeResolver()
                    .getColor(R.attr.broker_queue_bid_bg));
                ViewStyler.setTextStyle(view, getParentActivity(),
                    R.attr.broker_queue_bid_cell_text);
              }
            }
          } else {
            if (!Character.isDigit(code.charAt(0))) {
              view.setBackgroundColor(getParentActivity().getThemeResolver()
                  .getColor(R.attr.broker_queue_ask_level_bg));
              ViewStyler.setTextStyle(view, getParentActivity(),
                  R.attr.broker_queue_ask_level_cell_text);
            } else {
              if (idx % 2 == 0) {
                view.setBackgroundColor(getParentActivity().getThemeResolver()
                    .getColor(R.attr.broker_queue_ask_alt_bg));
                ViewStyler.setTextStyle(view, getParentActivity(),
                    R.attr.broker_queue_ask_alt_cell_text);
              } else {
                view.setBackgroundColor(getParentActivity().getThemeResolver()
                    .getColor(R.attr.broker_queue_ask_bg));
                ViewStyler.setTextStyle(view, getParentActivity(),
                    R.attr.broker_queue_ask_cell_text);
              }
            }
          }
          // Only broker-code cells get a tap that toasts the code and its name; level cells have
          // any earlier listener removed, because the cell views are reused across packets.
          if (Character.isDigit(code.charAt(0))) {
            final String brokerName = brokerNames.get(Short.valueOf(code));
            final short brokerCode = Short.valueOf(code);
            view.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                if (toast != null) {
                  toast.cancel();
                }
                toast = Toast
                    .makeText(getParentActivity(),
                        String.format("%d %s", brokerCode, brokerName),
                        Toast.LENGTH_SHORT);
                toast.show();

              }
            });
          } else {
            view.setOnClickListener(null);
          }
        } else if (!EmptyChecks.isEmpty(view)) {
          view.setText("");
          view.setOnClickListener(null);
          view.setBackgroundColor(Color.TRANSPARENT);
        }

        idx++;
      } catch (Exception e) {

      }
    }
  }


  @Override
  public void onChildFragmentSwitch(FragmentId currentId, Bundle aSwitchingBundle) {
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  /**
   * The new mode is saved, and a failed save is ignored. The rebuild then runs directly instead of
   * being posted, unlike in onResume.
   */
  @Override
  public void onData(DisplayMode mode) {
    brokerQueueMode = mode;
    try {
      AppSettings.getInstance().setBrokerQueueMode(brokerQueueMode);
    } catch (AppException e) {
    }
    updateBrokerSizeLabel();
    rebuildBrokerQueue();
  }
}
