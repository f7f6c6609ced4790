/*
 * Finds the drag-sort list and the root linear layout by id in the settings layout and sets both
 * fields to null on unbind, throwing IllegalStateException if unbind runs twice.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.magictrader.cn.quote.R;
import com.evvevik.magictrader.view.dslv.DragSortListView;

public class QuoteRelatedSettingFragment_ViewBinding implements Unbinder {
  private QuoteRelatedSettingFragment target;

  public QuoteRelatedSettingFragment_ViewBinding(QuoteRelatedSettingFragment target,
      View source) {
    this.target = target;

    // The list must be found here before setupList runs, because setupList sets the adapter and
    // drop listener on this field.
    target.lvQuoteRelatedSettingList = Utils.findRequiredViewAsType(source, R.id.lv_quote_related_setting_list, "field 'lvQuoteRelatedSettingList'", DragSortListView.class);
    target.fragmentQuoteRelatedSetting = Utils.findRequiredViewAsType(source, R.id.fragment_quote_related_setting, "field 'fragmentQuoteRelatedSetting'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    QuoteRelatedSettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvQuoteRelatedSettingList = null;
    target.fragmentQuoteRelatedSetting = null;
  }
}
