/*
 * Loads a money-flow page for one stock into the fragment's first WebView, using the market and
 * stock number from the arguments. The other overrides are empty or return constants, so this
 * fragment registers no receivers, binds no views and does no native navigation from the page.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.JsFunctionName;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.display.UrlBuilder;
import com.evvevik.magictrader.cn.common.fragment.WebFragment;
import com.evvevik.cwsi.cn.mtrader.activity.R;

public class QuoteRelatedDealWebFragment extends WebFragment {

   /**
    * Never reassigned, so getTitleResId always returns defaultTitleRes.
    */
   private int titleResId = R.string.defaultTitleRes;

   private Market quoteMarket;
   private String stockNum;

   @Override
   public void onStart() {
      super.onStart();
      if (getArguments() != null) {
         quoteMarket = (Market) getArguments().getSerializable("DETAILSQUOTE_MAKRET");
         // A missing market falls back to HKEX, and a missing stock number on the next line falls
         // back to "".
         quoteMarket = quoteMarket == null ? Market.HKEX : quoteMarket;
         stockNum = getArguments().getString("DETAILSQUOTE_NUM", "");
      }
      // Runs on every start, with or without arguments, so the URL is built from whatever the two
      // fields last held.
      getFirstWebView().loadUrl(UrlBuilder.getInstance().buildMoneyFlowUrl(stockNum, quoteMarket));
   }

   @Override
   public int getIndicatorColorAttr() {
      // The indicator, divider and highlight colors come from theme attributes, not fixed colors.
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
      return FragmentId.QUOTE_RELATED_DEAL_FRAGMENT;
   }

   @Override
   public void registerReceivers() {

   }

   @Override
   public void unregisterReceivers() {

   }

   @Override
   protected void onInvalidSession() {
      getParentActivity().logout();
   }

   @Override
   protected void onNetworkFail() {
      getParentActivity().handleNetworkDisconnected();
   }

   @Override
   protected void handleChangePage(String pageId, String jsonData) {

   }

   @Override
   public void setupViews() {

   }

   @Override
   protected void handleConsoleMessage(ConsoleMessage consoleMessage) {

   }

   @Override
   public void onSslError(WebView view, SslErrorHandler handler, SslError error) {

   }

   @Override
   protected int getLayoutId() {
      return R.layout.dealLayout;
   }

   @Override
   protected int[] getWebViewIds() {
      return new int[]{R.id.webViewId};
   }

   @Override
   protected boolean shouldSendCorsHeaders() {
      return false;
   }

   @Override
   protected boolean isJavaScriptEnabled() {
      // JavaScript is enabled for the loaded money-flow page.
      return true;
   }

   @Override
   protected void bindViews(View view) {

   }

   @Override
   protected void handlePageAction(JsFunctionName jsMessage) {

   }

   @Override
   public void onChildFragmentSwitch(FragmentId fragmentId, Bundle bundle) {

   }

   @Override
   public void onResume() {
      // Adds nothing to the base resume.
      super.onResume();
   }
}
