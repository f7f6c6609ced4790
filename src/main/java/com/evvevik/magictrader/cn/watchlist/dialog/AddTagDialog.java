/*
 * Shows a modal dialog with one name field. On confirm, it hands the entered name to
 * WatchlistManager unless the active list already contains it. Both buttons close the dialog, but
 * back presses and outside touches do not.
 */
package com.evvevik.magictrader.cn.watchlist.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.watchlist.manager.WatchlistManager;
import com.evvevik.cwsi.cn.mtrader.activity.R;

public class AddTagDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private TextView titleView;
    private EditText nameInput;
    private TextView confirmButton;
    private TextView cancelButton;

    public AddTagDialog(Context context) {
        super(context);
        this.context = context;

        // requestFeature has to come before setContentView, because Android rejects window feature
        // requests once content has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialogAddTag);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        bindViews();
    }

    /**
     * Must run after setContentView, since findViewById searches the dialog's content and would
     * return null before that content exists.
     */
    private void bindViews() {
        titleView = (TextView) findViewById(R.id.tvAddTagDialogTitle);
        nameInput = (EditText) findViewById(R.id.etAddTagDialogName);
        confirmButton = (TextView) findViewById(R.id.tvDialogConfirm);
        cancelButton = (TextView) findViewById(R.id.tvDialogCancel);

        titleView.setText(R.string.addTagDialogTitle);
        confirmButton.setText(R.string.dialogConfirm);
        cancelButton.setText(R.string.dialogCancel);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.equals(confirmButton)) {
            // An empty name skips the add but still reaches dismiss below, so confirm always
            // closes the dialog. The name is passed exactly as typed, without trimming, both to
            // the contains check and to addSymbol.
            if(!EmptyChecks.isEmpty(nameInput)) {
                String tagName = nameInput.getText().toString();
                if(!WatchlistManager.getInstance().getActiveList().contains(tagName)) {
                    WatchlistManager.getInstance().addSymbol(0, tagName);
                }
            }

            dismiss();
        }
        else if(v.equals(cancelButton)) {
            dismiss();
        }
    }

}
