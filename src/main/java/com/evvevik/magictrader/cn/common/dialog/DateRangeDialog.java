/*
 * Shows a dropdown-style dialog, anchored at a given screen position, for picking a start and an
 * end date from a list of date strings. The constructor builds a header (showing "start-end" and
 * an arrow) and two body rows; tapping a row opens a StringListDialog, and the pick returns
 * through onStatusChanged. onStatusChanged updates that row, the stored Date and the header text,
 * then tells the caller's listener which end changed. The SimpleDateFormat pattern in dateFormat
 * is used for every parse and format, so the strings in dates must match it.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DateRangeDialog extends Dialog implements View.OnClickListener, StatusListener {

    /**
     * Two distinct codes handed to StringListDialog and compared in onStatusChanged. The start row
     * sends endDateType and the end row sends startDateType, so each code, when it comes back,
     * updates the row that opened the list.
     */
    private byte startDateType = 100;
    private byte endDateType = 101;
    /**
     * Ids generated for the two rows when they are built. onStatusChanged finds each row's
     * valueText through them, which works only while those rows are still in bodyLayout.
     */
    private int endDateViewId = -1;
    private int startDateViewId = -1;

    /**
     * Tag passed back to listener on every date change; the -1 defaults here and below are always
     * replaced by constructor arguments.
     */
    private byte callbackType = -1;
    private int posX = -1;
    private int posY = -1;
    private int width = -1;
    private int itemHeight = -1;
    private int headerLayoutId = -1;
    private int itemLayoutId = -1;

    private BaseActivity activity = null;
    private Date startDate = null;
    private Date endDate = null;
    /**
     * Strings offered in both pickers. When no initial dates are given, its first and last entries
     * become the start and end dates.
     */
    private ArrayList<String> dates = new ArrayList<>();
    private StatusListener listener = null;
    private String dateFormat = null;

    private LinearLayout rootLayout = null;
    private LinearLayout headerLayout = null;
    private LinearLayout bodyLayout = null;
    private TextView dateText = null;
    private ImageView arrowImage = null;

    public DateRangeDialog(BaseActivity activity,
                           byte callbackType, int posX, int posY, int width, int itemHeight,
                           int headerLayoutId, int itemLayoutId, String dateFormat, Date startDate, Date endDate,
                           ArrayList<String> dates, StatusListener listener) {
        super(activity);

        this.activity = activity;
        this.startDate = startDate;
        this.endDate = endDate;
        this.listener = listener;
        this.callbackType = callbackType;
        this.posX = posX;
        this.posY = posY;
        this.width = width;
        this.itemHeight = itemHeight;
        this.headerLayoutId = headerLayoutId;
        this.itemLayoutId = itemLayoutId;
        this.dates = dates;
        this.dateFormat = dateFormat;

        // Window features must be requested before setContentView, so this line has to stay ahead
        // of it.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dropdownDialog);

        this.rootLayout = (LinearLayout) findViewById(R.id.dropdownRoot);
        this.rootLayout.getLayoutParams().width = this.width;

        this.headerLayout = (LinearLayout) findViewById(R.id.dropdownHeader);
        // Runs before the rows are built because it may fill startDate and endDate from dates, and
        // both rows format those fields.
        addHeader();
        this.headerLayout.setOnClickListener(this);

        this.bodyLayout = (LinearLayout) findViewById(R.id.dropdownBody);

        ViewStyler.setBackgroundColorRes(this.headerLayout, this.activity, R.attr.dropdownHeaderBackground);
        ViewStyler.setBackgroundColorRes(this.bodyLayout, this.activity, R.attr.dropdownBodyBackground);

        rebuildRows();
    }

    private void addHeader() {
        View itemView = this.activity.getLayoutInflater().inflate(this.headerLayoutId, null, false);
        LinearLayout itemRoot = (LinearLayout) itemView.findViewById(R.id.itemRoot);
        LinearLayout.LayoutParams itemLayoutParams =
                new LinearLayout.LayoutParams(this.width, this.itemHeight);
        itemRoot.setLayoutParams(itemLayoutParams);

        this.dateText = (TextView) itemView.findViewById(R.id.valueText);
        SimpleDateFormat dateFormat = new SimpleDateFormat(this.dateFormat);
        // Parsing happens only when both dates are null, and dates must then hold at least one
        // entry or get(0) throws. With a single entry, start and end are the same date.
        if (this.startDate == null && this.endDate == null) {
            try {
                this.startDate = dateFormat.parse(this.dates.get(0));
                this.endDate = dateFormat.parse(this.dates.get(this.dates.size() - 1));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        this.dateText.setText(dateFormat.format(this.startDate) + "-" + dateFormat.format(this.endDate));

        this.arrowImage = (ImageView) itemView.findViewById(R.id.arrow);
        if (this.arrowImage != null) {
            // Arrow is flipped while the dialog is open; dismiss turns it back to 0.
            this.arrowImage.setRotationX(180f);
        }

        this.headerLayout.addView(itemView);
    }

    private void rebuildRows() {
        // Clearing first keeps a rebuild from stacking duplicate rows under the old ones.
        this.bodyLayout.removeAllViews();
        addStartRow();
        addEndRow();
    }

    private void addStartRow() {
        View itemView = this.activity.getLayoutInflater().inflate(this.itemLayoutId, null, false);
        LinearLayout itemRoot = (LinearLayout) itemView.findViewById(R.id.itemRoot);
        LinearLayout.LayoutParams itemLayoutParams =
                new LinearLayout.LayoutParams(this.width, this.itemHeight);

        // A 2 dp gap under the start row only, converted to pixels; for example, density 2.0 gives
        // 4 px. The end row is last and gets no gap.
        itemLayoutParams.bottomMargin = (int) (2 * this.activity.getResources().getDisplayMetrics().density);

        itemRoot.setLayoutParams(itemLayoutParams);

        TextView titleText = (TextView) itemView.findViewById(R.id.labelText);
        titleText.setText(R.string.startDate);

        SimpleDateFormat dateFormat = new SimpleDateFormat(this.dateFormat);
        TextView dateText = (TextView) itemView.findViewById(R.id.valueText);
        dateText.setText(dateFormat.format(this.startDate));

        DateRangeDialog dialog = this;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code sent here is endDateType, which onStatusChanged routes to startDate and
                // the start row.
                new StringListDialog(endDateType, activity, dates, dialog).show();
            }
        });

        // A freshly generated id lets onStatusChanged find this row later among the dialog's
        // views.
        itemView.setId(View.generateViewId());
        this.startDateViewId = itemView.getId();

        this.bodyLayout.addView(itemView);
    }

    private void addEndRow() {
        View itemView = this.activity.getLayoutInflater().inflate(this.itemLayoutId, null, false);
        LinearLayout itemRoot = (LinearLayout) itemView.findViewById(R.id.itemRoot);
        LinearLayout.LayoutParams itemLayoutParams =
                new LinearLayout.LayoutParams(this.width, this.itemHeight);
        itemRoot.setLayoutParams(itemLayoutParams);

        TextView titleText = (TextView) itemView.findViewById(R.id.labelText);
        titleText.setText(R.string.endDate);

        SimpleDateFormat dateFormat = new SimpleDateFormat(this.dateFormat);
        TextView dateText = (TextView) itemView.findViewById(R.id.valueText);
        dateText.setText(dateFormat.format(this.endDate));

        DateRangeDialog dialog = this;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code sent here is startDateType, which onStatusChanged routes to endDate and
                // the end row.
                new StringListDialog(startDateType, activity, dates, dialog).show();
            }
        });

        itemView.setId(View.generateViewId());
        this.endDateViewId = itemView.getId();

        this.bodyLayout.addView(itemView);
    }

    @Override
    public void show() {
        // Puts the window's top-left corner at posX,posY with the fixed width, and lets the height
        // wrap both rows. The attributes are set before super.show so the first layout uses them.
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
    public void onStatusChanged(byte code, int status, String args) {
        // args is the picked string. The row always shows it as given, but endDate changes only if
        // it parses; otherwise the header keeps the previous end date.
        if (code == this.startDateType) {
            TextView endDateText =
                    (TextView) findViewById(this.endDateViewId).findViewById(R.id.valueText);
            endDateText.setText(args);

            SimpleDateFormat dateFormat = new SimpleDateFormat(this.dateFormat);
            try {
                this.endDate = dateFormat.parse(args);
            } catch (ParseException e) {
                // keep the previous date
            }
            this.dateText.setText(dateFormat.format(this.startDate) + "-" + dateFormat.format(this.endDate));

            if (this.listener != null) {
                // Status 1 tells the listener the end date changed, and args is forwarded
                // unparsed.
                this.listener.onStatusChanged(this.callbackType, 1, args);
            }
        } else if (code == this.endDateType) {
            TextView startDateText =
                    (TextView) findViewById(this.startDateViewId).findViewById(R.id.valueText);
            startDateText.setText(args);

            SimpleDateFormat dateFormat = new SimpleDateFormat(this.dateFormat);
            try {
                this.startDate = dateFormat.parse(args);
            } catch (ParseException e) {
                // keep the previous date
            }
            this.dateText.setText(dateFormat.format(this.startDate) + "-" + dateFormat.format(this.endDate));

            if (this.listener != null) {
                // Status 0 tells the listener the start date changed.
                this.listener.onStatusChanged(this.callbackType, 0, args);
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();

        if (this.arrowImage != null) {
            // Resets the arrow after the window goes, so the anchor view shows the closed state.
            this.arrowImage.setRotationX(0f);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the header is registered with this listener; the rows have their own, so a header
        // tap is the one way to close here.
        if (v.equals(this.headerLayout)) {
            this.dismiss();
        }
    }
}
