/*
 * Binds the five annotated views of MainActivity from a root view and releases them on unbind,
 * which may be called only once per binding object.
 */
package com.evvevik.magictrader.cn.quote.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Every lookup is required: a missing id or a view of another type throws, naming the field in
   * the message.
   */
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.flQuoteMainHeader = Utils.findRequiredViewAsType(source, R.id.fl_quote_main_header, "field 'flQuoteMainHeader'", FrameLayout.class);
    target.flQuoteMainContent = Utils.findRequiredViewAsType(source, R.id.fl_quote_main_content, "field 'flQuoteMainContent'", FrameLayout.class);
    target.flQuoteMainFooter = Utils.findRequiredViewAsType(source, R.id.fl_quote_main_footer, "field 'flQuoteMainFooter'", FrameLayout.class);
    target.activityMain = Utils.findRequiredViewAsType(source, R.id.activity_main, "field 'activityMain'", LinearLayout.class);
    target.flQuoteMainMarketMenu = Utils.findRequiredViewAsType(source, R.id.fl_quote_main_market_menu, "field 'flQuoteMainMarketMenu'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields, so a repeated unbind throws at the check above.
    this.target = null;

    target.flQuoteMainHeader = null;
    target.flQuoteMainContent = null;
    target.flQuoteMainFooter = null;
    target.activityMain = null;
    target.flQuoteMainMarketMenu = null;
  }
}
