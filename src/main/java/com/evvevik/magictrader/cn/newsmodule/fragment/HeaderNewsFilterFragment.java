/*
 * Header bar of the news filter screen, built from the same layout as the news content header. It
 * hides the font-size button, sets a fixed title and wires up only the back button, which returns
 * to the previous page on the back-page stack.
 */
package com.evvevik.magictrader.cn.newsmodule.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.cwsi.cn.mtrader.activity.R;

public class HeaderNewsFilterFragment extends BaseFragment implements View.OnClickListener {

	@BindView(R.id.iv_header_back_button)
	ImageView ivHeaderBackButton;

	@BindView(R.id.tv_header_title)
	TextView tvHeaderTitle;

	@BindView(R.id.iv_header_font_size_button)
	ImageView ivHeaderFontSizeButton;

	@BindView(R.id.fragment_header_quote)
	RelativeLayout fragmentHeaderQuote;

	Unbinder unbinder;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_header_news, container, false);
		unbinder  = ButterKnife.bind(this, view);
		// GONE removes the shared layout's font button and frees the space it took.
		ivHeaderFontSizeButton.setVisibility(View.GONE);
		tvHeaderTitle.setText(R.string.news_filter_title);

		// Only the back button gets this listener, so taps on the title do nothing, unlike in the
		// content header.
		ivHeaderBackButton.setOnClickListener(this);
		return view;
	}

	@Override
	public FragmentId getFragmentId() {
		return FragmentId.NEWS_FILTER_HEADER;
	}

	@Override
	public void registerReceivers() {
	}

	@Override
	public void unregisterReceivers() {
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the bound views; calling unbind twice throws.
		unbinder.unbind();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(ivHeaderBackButton)) {
			// Java evaluates arguments left to right, so the previous page is peeked before
			// popPage removes it.
			getParentActivity().switchScreen(BackPageStack.peekPreviousPage(getParentActivity()), BackPageStack.popPage(getParentActivity()));
		}
	}

	@Override
	public void onChildFragmentSwitch(FragmentId fragmentId, Bundle bundle) {
	}

}
