/*
 * Shows a list of comment rows in a quote screen. onCreateView inflates and binds the view, then
 * fills the list layout with ten copies of a comment item layout followed by one total-count row.
 * No comment data is loaded, so each row shows only what its item layout contains. The binding
 * made in onCreateView is released in onDestroyView.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.fragment.QuoteFragment;
import com.evvevik.cwsi.cn.mtrader.activity.R;

public class QuoteRelatedCommentFragment extends QuoteFragment
{
	@BindView(R.id.llCommentListLayout)
	LinearLayout llCommentListLayout;

	private int titleResId = R.string.quoteRelatedCommentTitle;

	/**
	 * Set in onCreateView and used in onDestroyView to clear the bound view field; it is null
	 * until the view has been created.
	 */
	private Unbinder unbinder;


	//===================================
	//Lifecycles and Basic setup
	//===================================
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragmentQuoteRelatedComment, container, false);
		// Binding has to come before inflateCommentItems, because that method reads
		// llCommentListLayout, which is only assigned by this call.
		this.unbinder = ButterKnife.bind(this, view);
		inflateCommentItems();
		return view;
	}

	private void inflateCommentItems()
	{

		LayoutInflater inflater = (LayoutInflater) getParentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Appends a fixed count of rows: ten item views and then one total view, eleven children
		// added in all on each view creation.
		for (int i = 0; i < 10; i++)
		{
			View commentView = inflater.inflate(R.layout.quoteRelatedCommentItem, null);
			llCommentListLayout.addView(commentView);
		}

		View totalCommentCountView = inflater.inflate(R.layout.quoteRelatedCommentTotalCount, null);
		llCommentListLayout.addView(totalCommentCountView);
	}


	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Nulls llCommentListLayout through the binding made in onCreateView; calling unbind a
		// second time on the same binding throws IllegalStateException.
		this.unbinder.unbind();
	}

	//===================================
	//Abstract implementation
	//===================================
	@Override
	public FragmentId getFragmentId()
	{
		return FragmentId.QUOTE_RELATED_NEWS_FRAGMENT;
	}

	@Override
	public void registerReceivers()
	{

	}

	@Override
	public void unregisterReceivers()
	{

	}

	@Override
	public int getIconResId()
	{
		return 0;
	}

	@Override
	public int getTitleResId()
	{
		return titleResId;
	}

	//===================================
	//Abstract implementation
	//===================================

	@Override
	public void onChildFragmentSwitch(FragmentId oldFragmentId, Bundle oldFragmentBundle)
	{

	}

	//=============================================
	//Appearance (Divider, Enabled and Title Colors)
	//=============================================

	@Override
	public int getIndicatorColorAttr()
	{
		return R.attr.quoteRelatedDivider;
	}

	@Override
	public int getDividerColorAttr()
	{
		return R.attr.quoteRelatedEnabled;
	}

	@Override
	public int getHighlightColorAttr()
	{
		return R.attr.quoteRelatedTitle;
	}

}
