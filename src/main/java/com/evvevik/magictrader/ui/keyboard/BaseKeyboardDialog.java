/*
 * Abstract base for a keypad dialog. onCreate removes the title bar and background dimming, lets
 * the subclass install its layout through initContent, then binds the title, the display text and
 * the ten digit buttons, with the dialog itself as their click listener. onClick is left to
 * subclasses. show() sizes and places the window, and a touch-down outside the window bounds
 * dismisses it. The Key enum names the keys that
 * NumericKeyboardDialog.KeyboardListener.onKeyPressed reports.
 */
package com.evvevik.magictrader.ui.keyboard;

import com.evvevik.cwsi.cn.mtrader.activity.R;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public abstract class BaseKeyboardDialog extends Dialog implements View.OnClickListener {

    /**
     * Covers the ten digits plus TRIPLE_ZERO, BACKSPACE, AC, DOT and ENTER; only the ten digit
     * buttons are bound here.
     */
    public enum Key {
        ZERO, ONE, TWO, THREE, FOUR, FIVE, SIX, SEVEN, EIGHT, NINE, TRIPLE_ZERO, BACKSPACE, AC, DOT, ENTER
    }

    protected Button keyButton1 = null;
    protected Button keyButton2 = null;
    protected Button keyButton3 = null;
    protected Button keyButton4 = null;
    protected Button keyButton5 = null;
    protected Button keyButton6 = null;
    protected Button keyButton7 = null;
    protected Button keyButton8 = null;
    protected Button keyButton9 = null;
    protected Button keyButton0 = null;
    protected TextView displayText = null;
    protected TextView titleText = null;
    /**
     * Stays null until onCreate runs, so subclasses must not touch it before the dialog is
     * created.
     */
    protected StringBuffer inputBuffer = null;

    /**
     * Zero means no title is set, and the layout's own title text is kept.
     */
    private int titleResId = 0;
    private int width;
    private int height;
    private int gravity;

    protected BaseKeyboardDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any content view is installed, so it runs ahead of initContent.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Don't dim the screen when dialog shows up
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Runs before every findViewById below, so the layout it installs must contain title,
        // display_text and key_0 to key_9. If any is missing, the setOnClickListener or setText
        // call on it throws NullPointerException.
        initContent();

        titleText = (TextView) findViewById(R.id.title);
        if (titleResId > 0) {
            titleText.setText(titleResId);
        }
        displayText = (TextView) findViewById(R.id.display_text);

        keyButton0 = (Button) findViewById(R.id.key_0);
        keyButton0.setOnClickListener(this);
        keyButton1 = (Button) findViewById(R.id.key_1);
        keyButton1.setOnClickListener(this);
        keyButton2 = (Button) findViewById(R.id.key_2);
        keyButton2.setOnClickListener(this);
        keyButton3 = (Button) findViewById(R.id.key_3);
        keyButton3.setOnClickListener(this);
        keyButton4 = (Button) findViewById(R.id.key_4);
        keyButton4.setOnClickListener(this);
        keyButton5 = (Button) findViewById(R.id.key_5);
        keyButton5.setOnClickListener(this);
        keyButton6 = (Button) findViewById(R.id.key_6);
        keyButton6.setOnClickListener(this);
        keyButton7 = (Button) findViewById(R.id.key_7);
        keyButton7.setOnClickListener(this);
        keyButton8 = (Button) findViewById(R.id.key_8);
        keyButton8.setOnClickListener(this);
        keyButton9 = (Button) findViewById(R.id.key_9);
        keyButton9.setOnClickListener(this);

        inputBuffer = new StringBuffer();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // The decor view's hit rectangle is the window area that counts as inside the dialog.
        Rect dialogBounds = new Rect();
        getWindow().getDecorView().getHitRect(dialogBounds);

        // Only ACTION_DOWN dismisses; the event is still passed to super, so a gesture that begins
        // inside is never cut off.
        if (!dialogBounds.contains((int) ev.getX(), (int) ev.getY()) && ev.getAction() == MotionEvent.ACTION_DOWN) {
            dismiss();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void show() {
        super.show();
        // Attributes are applied after super.show(), once the window exists. verticalMargin 0.1f
        // shifts the window by a tenth of the screen height in the direction given by gravity.
        android.view.WindowManager.LayoutParams paramsIn = this.getWindow().getAttributes();
        paramsIn.gravity = this.gravity;
        paramsIn.width = this.width;
        paramsIn.height = this.height;
        paramsIn.verticalMargin = 0.1f;
        this.getWindow().setAttributes(paramsIn);
    }

    protected abstract void initContent();

}
