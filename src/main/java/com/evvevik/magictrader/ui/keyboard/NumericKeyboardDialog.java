/*
 * Shows a keypad dialog with four pads (digit, shuffled numeric, alphabetic, symbol) as tabs of
 * one TabHost, all writing to one editor view and one listener. The constructors only record the
 * configuration; setMode and setAutoFocusAlpha are read only in onCreate, which runs on the first
 * show. onCreate builds the tabs and pads, shows a toggle button for each enabled pad, and clicks
 * the starting toggle. onClick keeps exactly one toggle checked and switches the tab. show()
 * applies the size, gravity and optional position.
 */
package com.evvevik.magictrader.ui.keyboard;

import com.evvevik.cwsi.cn.mtrader.activity.R;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.ui.keyboard.view.AlphaKeyPad;
import com.evvevik.magictrader.ui.keyboard.view.CursorEditText;
import com.evvevik.magictrader.ui.keyboard.view.DigitKeyPad;
import com.evvevik.magictrader.ui.keyboard.view.ShuffledNumericKeypad;
import com.evvevik.magictrader.ui.keyboard.view.SymbolKeyPad;
import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.magictrader.view.AutoResizeToggleButton;
import com.evvevik.magictrader.view.TabHost;

public class NumericKeyboardDialog extends Dialog implements View.OnClickListener {

    /**
     * The names double as the tab tags. NUMERIC_SYSTEM_LIKE as a starting mode falls through to
     * the numeric toggle. systemLikeNumeric then decides the tab, so with that flag false the
     * dialog opens on NUMERIC.
     */
    public enum InputMode {
        NUMERIC, NUMERIC_SYSTEM_LIKE, ALPHABETIC, SYMBOLIC
    }

    /**
     * Held as a plain View. The constructors only accept a CursorEditText, and onCreate casts it
     * back for the alphabetic pad.
     */
    private View editText = null;
    private TabHost tabHost = null;
    private LinearLayout symbolRow = null;
    private LinearLayout toggleRow = null;
    private AutoResizeToggleButton numericToggle = null;
    private AutoResizeToggleButton alphabeticToggle = null;
    private AutoResizeToggleButton symbolicToggle = null;
    private String initialText = null;
    private KeyboardListener listener = null;
    private ShuffledNumericKeypad numericSystemView = null;
    private DigitKeyPad numericView = null;
    private AlphaKeyPad alphabeticView = null;
    private SymbolKeyPad symbolicView = null;
    private final int inputType;
    private final int textSize;
    private final int gravity;
    private final int width;
    private final int height;
    private final boolean systemLikeNumeric;
    private final boolean resetOnSwitch;
    /**
     * Only passed into the shuffled pad; it does not affect which toggles are shown.
     */
    private boolean numericSystemEnabled = true;
    private boolean numericEnabled = true;
    private boolean alphabeticEnabled = true;
    private boolean symbolicEnabled = true;
    private boolean autoFocusAlpha = false;

    private InputMode mode = InputMode.NUMERIC;

    protected final BaseActivity activity;

    /**
     * -1 marks a position that was not given, as with the first constructor. show() then keeps the
     * current x and uses the display height for y.
     */
    private int posX = -1;
    private int posY = -1;

    /**
     *
     * @param systemLikeNumeric : determine if using system like number keypad
     * @param resetOnSwitch : determine if need to reset on switch layout
     */
    public NumericKeyboardDialog(BaseActivity activity, CursorEditText editText, KeyboardListener listener, int gravity, int width, int height, int textSize, int inputType,
            boolean systemLikeNumeric, boolean resetOnSwitch, boolean numericEnabled, boolean numericSystemEnabled, boolean alphabeticEnabled, boolean symbolicEnabled) {
        super(activity, R.style.Keypad_Dialog_MaxWith);
        this.editText = editText;
        if (editText instanceof EditText) {
            this.initialText = editText.getText().toString();
        } else if (editText instanceof TextView) {
            this.initialText = editText.getText().toString();
        }
        this.inputType = inputType;
        this.textSize = textSize;
        this.listener = listener;
        this.gravity = gravity;
        this.activity = activity;
        this.width = width;
        this.height = height;
        this.systemLikeNumeric = systemLikeNumeric;
        this.resetOnSwitch = resetOnSwitch;
        this.alphabeticEnabled = alphabeticEnabled;
        this.numericSystemEnabled = numericSystemEnabled;
        this.numericEnabled = numericEnabled;
        this.symbolicEnabled = symbolicEnabled;
    }

    /**
     *
     * @param systemLikeNumeric : determine if using system like number keypad
     * @param resetOnSwitch : determine if need to reset on switch layout
     */
    public NumericKeyboardDialog(BaseActivity activity, CursorEditText editText, KeyboardListener listener, int gravity, int width, int height, int textSize, int inputType,
            boolean systemLikeNumeric, boolean resetOnSwitch, boolean numericEnabled, boolean numericSystemEnabled, boolean alphabeticEnabled, boolean symbolicEnabled, int posX, int posY) {
        // Same as the first constructor but with the floating style and an explicit window
        // position.
        super(activity, R.style.Keypad_Dialog_Floating);
        this.editText = editText;
        if (editText instanceof EditText) {
            this.initialText = editText.getText().toString();
        } else if (editText instanceof TextView) {
            this.initialText = editText.getText().toString();
        }
        this.inputType = inputType;
        this.textSize = textSize;
        this.listener = listener;
        this.gravity = gravity;
        this.activity = activity;
        this.width = width;
        this.height = height;
        this.systemLikeNumeric = systemLikeNumeric;
        this.resetOnSwitch = resetOnSwitch;
        this.alphabeticEnabled = alphabeticEnabled;
        this.numericSystemEnabled = numericSystemEnabled;
        this.numericEnabled = numericEnabled;
        this.symbolicEnabled = symbolicEnabled;
        this.posX = posX;
        this.posY = posY;
    }

    /**
     * Only onCreate reads mode, so calling this after the dialog was first created does not change
     * the tab it opened on.
     */
    public NumericKeyboardDialog setMode(InputMode mode) {
        this.mode = mode;
        return this;
    }

    /**
     * Has an effect only when the dialog starts in ALPHABETIC mode with the alphabetic pad
     * enabled.
     */
    public NumericKeyboardDialog setAutoFocusAlpha(boolean autoFocusAlpha) {
        this.autoFocusAlpha = autoFocusAlpha;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Don't dim the screen when dialog shows up
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.layout_keypad_dialog);

        tabHost = (TabHost) findViewById(R.id.tab_host);
        // setup() must run before addTab when the TabHost comes from a layout.
        tabHost.setup();
        // All four tabs share one label; the tags are what onClick uses to switch tabs.
        addTab(getContext(), tabHost, InputMode.NUMERIC.name(), R.string.keypad_tab_label, R.id.numeric_keypad);
        addTab(getContext(), tabHost, InputMode.NUMERIC_SYSTEM_LIKE.name(), R.string.keypad_tab_label, R.id.numeric_system_keypad);
        addTab(getContext(), tabHost, InputMode.ALPHABETIC.name(), R.string.keypad_tab_label, R.id.alphabetic_keypad);
        addTab(getContext(), tabHost, InputMode.SYMBOLIC.name(), R.string.keypad_tab_label, R.id.symbolic_keypad);

        // Each pad wraps its own container from the layout and shares the editor view and
        // listener. resetOnSwitch goes only to the two numeric pads, which reshuffle on switch.
        numericSystemView = new ShuffledNumericKeypad(this, (LinearLayout) findViewById(R.id.numeric_system_keypad), editText, listener, inputType, resetOnSwitch, numericSystemEnabled);
        numericView = new DigitKeyPad(this, (LinearLayout) findViewById(R.id.numeric_keypad), editText, listener, inputType, resetOnSwitch);
        alphabeticView = new AlphaKeyPad(this, (LinearLayout) findViewById(R.id.alphabetic_keypad), (CursorEditText) editText, listener, inputType);
        symbolicView = new SymbolKeyPad(this, (LinearLayout) findViewById(R.id.symbolic_keypad), editText, listener, inputType);

        symbolRow = (LinearLayout) findViewById(R.id.symbol_row);
        toggleRow = (LinearLayout) findViewById(R.id.toggle_row);

        numericToggle = (AutoResizeToggleButton) findViewById(R.id.numeric_toggle);
        numericToggle.setTextSize(textSize);
        numericToggle.setChecked(true);
        numericToggle.setOnClickListener(this);

        alphabeticToggle = (AutoResizeToggleButton) findViewById(R.id.alphabetic_toggle);
        alphabeticToggle.setTextSize(textSize);
        alphabeticToggle.setChecked(false);
        alphabeticToggle.setOnClickListener(this);

        symbolicToggle = (AutoResizeToggleButton) findViewById(R.id.symbolic_toggle);
        symbolicToggle.setTextSize(textSize);
        symbolicToggle.setChecked(false);
        symbolicToggle.setOnClickListener(this);

        // Show or hide alphabeticToggle depending on whether it is enabled/disabled
        int toggleBtnNumber = 0;
        if (alphabeticEnabled) {
            alphabeticToggle.setVisibility(View.VISIBLE);
            toggleBtnNumber++;
        } else {
            alphabeticToggle.setVisibility(View.GONE);
        }

        if (symbolicEnabled) {
            symbolicToggle.setVisibility(View.VISIBLE);
            toggleBtnNumber++;
        } else {
            symbolicToggle.setVisibility(View.GONE);
        }

        if (numericEnabled) {
            numericToggle.setVisibility(View.VISIBLE);
            toggleBtnNumber++;
        } else {
            numericToggle.setVisibility(View.GONE);
        }

        // The count covers the three toggles. For example, with only numeric enabled the count is
        // 1, so the symbol row is hidden and the toggle row's weight sum drops from 5 to 4.
        if (toggleBtnNumber > 1) {
            symbolRow.setVisibility(View.VISIBLE);
            toggleRow.setWeightSum(5.0f);
        } else {
            symbolRow.setVisibility(View.GONE);
            toggleRow.setWeightSum(4.0f);
        }

        // Priority is symbolic, then alphabetic, then numeric. performClick goes through onClick,
        // so the starting tab, the checked states and the pad's text load are the same as for a
        // user tap. If no branch matches, no click happens and numericToggle stays checked as set
        // above.
        if (symbolicEnabled && mode == InputMode.SYMBOLIC) {
            symbolicToggle.performClick();
        } else if (alphabeticEnabled && mode == InputMode.ALPHABETIC) {
            alphabeticToggle.performClick();
            // Upper case is switched on only after the alphabetic tab has been selected.
            if (autoFocusAlpha)
                alphabeticView.enableUpperCase();
        } else if (numericEnabled) {
            numericToggle.performClick();
        }
    }

    private void addTab(Context context, TabHost tabHost, String tag, int labelId, int tabContentViewId) {
        // The indicator view comes from tabs_bg_my with the label in its title view, and the
        // content is an existing view id from the dialog layout.
        android.widget.TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag);
        tabSpec.setIndicator(createTabIndicator(tabHost.getContext(), labelId));
        tabSpec.setContent(tabContentViewId);
        tabHost.addTab(tabSpec);
    }

    private View createTabIndicator(Context context, int labelId) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the TabHost takes on the indicator's layout.
        View tabIndicator = inflater.inflate(R.layout.tabs_bg_my, null);

        AutoResizeTextView tv = (AutoResizeTextView) tabIndicator.findViewById(R.id.title);
        tv.setText(labelId);

        return tabIndicator;
    }

    @Override
    public void show() {
        super.show();
        // Set after super.show() so that the created window's attributes are changed.
        android.view.WindowManager.LayoutParams paramsIn = this.getWindow().getAttributes();
        paramsIn.gravity = this.gravity;
        paramsIn.width = this.width;
        paramsIn.height = this.height;
        // A negative posY puts y at the display height in pixels; for example, posY -1 on a
        // 1920-pixel-tall display gives y = 1920. A negative posX keeps the x the window already
        // has.
        paramsIn.y = posY < 0 ? activity.getResources().getDisplayMetrics().heightPixels : posY;
        paramsIn.x = posX < 0 ? paramsIn.x : posX;
        this.getWindow().setAttributes(paramsIn);
    }

    @Override
    public void onClick(View v) {
        // Each branch leaves exactly one toggle checked. Numeric pads reshuffle only when
        // resetOnSwitch is set; every pad reloads the editor text.
        if (v.equals(numericToggle)) {
            numericToggle.setChecked(true);
            alphabeticToggle.setChecked(false);
            symbolicToggle.setChecked(false);

            // systemLikeNumeric decides which of the two numeric pads backs the numeric toggle;
            // the other numeric tab is never shown.
            if (systemLikeNumeric) {
                if (resetOnSwitch) {
                    numericSystemView.shuffleDigits();
                }
                numericSystemView.loadEditorText();
                tabHost.setCurrentTabByTag(InputMode.NUMERIC_SYSTEM_LIKE.name());
            } else {
                if (resetOnSwitch) {
                    numericView.shuffleDigits();
                }
                numericView.loadEditorText();
                tabHost.setCurrentTabByTag(InputMode.NUMERIC.name());
            }
        } else if (v.equals(alphabeticToggle)) {
            numericToggle.setChecked(false);
            alphabeticToggle.setChecked(true);
            symbolicToggle.setChecked(false);

            alphabeticView.loadEditorText();
            tabHost.setCurrentTabByTag(InputMode.ALPHABETIC.name());
        } else if (v.equals(symbolicToggle)) {
            numericToggle.setChecked(false);
            alphabeticToggle.setChecked(false);
            symbolicToggle.setChecked(true);

            symbolicView.loadEditorText();
            tabHost.setCurrentTabByTag(InputMode.SYMBOLIC.name());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Passed to every pad, and reports both text changes and single keys along with the view that
     * owns them.
     */
    public interface KeyboardListener {

        public void onTextInput(View ownerView, String buf);

        public void onKeyPressed(View ownerView, BaseKeyboardDialog.Key key);
    }

}
