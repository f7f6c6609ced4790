/*
 * Looks up the comment list layout by id in the inflated view and assigns it to the fragment's
 * field, then clears that field on unbind. A second unbind throws, because the target has already
 * been set to null.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;

public class QuoteRelatedCommentFragment_ViewBinding implements Unbinder
{
	private QuoteRelatedCommentFragment target;

	public QuoteRelatedCommentFragment_ViewBinding(QuoteRelatedCommentFragment target, View source)
	{
		this.target = target;

		target.llCommentListLayout = Utils.findRequiredViewAsType(source, R.id.llCommentListLayout, "field 'llCommentListLayout'", LinearLayout.class);
	}

	@Override
	public void unbind()
	{
		QuoteRelatedCommentFragment target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.llCommentListLayout = null;
	}
}
