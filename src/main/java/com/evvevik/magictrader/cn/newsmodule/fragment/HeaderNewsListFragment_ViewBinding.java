/*
 * Assigns the header fragment's selector frame and more-button views, found under the given root
 * view, to its fields; Utils fails when a view is missing or has the wrong type. unbind sets both
 * fields to null. It clears its own target first, so a second call throws IllegalStateException.
 */
package com.evvevik.magictrader.cn.newsmodule.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;

public class HeaderNewsListFragment_ViewBinding implements Unbinder {
  private HeaderNewsListFragment target;

  public HeaderNewsListFragment_ViewBinding(HeaderNewsListFragment target, View source) {
    this.target = target;

    target.llHeaderSelectorFrame = Utils.findRequiredViewAsType(source, R.id.ll_header_selector_frame, "field 'llHeaderSelectorFrame'", LinearLayout.class);
    target.ivHeaderMoreButton = Utils.findRequiredViewAsType(source, R.id.iv_header_more_button, "field 'ivHeaderMoreButton'", ImageView.class);
  }

  @Override
  public void unbind() {
    HeaderNewsListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llHeaderSelectorFrame = null;
    target.ivHeaderMoreButton = null;
  }
}
