/*
 * Inflates the news layout and binds its views with ButterKnife; the other overrides return fixed
 * theme attributes, a fragment id and a title, or do nothing.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.fragment.QuoteFragment;
import com.evvevik.cwsi.cn.mtrader.activity.R;

public class QuoteRelatedNewsFragment2 extends QuoteFragment {

   /**
    * Never reassigned, so the title is always titleRes.
    */
   private int titleResId = R.string.titleRes;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // attachToRoot is false because the fragment manager adds the returned view to the container
      // itself.
      View view = inflater.inflate(R.layout.newsLayout, container, false);
      // Binds any ButterKnife-annotated members of this fragment to views in the layout just
      // inflated.
      ButterKnife.bind(this, view);
      return view;
   }

   @Override
   public int getIndicatorColorAttr() {
      return R.attr.defaultColor;
   }

   @Override
   public int getDividerColorAttr() {
      return R.attr.bidColor;
   }

   @Override
   public int getHighlightColorAttr() {
      return R.attr.askColor;
   }

   @Override
   public int getIconResId() {
      return 0;
   }

   @Override
   public int getTitleResId() {
      return titleResId;
   }

   @Override
   public FragmentId getFragmentId() {
      return FragmentId.QUOTE_RELATED_NEWS_FRAGMENT;
   }

   @Override
   public void registerReceivers() {

   }

   @Override
   public void unregisterReceivers() {

   }

   @Override
   public void onChildFragmentSwitch(FragmentId fragmentId, Bundle bundle) {

   }

   @Override
   public void onDestroyView() {
      // Only the base cleanup runs, since no view references are held here.
      super.onDestroyView();
   }
}
