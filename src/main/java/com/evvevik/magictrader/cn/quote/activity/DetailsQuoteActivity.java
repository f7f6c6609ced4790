/*
 * Shows a quote details screen: onCreate inflates activity_details_quote, binds its views through
 * ButterKnife and registers the activity itself as click listener for four buttons. Only the quote
 * button and the watchlist button lead anywhere in onClick. The first runs an emptiness check on
 * the stock input, and the second hides or shows detailFragment in a fragment transaction. The
 * streaming hooks, the key listener and initLayout are left empty, and switchFragment commits a
 * transaction with no operations in it.
 */
package com.evvevik.magictrader.cn.quote.activity;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvevik.magictrader.cn.common.activity.StreamingActivity;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.quote.fragment.SnapshotDetailQuoteInnerStockBigFragment;

import java.util.concurrent.atomic.AtomicInteger;

@Deprecated
public class DetailsQuoteActivity extends StreamingActivity implements View.OnClickListener, View.OnKeyListener {
    /**
     * Static, so one instance is shared by every DetailsQuoteActivity; -1 by -1 is MATCH_PARENT
     * for both width and height.
     */
    private static ActionBar.LayoutParams actionBarParams = new ActionBar.LayoutParams(-1, -1);
    /**
     * Static and atomic, so a single counter starting at 1 is shared by all instances and threads.
     */
    private static final AtomicInteger sequenceIds = new AtomicInteger(1);

    ImageView iconImage;
    RelativeLayout rootLayout;
    private SnapshotDetailQuoteInnerStockBigFragment detailFragment;

    @BindView(R.id.btn_change_style)
    Button changeStyleButton;
    @BindView(R.id.btn_change_lang)
    Button changeLangButton;
    @BindView(R.id.btn_add_watchlist)
    Button addWatchlistButton;
    @BindView(R.id.et_stock_input)
    EditText etStockInput;
    @BindView(R.id.btn_quote)
    Button btnQuoteButton;
    @BindView(R.id.ll_main_content)
    LinearLayout mainContentLinearLayout;

    /**
     * ButterKnife.bind must follow setContentView because it looks the views up in the inflated
     * layout. The listeners must follow bind because the button fields are null before it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_quote);
        ButterKnife.bind(this); //initialize ButterKnife
        btnQuoteButton.setOnClickListener(this);
        addWatchlistButton.setOnClickListener(this);
        changeStyleButton.setOnClickListener(this);
        changeLangButton.setOnClickListener(this);
        initLayout();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initLayout() {
    }

    /**
     * Buttons are told apart by equals on the bound fields; clicks on the style and language
     * buttons match neither branch and do nothing.
     */
    @Override
    public void onClick(View view) {
        FragmentTransaction t;
        //if button is quote view
        if (view.equals(btnQuoteButton)) {
            //check if the string is empty
            EmptyChecks.isEmpty(etStockInput);

        } else if (view.equals(addWatchlistButton) && detailFragment != null) {
            // detailFragment is dereferenced here, so this branch runs only once it has been
            // set. Both branches get a transaction from beginTransaction() and end it with commit().
            if (!detailFragment.isHidden()) {
                t = getSupportFragmentManager().beginTransaction();
                t.hide(detailFragment);
                t.commit();
            } else {
                t = getSupportFragmentManager().beginTransaction();
                t.show(detailFragment);
                t.commit();
            }

        }
    }

    @Override
    protected void onStartListening() {
    }

    @Override
    protected void onStopListening() {
    }

    /**
     * Returning false leaves every key event unconsumed, so it goes on to the view's normal
     * handling.
     */
    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        return false;
    }

    /**
     * The switch has no cases, so for any type and arguments the method only begins and commits an
     * empty transaction.
     */
    @Override
    protected void switchFragment(FragmentId type, Bundle arguments) {
        FragmentTransaction t;
        switch (type) {

        }
        t = getSupportFragmentManager().beginTransaction();
        t.commit();
    }

    @Override
    public ScreenName getScreenName() {
        return ScreenName.SNAPSHOT_DETAIL_QUOTE;
    }

    /**
     * An empty array, so this screen supplies no toolbar ids.
     */
    @Override
    protected int[] getToolbarIds() {
        return new int[0];
    }
}
