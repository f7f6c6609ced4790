/*
 * Collects a name and a default flag for a new local watchlist and creates it through
 * WatchlistManager2. The constructor lays out the dialog, caps the name length, fills in the text
 * and, when there are no local lists yet, forces the default box on. On confirm with a non-empty
 * name, it optionally broadcasts a default-list request, then creates the list and closes. Cancel
 * just closes.
 */
package com.evvevik.magictrader.cn.watchlist.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.watchlist.manager.WatchlistManager2;
import com.evvevik.magictrader.cn.common.watchlist.types.WatchlistSource;
import com.evvevik.cwsi.cn.mtrader.activity.R;

public class CreateListDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private TextView titleView;
    private EditText nameInput;
    private TextView nameLabel;
    private CheckBox defaultCheckBox;
    private TextView defaultLabel;
    private TextView cancelButton;
    private TextView confirmButton;

    public CreateListDialog(Context context) {
        super(context);
        this.context = context;

        // Requested before setContentView, as Android requires for window features. With cancel
        // and outside touch disabled, only the two buttons close this dialog.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialogCreateList);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        bindViews();
        populateText();

        disableDefaultCheckIfNoLists();
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.tvCreateListDialogTitle);
        nameInput = (EditText) findViewById(R.id.etCreateListDialogName);
        nameLabel = (TextView) findViewById(R.id.tvCreateListDialogNameLabel);
        defaultCheckBox = (CheckBox) findViewById(R.id.cbCreateListDialogDefault);
        defaultLabel = (TextView) findViewById(R.id.tvCreateListDialogDefaultLabel);
        cancelButton = (TextView) findViewById(R.id.tvDialogCancel);
        confirmButton = (TextView) findViewById(R.id.tvDialogConfirm);

        InputFilter[] filters = new InputFilter[1];
        // setFilters replaces any filters declared in the layout with this single length cap, read
        // from getInstrumentLimit once at construction. Typed or pasted text past that many
        // characters is cut off.
        filters[0] = new InputFilter.LengthFilter(WatchlistManager2.getInstance().getInstrumentLimit());
        nameInput.setFilters(filters);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    private void populateText() {
        titleView.setText(R.string.createListDialogTitle);
        nameInput.setHint(R.string.createListDialogNameHint);
        nameLabel.setText(R.string.createListDialogNameLabel);
        defaultLabel.setText(R.string.createListDialogDefaultLabel);
        confirmButton.setText(R.string.dialogConfirm);
        cancelButton.setText(R.string.dialogCancel);
    }

    private void disableDefaultCheckIfNoLists() {
        if (WatchlistManager2.getInstance().getLocalWatchlists().size() == 0) {
            // First list will be default
            defaultCheckBox.setChecked(true);
            // setClickable(false) keeps the user from unticking the box, so a list confirmed from
            // this state also sends the default-list broadcast.
            defaultCheckBox.setClickable(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Confirm button
        if(v.equals(confirmButton)) {
            // With an empty name nothing happens and the dialog stays open, unlike the cancel
            // path.
            if (!EmptyChecks.isEmpty(nameInput)) {
                if (defaultCheckBox.isChecked()) {
                    // LocalBroadcastManager.sendBroadcast queues delivery on the main thread.
                    // Receivers of WATCHLIST_SETTING_EDIT_DEFAULT_LIST therefore run after this
                    // click handler returns, by which point createWatchlist below has already been
                    // called.
                    Intent i = new Intent();
                    i.setAction("WATCHLIST_SETTING_EDIT_DEFAULT_LIST");
                    i.putExtra("WATCHLIST_CREATE_LIST_WITH_DEFAULT", true);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(i);
                }

                WatchlistManager2.getInstance().createWatchlist(WatchlistSource.LOCAL, nameInput.getText().toString());
                dismiss();
            }
        }
        // Cancel button
        else if(v.equals(cancelButton)) {
            dismiss();
        }
    }

}
