/*
 * Links DetailQuoteMenuFragment's annotated fields and click handler to the views of its inflated
 * layout, and undoes that link on unbind. The constructor looks up each required view by id in the
 * source view, casts it and stores it in the fragment. For the five clickable views it also keeps
 * its own reference and installs a listener that forwards to onViewClicked. unbind clears the
 * fragment fields, removes the five listeners and nulls every reference; a second call throws
 * IllegalStateException.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvevik.magictrader.cn.quote.R;

public class DetailQuoteMenuFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private DetailQuoteMenuFragment target;

  /**
   * These are kept apart from the fragment fields so unbind can still reach the views after those
   * fields are nulled.
   */
  private View tradeView;
  private View commentView;
  private View shareView;
  private View alertView;
  private View moreView;

  public DetailQuoteMenuFragment_ViewBinding(final DetailQuoteMenuFragment target, View source) {
    this.target = target;

    View view;
    // Fails with this description if the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.tv_quote_footer_trade, "field 'tvQuoteFooterTrade' and method 'onViewClicked'");
    target.tvQuoteFooterTrade = Utils.castView(view, R.id.tv_quote_footer_trade, "field 'tvQuoteFooterTrade'", TextView.class);
    tradeView = view;
    // The debouncing listener ignores further clicks until the current one has been handled, then
    // passes the tapped view to onViewClicked, which identifies it by reference.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The label text views get no listener; for comment, share, alert and more, only the
    // surrounding frames respond to taps.
    target.tvQuoteFooterComment = Utils.findRequiredViewAsType(source, R.id.tv_quote_footer_comment, "field 'tvQuoteFooterComment'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_quote_footer_comment_frame, "field 'llQuoteFooterCommentFrame' and method 'onViewClicked'");
    target.llQuoteFooterCommentFrame = Utils.castView(view, R.id.ll_quote_footer_comment_frame, "field 'llQuoteFooterCommentFrame'", LinearLayout.class);
    commentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvQuoteFooterShare = Utils.findRequiredViewAsType(source, R.id.tv_quote_footer_share, "field 'tvQuoteFooterShare'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_quote_footer_share_frame, "field 'llQuoteFooterShareFrame' and method 'onViewClicked'");
    target.llQuoteFooterShareFrame = Utils.castView(view, R.id.ll_quote_footer_share_frame, "field 'llQuoteFooterShareFrame'", LinearLayout.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvQuoteFooterAlert = Utils.findRequiredViewAsType(source, R.id.tv_quote_footer_alert, "field 'tvQuoteFooterAlert'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_quote_footer_alert_frame, "field 'llQuoteFooterAlertFrame' and method 'onViewClicked'");
    target.llQuoteFooterAlertFrame = Utils.castView(view, R.id.ll_quote_footer_alert_frame, "field 'llQuoteFooterAlertFrame'", LinearLayout.class);
    alertView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvQuoteFooterMore = Utils.findRequiredViewAsType(source, R.id.tv_quote_footer_more, "field 'tvQuoteFooterMore'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_quote_footer_more_frame, "field 'llQuoteFooterMoreFrame' and method 'onViewClicked'");
    target.llQuoteFooterMoreFrame = Utils.castView(view, R.id.ll_quote_footer_more_frame, "field 'llQuoteFooterMoreFrame'", LinearLayout.class);
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The header layout is bound as a field only, with no click handling.
    target.fragmentHeaderQuote = Utils.findRequiredViewAsType(source, R.id.fragment_header_quote, "field 'fragmentHeaderQuote'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DetailQuoteMenuFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before anything else means any later call hits the check above and throws.
    this.target = null;

    target.tvQuoteFooterTrade = null;
    target.tvQuoteFooterComment = null;
    target.llQuoteFooterCommentFrame = null;
    target.tvQuoteFooterShare = null;
    target.llQuoteFooterShareFrame = null;
    target.tvQuoteFooterAlert = null;
    target.llQuoteFooterAlertFrame = null;
    target.tvQuoteFooterMore = null;
    target.llQuoteFooterMoreFrame = null;
    target.fragmentHeaderQuote = null;

    // Listeners are removed through the saved references, because the fragment's own fields were
    // cleared just above.
    tradeView.setOnClickListener(null);
    tradeView = null;
    commentView.setOnClickListener(null);
    commentView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    alertView.setOnClickListener(null);
    alertView = null;
    moreView.setOnClickListener(null);
    moreView = null;
  }
}
