/*
 * Builds a full-screen notice that cannot be cancelled, made of up to three optional messages
 * chosen by constructor flags. The messages sit hidden in detailText until the label is tapped.
 * buildMessage assembles the text once, when the views are bound; the second item also depends on
 * which markets have pending requests in AppState. onClick toggles the detail for the label and
 * closes the dialog for the close button.
 */
package com.evvevik.magictrader.cn.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;

public class NoticeDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private Button okButton;

    private TextView toggleLink;
    private TextView detailText;
    private TextView extraText;

    /**
     * Flags that pick which messages buildMessage includes; they also decide whether the label is
     * styled as a link.
     */
    private boolean showFirstItem;
    private boolean showSecondItem;
    private boolean showThirdItem;

    public NoticeDialog( Context context, boolean showFirstItem, boolean showSecondItem, boolean showThirdItem ) {
        super( context );

        this.context = context;
        this.showFirstItem = showFirstItem;
        this.showSecondItem = showSecondItem;
        this.showThirdItem = showThirdItem;

        // don't show the title
        getWindow().requestFeature( Window.FEATURE_NO_TITLE );

        // set the window contents
        setContentView( R.layout.noticeDialog );

        // remove the window padding
        Window window = getWindow();
        window.getDecorView().setPadding( 0, 0, 0, 0 );
        // These params take effect only when applied to the decor view below, after the window
        // layout is set to fill the screen.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT );
        lp.setMargins( 0, 0, 0, 0 );

        // set window width and height
        window.setLayout( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT );
        window.getDecorView().setLayoutParams( lp );
        window.getDecorView().setBackgroundColor( 0x00000000 );

        // disable cancel
        setCancelable( false );
        // With both of these disabled, neither the back key nor an outside tap closes the dialog;
        // only a click routed to onClick's else branch does.
        setCanceledOnTouchOutside( false );

        // setup views
        bindViews();
    }

    // setup views
    private void bindViews() {
        // get references
        toggleLink = (TextView) findViewById( R.id.labelText );
        toggleLink.setOnClickListener(this);

        // Only the first and second items give the label link styling. With just the third item,
        // the label stays plain text but still toggles the detail.
        if ( showFirstItem || showSecondItem ) {
            SpannableStringBuilder sb = new SpannableStringBuilder();
            sb.append( toggleLink.getText() );
            // The span covers the whole label text to give it a link look; taps are handled by the
            // click listener set above.
            sb.setSpan( new URLSpan("#"), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );

            // create toggle link
            toggleLink.setText( sb, TextView.BufferType.SPANNABLE );
        }

        detailText = (TextView) findViewById( R.id.detailText );
        // Detail starts hidden and appears only after the label is tapped.
        detailText.setVisibility( View.GONE );
        detailText.setText( buildMessage() );

        extraText = (TextView) findViewById( R.id.extraText );

        // localization
        okButton = (Button) findViewById( R.id.closeButton );
        okButton.setText( R.string.close );
        okButton.setOnClickListener(this);
    }

    /**
     * Joins the parts in the order first, third, second, with a newline between parts that are
     * present and one trailing newline when anything was added. All three flags false gives an
     * empty string.
     */
    private String buildMessage() {
        String message = "";

        if ( this.showFirstItem ) {
            String brandShort = this.context.getString( R.string.noticeFirstName );
            message += this.context.getString( R.string.noticeFirstMessage, brandShort );
        }

        if ( this.showThirdItem ) {
            if ( !EmptyChecks.isEmpty( message )) {
                message += "\n";
            }

            message += context.getString( R.string.noticeThirdMessage );
        }

        if ( this.showSecondItem ) {
            if ( !EmptyChecks.isEmpty( message )) {
                message += "\n";
            }

            String brandShort = this.context.getString( R.string.noticeSecondName );
            boolean newLine = false;

            // Picks one connect message depending on whether requests are pending for both
            // markets, only one, or neither. With neither, only the footer follows.
            if ( AppState.getInstance().getPendingRequests().containsKey( Market.SH_N_CONNECT )
                    && AppState.getInstance().getPendingRequests().containsKey( Market.SZ_N_CONNECT )) {
                message += this.context.getString( R.string.noticeShSzConnectMessage, brandShort );
                newLine = true;
            } else if ( AppState.getInstance().getPendingRequests().containsKey( Market.SH_N_CONNECT )) {
                message += this.context.getString( R.string.noticeShConnectMessage, brandShort );
                newLine = true;
            } else if ( AppState.getInstance().getPendingRequests().containsKey( Market.SZ_N_CONNECT )) {
                message += this.context.getString( R.string.noticeSzConnectMessage, brandShort );
                newLine = true;
            }

            // For example, with showFirstItem and showSecondItem set and only SH pending, the
            // result is firstMessage, newline, shConnectMessage, newline, secondFooter, newline.
            if ( newLine ) {
                message += "\n";
            }

            message += this.context.getString( R.string.noticeSecondFooter );
        }

        if ( !EmptyChecks.isEmpty( message )) {
            message += "\n";
        }

        return message;
    }

    @Override
    public void onClick(View v) {
        if ( v == this.toggleLink ) {
            if ( this.detailText.getVisibility() == View.VISIBLE ) {
                this.detailText.setVisibility( View.GONE );
            } else if ( !EmptyChecks.isEmpty( this.detailText )) {
                this.detailText.setVisibility( View.VISIBLE );
            }
        } else {
            // Any other registered view, here only the close button, closes the dialog.
            dismiss();
        }
    }
}
