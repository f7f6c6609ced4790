/*
 * Shows a language-specific HTML page bundled in the app's assets inside a SecuredWebView.
 * setupWebView picks the asset from the app language. It also installs a client that turns mail
 * and phone links, and two fixed web pages, into intents instead of loading them in the view.
 * onResume and onPause forward the lifecycle to the web view through its resume and pause methods.
 */
package com.evvevik.magictrader.cn.common.more.setting;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.evvevik.magictrader.cn.common.R;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.view.SecuredWebView;

public class AboutEvvevikFragment extends BaseFragment implements SecuredWebView.SslErrorListener
{
    SecuredWebView webView;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_about_evvevik, container, false);
        
        webView = (SecuredWebView) view.findViewById(R.id.about_web_view);
        setupWebView();
        return view;
    }
    

    private void setupWebView(){
        // JavaScript stays off and the built-in zoom controls are hidden, so the page is shown
        // without scripts.
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setNeedInitialFocus(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(false);
        
        // On each press and release the view takes focus and is marked for layout; returning false
        // lets the web view still handle the touch itself.
        webView.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        view.requestFocus();
                        view.forceLayout();
                        break;
                }
                return false;
            }});
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // The color value has zero alpha, which makes the background fully transparent so the
        // layout behind the page shows through.
        webView.setBackgroundColor(0x00000000);
        
        // ENGLISH, SIMP_CHINESE and JAPANESE each have their own asset; any other language, or an
        // AppException from getLanguage, keeps the _tc asset.
        String url = "file:///android_asset/about_evvevik_white_tc.html";
        try
        {
            switch(AppSettings.getInstance().getLanguage()){
                case ENGLISH:
                    url = "file:///android_asset/about_evvevik_white_en.html";
                    break;
                case SIMP_CHINESE:
                    url = "file:///android_asset/about_evvevik_white_sc.html";
                    break;
                case JAPANESE:
                    url = "file:///android_asset/about_evvevik_white_jp.html";
                    break;
                default:
                    url = "file:///android_asset/about_evvevik_white_tc.html";
                    break;
            }
 
          } catch (AppException ex){}
        
        // Returning true for every URL means the web view never navigates by itself, and links
        // other than mailto, tel or the two listed pages do nothing. The checks use contains and
        // run in order, so a URL that holds both "mailto" and "tel" goes to the mail app.
        webView.setWebViewClient(new SecuredWebView.SslErrorClient(this){

            @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {

               if (url.contains("mailto"))
               {
                   Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                   startActivity(emailIntent);
               }
               else if (url.contains("tel"))
               {
                   Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                   startActivity(callIntent);
               }
               else if ("https://www.vendor.example/".equals(url) || "https://www.facebook.com/examplevendor".equals(url))
               {
                   // The two fixed pages open outside the app through ACTION_VIEW, posted to the
                   // handler rather than started inside the callback.
                   handler.post(new Runnable(){
                       @Override
                    public void run()
                    {
                           Intent intent = new Intent(Intent.ACTION_VIEW);
                       intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }});
               }
            return true;
          }});
        // The asset loads only after the client is set, so link handling applies from the first
        // page.
        webView.loadUrl(url);
    }
    @Override
    public FragmentId getFragmentId() {
        return FragmentId.GENERAL_ABOUT_EVVEVIK;
    }
    @Override
    public void registerReceivers() {
      
    }
    @Override
    public void onChildFragmentSwitch(FragmentId fragmentId, Bundle bundle) {
        return;
    }

    @Override
    public void unregisterReceivers() {
    }
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

    }
    @Override
    public void onResume()
    {
        super.onResume();
        // Keeps the web view's paused state in step with the fragment; pauseForActivity in onPause
        // is the counterpart.
        webView.resumeFromActivity(getParentActivity());
    }

    @Override
    public void onSslError(WebView view, SslErrorHandler handler, SslError error)
    {
    }

    @Override
    public void onPause()
    {
        super.onPause();
        webView.pauseForActivity(getParentActivity());
    }

}
