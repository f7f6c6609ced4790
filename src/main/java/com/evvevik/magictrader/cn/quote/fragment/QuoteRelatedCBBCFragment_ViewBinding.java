/*
 * Binds four views of a fragment's layout into that fragment's fields, and clears them again. The
 * constructor looks up each view by id in the given root view and assigns it to the target.
 * ButterKnife's Utils fails here if a required view is missing. unbind nulls the same fields and
 * forgets the target, so each binding can be unbound once.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;

public class QuoteRelatedCBBCFragment_ViewBinding implements Unbinder
{
	private QuoteRelatedCBBCFragment target;

	public QuoteRelatedCBBCFragment_ViewBinding(QuoteRelatedCBBCFragment target, View source)
	{
		this.target = target;

		target.llQuoteRelatedSharesHeader = Utils.findRequiredViewAsType(source, R.id.llQuoteRelatedSharesHeader, "field 'llQuoteRelatedSharesHeader'", LinearLayout.class);
		target.llQuoteRelatedSharesContent = Utils.findRequiredViewAsType(source, R.id.llQuoteRelatedSharesContent, "field 'llQuoteRelatedSharesContent'", LinearLayout.class);
		target.pbQuoteRelatedDetail = Utils.findRequiredViewAsType(source, R.id.pbQuoteRelatedDetail, "field 'pbQuoteRelatedDetail'", ProgressBar.class);
		target.tvFragmentDetailQuoteRelatedMore = Utils.findRequiredViewAsType(source, R.id.tvFragmentDetailQuoteRelatedMore, "field 'tvFragmentDetailQuoteRelatedMore'", TextView.class);
	}

	@Override
	public void unbind()
	{
		QuoteRelatedCBBCFragment target = this.target;
		// A second unbind call reaches this throw, because the first call set target to null just
		// below.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.llQuoteRelatedSharesHeader = null;
		target.llQuoteRelatedSharesContent = null;
		target.pbQuoteRelatedDetail = null;
		target.tvFragmentDetailQuoteRelatedMore = null;
	}
}
