/*
 * Connects the fragment's annotated fields to views found by id in the inflated layout, and sends
 * debounced clicks on the size button to onSizeClick. The size button view is kept so unbind can
 * remove its listener. unbind also nulls every bound field and clears the target, so a second call
 * throws.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvevik.magictrader.cn.common.view.quote.RatioView;
import com.evvevik.magictrader.cn.quote.R;

public class TransactionLogFragment_ViewBinding implements Unbinder {
  private TransactionLogFragment target;

  private View sizeButtonView;

  public TransactionLogFragment_ViewBinding(final TransactionLogFragment target, View source) {
    this.target = target;

    View view;
    target.tvTransactionLogTitle = Utils.findRequiredViewAsType(source, R.id.tvTransactionLogTitle, "field 'tvTransactionLogTitle'", TextView.class);
    // One lookup serves both the field and the click handler, which is why its description names
    // both.
    view = Utils.findRequiredView(source, R.id.btnTransactionLogSize, "field 'btnTransactionLogSize' and method 'onSizeClick'");
    target.btnTransactionLogSize = Utils.castView(view, R.id.btnTransactionLogSize, "field 'btnTransactionLogSize'", Button.class);
    sizeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSizeClick();
      }
    });
    target.vTransactionLogRatio = Utils.findRequiredViewAsType(source, R.id.vTransactionLogRatio, "field 'vTransactionLogRatio'", RatioView.class);
    target.glTransactionLog = Utils.findRequiredViewAsType(source, R.id.glTransactionLog, "field 'glTransactionLog'", GridLayout.class);
    target.fragmentTransactionLog = Utils.findRequiredViewAsType(source, R.id.fragmentTransactionLog, "field 'fragmentTransactionLog'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TransactionLogFragment target = this.target;
    // The target is read and cleared before any field is touched, so a repeated unbind fails at
    // once instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTransactionLogTitle = null;
    target.btnTransactionLogSize = null;
    target.vTransactionLogRatio = null;
    target.glTransactionLog = null;
    target.fragmentTransactionLog = null;

    sizeButtonView.setOnClickListener(null);
    sizeButtonView = null;
  }
}
