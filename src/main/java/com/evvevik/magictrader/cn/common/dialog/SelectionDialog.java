/*
 * Shows a dropdown list anchored at a given screen position, whose header shows a title and an
 * arrow and whose body has one row per string in items. Both constructors set up the same views,
 * header first and then rows; the second one also lets the caller name which header view is the
 * arrow. Tapping a row reports its callback type, index and text to the listener and closes the
 * list. Tapping the header closes it without reporting. The arrow is flipped while the dialog is
 * open and flipped back on dismiss.
 */
package com.evvevik.magictrader.cn.common.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.listener.StatusListener;
import com.evvevik.magictrader.cn.common.util.ViewStyler;

import java.util.ArrayList;

public class SelectionDialog extends Dialog implements View.OnClickListener {

    private byte callbackType = -1;
    private int posX = -1;
    private int posY = -1;
    private int width = -1;
    private int itemHeight = -1;
    private int headerLayoutId = -1;
    private int itemLayoutId = -1;
    /**
     * Id of the arrow view inside the header layout; -1 means the default R.id.arrow is used. Only
     * the second constructor sets it.
     */
    private int arrowId = -1;

    private BaseActivity activity = null;
    private ArrayList<String> items = new ArrayList<>();
    private String title = null;
    private StatusListener listener = null;

    private LinearLayout rootLayout = null;
    private LinearLayout headerLayout = null;
    private LinearLayout itemsLayout = null;
    private TextView titleText = null;
    private ImageView arrowImage = null;

    /**
     * Builds the dialog with arrowId left at -1, so the header looks up the default arrow view.
     */
    public SelectionDialog(BaseActivity activity,
                           byte callbackType, int posX, int posY, int width, int itemHeight,
                           int headerLayoutId, int itemLayoutId, ArrayList<String> items, String title,
                           StatusListener listener) {
        super(activity);

        this.activity = activity;
        this.items = items;
        this.title = title;
        this.listener = listener;
        this.callbackType = callbackType;
        this.posX = posX;
        this.posY = posY;
        this.width = width;
        this.itemHeight = itemHeight;
        this.headerLayoutId = headerLayoutId;
        this.itemLayoutId = itemLayoutId;

        // Window features must be requested before setContentView, so this order is required.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dropdownDialog);

        this.rootLayout = (LinearLayout) findViewById(R.id.dropdownRoot);
        this.rootLayout.getLayoutParams().width = width;

        this.headerLayout = (LinearLayout) findViewById(R.id.dropdownHeader);
        // The header is built before the rows, and the header alone gets this dialog as its click
        // listener.
        addHeader();
        this.headerLayout.setOnClickListener(this);

        this.itemsLayout = (LinearLayout) findViewById(R.id.dropdownBody);

        ViewStyler.setBackgroundColorRes(this.headerLayout, this.activity, R.attr.dropdownHeaderBackground);
        ViewStyler.setBackgroundColorRes(this.itemsLayout, this.activity, R.attr.dropdownBodyBackground);

        addItems();
    }

    /**
     * Same setup as the first constructor, except that arrowId chooses which header view is
     * rotated.
     */
    public SelectionDialog(BaseActivity activity,
                           byte callbackType, int posX, int posY, int width, int itemHeight,
                           int headerLayoutId, int itemLayoutId, int arrowId, ArrayList<String> items, String title,
                           StatusListener listener) {
        super(activity);

        this.activity = activity;
        this.items = items;
        this.title = title;
        this.listener = listener;
        this.callbackType = callbackType;
        this.posX = posX;
        this.posY = posY;
        this.width = width;
        this.itemHeight = itemHeight;
        this.headerLayoutId = headerLayoutId;
        this.itemLayoutId = itemLayoutId;
        this.arrowId = arrowId;

        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dropdownDialog);

        this.rootLayout = (LinearLayout) findViewById(R.id.dropdownRoot);
        this.rootLayout.getLayoutParams().width = width;

        this.headerLayout = (LinearLayout) findViewById(R.id.dropdownHeader);
        addHeader();
        this.headerLayout.setOnClickListener(this);

        this.itemsLayout = (LinearLayout) findViewById(R.id.dropdownBody);

        ViewStyler.setBackgroundColorRes(this.headerLayout, this.activity, R.attr.dropdownHeaderBackground);
        ViewStyler.setBackgroundColorRes(this.itemsLayout, this.activity, R.attr.dropdownBodyBackground);

        addItems();
    }

    private void addHeader() {
        View itemView = this.activity.getLayoutInflater().inflate(this.headerLayoutId, null, false);
        LinearLayout itemRoot = (LinearLayout) itemView.findViewById(R.id.itemRoot);
        LinearLayout.LayoutParams itemLayoutParams =
                new LinearLayout.LayoutParams(this.width, this.itemHeight);
        itemRoot.setLayoutParams(itemLayoutParams);

        this.titleText = (TextView) itemView.findViewById(R.id.valueText);
        this.titleText.setText(this.title);

        // A missing arrow view leaves arrowImage null, and the null checks below then skip the
        // rotation.
        if (this.arrowId > -1) {
            this.arrowImage = (ImageView) itemView.findViewById(this.arrowId);
        } else {
            this.arrowImage = (ImageView) itemView.findViewById(R.id.arrow);
        }
        if (this.arrowImage != null) {
            this.arrowImage.setRotationX(180f);
        }

        this.headerLayout.addView(itemView);
    }

    private void addItems() {
        // Clearing first makes the body match items exactly; an empty list leaves the body with no
        // rows.
        this.itemsLayout.removeAllViews();
        for (int i = 0; i < this.items.size(); i++) {
            final String item = this.items.get(i);
            // Final copies of the index and text are captured per row, so each row's listener
            // reports its own values.
            final int position = i;
            View itemView = this.activity.getLayoutInflater().inflate(this.itemLayoutId, null, false);
            LinearLayout itemRoot = (LinearLayout) itemView.findViewById(R.id.itemRoot);
            LinearLayout.LayoutParams itemLayoutParams =
                    new LinearLayout.LayoutParams(this.width, this.itemHeight);

            // Every row except the last gets a 2dp bottom gap.
            if (position < (this.items.size() - 1)) {
                // With 3 items, rows 0 and 1 get the gap and row 2 does not; at density 3.0 the
                // gap is 6 px.
                itemLayoutParams.bottomMargin = (int) (2 * this.activity.getResources().getDisplayMetrics().density);
            }

            itemRoot.setLayoutParams(itemLayoutParams);

            TextView titleText = (TextView) itemView.findViewById(R.id.valueText);
            titleText.setText(item);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // This reports callbackType and the item's position and text. The
                        // list closes even without a listener.
                        listener.onStatusChanged(callbackType, position, item);
                    }
                    // Dismiss also resets the header arrow.
                    dismiss();
                }
            });

            // Row background comes from a theme attribute, so row styling follows the activity's
            // theme.
            ViewStyler.setBackgroundRes(itemRoot, this.activity, R.attr.dropdownItemBackground);

            this.itemsLayout.addView(itemView);
        }
    }

    @Override
    public void show() {
        // Puts the window's top-left corner at posX,posY with the fixed width and a height that
        // wraps all rows. The attributes are set before super.show so the first layout uses them.
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.gravity = Gravity.LEFT | Gravity.TOP;
        wmlp.x = this.posX;
        wmlp.y = this.posY;
        wmlp.width = this.width;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(wmlp);

        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();

        if (this.arrowImage != null) {
            // The arrow goes back to 0 once the list closes, marking the header as closed.
            this.arrowImage.setRotationX(0f);
        }
    }

    @Override
    public void onClick(View v) {
        // Rows have their own listeners, so only a header tap reaches this method and closes the
        // list without reporting a choice.
        if (v.equals(this.headerLayout)) {
            this.dismiss();
        }
    }
}
