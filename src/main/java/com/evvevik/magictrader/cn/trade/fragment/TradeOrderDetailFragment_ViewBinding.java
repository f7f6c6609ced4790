/*
 * Connects the fragment's annotated view fields to the inflated layout and releases them again.
 * The constructor looks up each id in the source view and stores it, checked against the declared
 * type, into the matching target field; unbind sets every one of those fields back to null.
 * Utils.findRequiredViewAsType throws when an id is missing from the layout or the view has
 * another type, so the layout ids, these lookups and the fragment's field declarations must change
 * together.
 */
package com.evvevik.magictrader.cn.trade.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.view.AutoResizeTextView;

public class TradeOrderDetailFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; null afterwards marks the binding as already released.
   */
  private TradeOrderDetailFragment target;

  /**
   * Runs once per inflated view, so each onCreateView makes a fresh binding that its own
   * onDestroyView releases.
   */
  public TradeOrderDetailFragment_ViewBinding(TradeOrderDetailFragment target, View source) {
    this.target = target;

    // The quoted field name is only used in the error message when the view is missing or has the
    // wrong type.
    target.llTransactionOrder = Utils.findRequiredViewAsType(source, R.id.ll_transaction_order, "field 'llTransactionOrder'", LinearLayout.class);
    target.tvListitemTransacrionFillDateLabel = Utils.findRequiredViewAsType(source, R.id.tv_listitem_transacrion_fill_date_label, "field 'tvListitemTransacrionFillDateLabel'", AutoResizeTextView.class);
    target.ivListitemTransacrionFillDateSort = Utils.findRequiredViewAsType(source, R.id.iv_listitem_transacrion_fill_date_sort, "field 'ivListitemTransacrionFillDateSort'", ImageView.class);
    target.llListitemTransacrionFillDate = Utils.findRequiredViewAsType(source, R.id.ll_listitem_transacrion_fill_date, "field 'llListitemTransacrionFillDate'", LinearLayout.class);
    target.tvListitemTransacrionFillTimeLabel = Utils.findRequiredViewAsType(source, R.id.tv_listitem_transacrion_fill_time_label, "field 'tvListitemTransacrionFillTimeLabel'", AutoResizeTextView.class);
    target.ivListitemTransacrionFillTimeSort = Utils.findRequiredViewAsType(source, R.id.iv_listitem_transacrion_fill_time_sort, "field 'ivListitemTransacrionFillTimeSort'", ImageView.class);
    target.llListitemTransacrionFillTime = Utils.findRequiredViewAsType(source, R.id.ll_listitem_transacrion_fill_time, "field 'llListitemTransacrionFillTime'", LinearLayout.class);
    target.tvListitemTransacrionFillPriceLabel = Utils.findRequiredViewAsType(source, R.id.tv_listitem_transacrion_fill_price_label, "field 'tvListitemTransacrionFillPriceLabel'", AutoResizeTextView.class);
    target.ivListitemTransacrionFillPriceSort = Utils.findRequiredViewAsType(source, R.id.iv_listitem_transacrion_fill_price_sort, "field 'ivListitemTransacrionFillPriceSort'", ImageView.class);
    target.llListitemTransacrionFillPrice = Utils.findRequiredViewAsType(source, R.id.ll_listitem_transacrion_fill_price, "field 'llListitemTransacrionFillPrice'", LinearLayout.class);
    target.tvListitemTransacrionFillQtyLabel = Utils.findRequiredViewAsType(source, R.id.tv_listitem_transacrion_fill_qty_label, "field 'tvListitemTransacrionFillQtyLabel'", AutoResizeTextView.class);
    target.ivListitemTransacrionFillQtySort = Utils.findRequiredViewAsType(source, R.id.iv_listitem_transacrion_fill_qty_sort, "field 'ivListitemTransacrionFillQtySort'", ImageView.class);
    target.llListitemTransacrionFillQty = Utils.findRequiredViewAsType(source, R.id.ll_listitem_transacrion_fill_qty, "field 'llListitemTransacrionFillQty'", LinearLayout.class);
    target.llListfooterTransaction = Utils.findRequiredViewAsType(source, R.id.ll_listfooter_transaction, "field 'llListfooterTransaction'", LinearLayout.class);
    target.llListitemTransacrionFillHeader = Utils.findRequiredViewAsType(source, R.id.ll_listitem_transacrion_fill_header, "field 'llListitemTransacrionFillHeader'", LinearLayout.class);
    target.tvListfooterTransactionLabel = Utils.findRequiredViewAsType(source, R.id.tv_listfooter_transaction_label, "field 'tvListfooterTransactionLabel'", AutoResizeTextView.class);
    target.ivListfooterIcon = Utils.findRequiredViewAsType(source, R.id.iv_listfooter_icon, "field 'ivListfooterIcon'", ImageView.class);
    target.lvTransactionTable = Utils.findRequiredViewAsType(source, R.id.lv_transaction_table, "field 'lvTransactionTable'", ListView.class);
  }

  /**
   * Unbinding twice throws IllegalStateException, so exactly one unbind call must follow each
   * bind.
   */
  @Override
  public void unbind() {
    TradeOrderDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields so any later call fails at the check above.
    this.target = null;

    // Once these fields are null, fragment code such as onClick or onResult can no longer reach
    // the views, so it must not run against them after onDestroyView.
    target.llTransactionOrder = null;
    target.tvListitemTransacrionFillDateLabel = null;
    target.ivListitemTransacrionFillDateSort = null;
    target.llListitemTransacrionFillDate = null;
    target.tvListitemTransacrionFillTimeLabel = null;
    target.ivListitemTransacrionFillTimeSort = null;
    target.llListitemTransacrionFillTime = null;
    target.tvListitemTransacrionFillPriceLabel = null;
    target.ivListitemTransacrionFillPriceSort = null;
    target.llListitemTransacrionFillPrice = null;
    target.tvListitemTransacrionFillQtyLabel = null;
    target.ivListitemTransacrionFillQtySort = null;
    target.llListitemTransacrionFillQty = null;
    target.llListfooterTransaction = null;
    target.llListitemTransacrionFillHeader = null;
    target.tvListfooterTransactionLabel = null;
    target.ivListfooterIcon = null;
    target.lvTransactionTable = null;
  }
}
