/*
 * Connects a BrokerQueueFragment to the views of an inflated layout. The constructor looks up each
 * required view by id in the source view, stores it on the fragment's fields, and routes clicks on
 * the size button to the fragment's onViewClicked. unbind undoes this exactly once: it nulls the
 * fragment's view fields and detaches the click listener, and a second call throws.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;

public class BrokerQueueFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment; unbind sets it to null, which marks these bindings as cleared.
   */
  private BrokerQueueFragment target;

  /**
   * Kept only so unbind can remove the click listener from the size button.
   */
  private View viewBtnBrokerSize;

  public BrokerQueueFragment_ViewBinding(final BrokerQueueFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with the quoted field description if the id is missing or the view has a
    // different type, so the layout must contain every one of these views.
    target.tvBidBrokerQueueTitle = Utils.findRequiredViewAsType(source, R.id.tv_bid_broker_queue_title, "field 'tvBidBrokerQueueTitle'", TextView.class);
    target.tvAskBrokerTitle = Utils.findRequiredViewAsType(source, R.id.tv_ask_broker_title, "field 'tvAskBrokerTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_broker_size, "field 'btnBrokerSize' and method 'onViewClicked'");
    target.btnBrokerSize = Utils.castView(view, R.id.btn_broker_size, "field 'btnBrokerSize'", Button.class);
    viewBtnBrokerSize = view;
    // The debouncing listener ignores further clicks until the main thread re-enables it after the
    // current one, so a quick double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.llBidAskBrokerQueueTitle = Utils.findRequiredViewAsType(source, R.id.ll_bid_ask_broker_queue_title, "field 'llBidAskBrokerQueueTitle'", LinearLayout.class);
    target.glBidBrokerQueue = Utils.findRequiredViewAsType(source, R.id.gl_bid_broker_queue, "field 'glBidBrokerQueue'", GridLayout.class);
    target.glAskBrokerQueue = Utils.findRequiredViewAsType(source, R.id.gl_ask_broker_queue, "field 'glAskBrokerQueue'", GridLayout.class);
    target.llBidAskBrokerQueue = Utils.findRequiredViewAsType(source, R.id.ll_bid_ask_broker_queue, "field 'llBidAskBrokerQueue'", LinearLayout.class);
    target.vBidAskBrokerQueueDivider = Utils.findRequiredView(source, R.id.v_bid_ask_broker_queue_divider, "field 'vBidAskBrokerQueueDivider'");
    target.fragmentBrokerQueue = Utils.findRequiredViewAsType(source, R.id.fragment_broker_queue, "field 'fragmentBrokerQueue'", LinearLayout.class);
    target.rlBrokerQueue = Utils.findRequiredViewAsType(source, R.id.rl_broker_queue, "field 'rlBrokerQueue'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    BrokerQueueFragment target = this.target;
    // Target is cleared before the fields are nulled, so a repeated unbind reaches this check and
    // throws.
    if (target == null)  throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBidBrokerQueueTitle = null;
    target.tvAskBrokerTitle = null;
    target.btnBrokerSize = null;
    target.llBidAskBrokerQueueTitle = null;
    target.glBidBrokerQueue = null;
    target.glAskBrokerQueue = null;
    target.llBidAskBrokerQueue = null;
    target.vBidAskBrokerQueueDivider = null;
    target.fragmentBrokerQueue = null;
    target.rlBrokerQueue = null;

    // Removing the listener drops its reference to the fragment, which the anonymous class holds
    // through the final target parameter.
    viewBtnBrokerSize.setOnClickListener(null);
    viewBtnBrokerSize = null;
  }
}
