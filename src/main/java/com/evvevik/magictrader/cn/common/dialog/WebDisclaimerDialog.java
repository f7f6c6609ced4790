/*
 * Shows a full-screen dialog that cannot be cancelled and displays a disclaimer page from the
 * app's assets in a SecuredWebView. The page language follows AppSettings, and the traditional
 * Chinese page is used by default. The close button is the only way out. The web view is destroyed
 * when the dialog's window detaches.
 */
package com.evvevik.magictrader.cn.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.view.SecuredWebView;

@Deprecated
public class WebDisclaimerDialog extends Dialog implements View.OnClickListener {

    private Button closeButton;
    private SecuredWebView webView;
    private Context context;

    public WebDisclaimerDialog(Context context) {
        super( context );

        this.context = context;

        // don't show the title
        getWindow().requestFeature( Window.FEATURE_NO_TITLE );

        // set the window contents
        setContentView( R.layout.disclaimerDialog );

        // remove the window padding
        Window window = getWindow();
        window.getDecorView().setPadding( 0, 0, 0, 0 );
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT );
        lp.setMargins( 0, 0, 0, 0 );

        // set window width and height
        window.setLayout( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT );
        window.getDecorView().setLayoutParams( lp );
        // A transparent decor background lets the layout's own background define what shows around
        // the content.
        window.getDecorView().setBackgroundColor( 0x00000000 );

        // disable cancel
        setCancelable( false );
        // Back key and outside taps are both ignored, so only closeButton dismisses the dialog.
        setCanceledOnTouchOutside( false );

        // bind close button
        bindCloseButton();

        // load disclaimer content
        loadDisclaimer();
    }

    // bind close button
    private void bindCloseButton() {
        // get references
        closeButton = (Button) findViewById( R.id.closeButton );

        // localization
        closeButton.setText( R.string.close );

        // assign on click listener
        closeButton.setOnClickListener( this );
    }

    // load disclaimer content
    private void loadDisclaimer() {
        // get references
        webView = (SecuredWebView) findViewById( R.id.webView );

        float size = 20;
        // Converts 20 sp to pixels for the fixed-width font. For example, a scaled density of 2.0
        // gives 40 px, and the cast drops any fraction.
        int fontSize = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_SP, size, this.context.getResources().getDisplayMetrics() );

        webView.getSettings().setLightTouchEnabled( true );
        webView.getSettings().setPluginState( WebSettings.PluginState.ON );
        webView.getSettings().setNeedInitialFocus( true );
        webView.getSettings().setBuiltInZoomControls( false );
        webView.getSettings().setDefaultFixedFontSize( fontSize );
        webView.getSettings().setUseWideViewPort( true );

        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Down and up events make the web view take focus and schedule a fresh layout.
                // Returning false lets the web view handle the touch itself, such as scrolling.
                switch (motionEvent.getAction() ) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        view.requestFocus();
                        view.forceLayout();
                        break;
                }

                return false;
            }
        });
        webView.setScrollBarStyle( View.SCROLLBARS_INSIDE_OVERLAY );

        // Default page, kept when the language is anything other than the two cases below.
        String htmlUrl = "file:///android_asset/evvevik_disclaimer_tc.html";

        // load html
        try {
            // If getLanguage throws AppException, htmlUrl keeps the traditional Chinese page
            // assigned above.
            switch ( AppSettings.getInstance().getLanguage() ) {
                case SIMP_CHINESE:
                    htmlUrl = "file:///android_asset/evvevik_disclaimer_sc.html";
                    break;
                case ENGLISH:
                    htmlUrl = "file:///android_asset/evvevik_disclaimer_en.html";
                    break;
                default:
                    htmlUrl = "file:///android_asset/evvevik_disclaimer_tc.html";
            }

        } catch ( AppException ae ) {
            // use default
        }

        webView.loadUrl(htmlUrl);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Releases the web view once the dialog's window detaches.
        webView.destroy();
    }

    @Override
    public void onClick(View view) {
        // Only closeButton is registered with this listener, so any click here closes the dialog.
        dismiss();
    }
}
