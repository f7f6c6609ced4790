/*
 * Binds the six annotated views of DetailsQuoteActivity from a root view and clears them again on
 * unbind. The constructor fills each field through Utils.findRequiredViewAsType. unbind nulls the
 * same fields and drops the target, so each binding object can be unbound only once.
 */
package com.evvevik.magictrader.cn.quote.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;

public class DetailsQuoteActivity_ViewBinding implements Unbinder {
  private DetailsQuoteActivity target;

  /**
   * Each lookup throws if the id is missing or the view has another type, and the quoted field
   * name goes into that message.
   */
  public DetailsQuoteActivity_ViewBinding(DetailsQuoteActivity target, View source) {
    this.target = target;

    target.etStockInput = Utils.findRequiredViewAsType(source, R.id.et_stock_input, "field 'etStockInput'", EditText.class);
    target.btnQuoteButton = Utils.findRequiredViewAsType(source, R.id.btn_quote, "field 'btnQuoteButton'", Button.class);
    target.mainContentLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_main_content, "field 'mainContentLinearLayout'", LinearLayout.class);
    target.changeStyleButton = Utils.findRequiredViewAsType(source, R.id.btn_change_style, "field 'changeStyleButton'", Button.class);
    target.changeLangButton = Utils.findRequiredViewAsType(source, R.id.btn_change_lang, "field 'changeLangButton'", Button.class);
    target.addWatchlistButton = Utils.findRequiredViewAsType(source, R.id.btn_add_watchlist, "field 'addWatchlistButton'", Button.class);
  }

  @Override
  public void unbind() {
    DetailsQuoteActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind call hit the check above and throw.
    this.target = null;

    target.etStockInput = null;
    target.btnQuoteButton = null;
    target.mainContentLinearLayout = null;
    target.changeStyleButton = null;
    target.changeLangButton = null;
    target.addWatchlistButton = null;
  }
}
