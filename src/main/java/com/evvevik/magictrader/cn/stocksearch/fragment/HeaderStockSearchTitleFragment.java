/*
 * Drives the search header: a back button, a more button that does nothing and a search field.
 * Every edit of the field, typed or set in code, goes out as a local broadcast
 * STOCK_SEARCH_SYMBOL_UPDATE that carries the full text for the hosting activity. Touching the
 * field clears it and opens a numeric keyboard dialog, whose input comes back through onTextInput.
 * ENTER or the IME Done action hides the keyboard through a posted task, and the back button picks
 * its target screen from the SEARCH_FOR_TRADE argument.
 */
package com.evvevik.magictrader.cn.stocksearch.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.KeyboardUtil;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.ui.keyboard.BaseKeyboardDialog.Key;
import com.evvevik.magictrader.ui.keyboard.NumericKeyboardDialog;
import com.evvevik.magictrader.ui.keyboard.view.CursorEditText;

public class HeaderStockSearchTitleFragment extends BaseFragment implements View.OnTouchListener, TextView.OnEditorActionListener, NumericKeyboardDialog.KeyboardListener  {

    @BindView(R.id.iv_header_back_button)
    ImageView ivHeaderBackButton;
    @BindView(R.id.iv_header_more_button)
    ImageView ivHeaderMoreButton;
    @BindView(R.id.fragment_header_stock_search)
    RelativeLayout fragmentHeaderStockSearch;
    @BindView(R.id.et_stock_search)
    CursorEditText etStockSearch;

    /**
     * Non-null only while the keyboard dialog is open; the dismiss listener resets it, and onTouch
     * checks it so that a second dialog is not opened.
     */
    private NumericKeyboardDialog keyboard = null;


    @Override
    public FragmentId getFragmentId() {
        return FragmentId.STOCK_SEARCH_HEADER_FRAGMENT;
    }

    @Override
    public void registerReceivers() {

    }

    @Override
    public void unregisterReceivers() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_header_stock_search, container, false);
        ButterKnife.bind(this, rootView);

        // Held in a final local so the anonymous watcher below can use it.
        final Context context = getParentActivity();

        TextWatcher tw = new TextWatcher() {

            public void afterTextChanged(Editable s) {
                // Sends the whole text after each change, including the empty string produced when
                // onTouch clears the field.
                Intent localIntent = new Intent();
                localIntent.setAction("STOCK_SEARCH_SYMBOL_UPDATE");
                localIntent.putExtra("STOCK_SEARCH_STMBOL", s.toString());
                LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };

        etStockSearch.addTextChangedListener(tw);
        etStockSearch.setOnTouchListener(this);
        etStockSearch.setOnEditorActionListener(this);

        return rootView;
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onChildFragmentSwitch(FragmentId fragmentId, Bundle args) {

    }

    @OnClick({R.id.iv_header_back_button, R.id.iv_header_more_button})
    public void onViewClicked(View view) {
        // With SEARCH_FOR_TRADE true the target is the trade order ticket, otherwise it is the
        // page before the current one; in both cases the page stack is popped.
        if (view.equals(ivHeaderBackButton)) {
            //go back to Trade
            if (getArguments().getBoolean("SEARCH_FOR_TRADE", false)) {
                getParentActivity().switchScreen(ScreenName.TRADE_ORDER_TICKET, BackPageStack.popPage(getParentActivity()));

            } else {
                // Java evaluates arguments left to right, so peekPreviousPage reads the stack
                // before popPage changes it.
                getParentActivity().switchScreen(BackPageStack.peekPreviousPage(getParentActivity()), BackPageStack.popPage(getParentActivity()));
            }

        } else if (view.equals(ivHeaderMoreButton)) {

        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // Only ACTION_DOWN on the search field is handled; other actions pass through untouched.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (view.equals(etStockSearch)) {
                    // Clearing the text first fires the watcher with an empty string before the
                    // keyboard opens.
                    if (keyboard == null) {
                        // launch keyboard
                        etStockSearch.setText("");
                        // The dialog spans the full screen width and 3/10 of the screen height in
                        // pixels, for example 576 for a screen 1920 pixels tall; the integer
                        // multiply runs before the divide.
                        keyboard = new NumericKeyboardDialog(getParentActivity(), etStockSearch, this, Gravity.TOP, getParentActivity().getResources().getDisplayMetrics().widthPixels, getParentActivity().getResources().getDisplayMetrics().heightPixels * 3 / 10, 15, 15, true, false, true, false, true, true);
                        keyboard.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                etStockSearch.setCursorVisible(false);
                                keyboard = null;
                            }
                        });
                        // Touching outside dismisses the dialog, which runs the listener above and
                        // lets the next touch open a new one.
                        keyboard.setCanceledOnTouchOutside(true);
                        keyboard.show();
                    }
                }
                break;
        }
        // Returning false leaves the touch to the field's own handling as well.
        return false;
    }

    @Override
    public void onKeyPressed(View callerView, Key key) {
        if (callerView.equals(etStockSearch)) {
            if (key == Key.ENTER) {
                // Hiding is posted to the handler, so it runs after this callback returns and not
                // inside it.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        KeyboardUtil.hideKeyboard(getParentActivity());
                    }
                });
            }
        }
    }

    @Override
    public void onTextInput(View callerView, String text) {
        if (callerView.equals(etStockSearch)) {
            // The dialog hands over the whole new text, and the cursor moves one place past its
            // old position, clamped to the end: cursor 1 with new text "12345" gives selection 2,
            // and cursor 4 gives 5, the end. setText here also fires the broadcast watcher.
            int position = etStockSearch.getCursorPosition() + 1;
            etStockSearch.setText(text);
            if (etStockSearch.getText().length() > position) {
                etStockSearch.setSelection(position);
            } else {
                etStockSearch.setSelection(etStockSearch.getText().length());
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Consumes only the Done action; any other action returns false so the default handling
        // runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtil.hideKeyboard(getParentActivity());
                }
            });
            return true;
        }
        return false;
    }

}
