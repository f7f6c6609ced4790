/*
 * Builds the letter keypad from 26 letter keys, a shift toggle and a space key, and leaves
 * backspace and enter to KeyPadBase. The constructor collects the keys, registers this object as
 * their listener and then copies the editor's current text into inputBuffer. Each letter or space
 * press inserts text into that buffer at the editor's cursor position and sends the whole buffer
 * to the keyboard listener. Toggling shift rewrites every key label in upper or lower case, and
 * because a press inserts the key's own label, typed letters follow the toggle. Any other click
 * falls through to the base class.
 */
package com.evvevik.magictrader.ui.keyboard.view;

import android.app.Dialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evvevik.magictrader.ui.keyboard.NumericKeyboardDialog;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.view.AutoResizeButton;

/**
 * The editor is typed as CursorEditText here, unlike the other keypads, because every insert reads
 * its cursor position.
 */
public class AlphaKeyPad extends KeyPadBase implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private ToggleButton shiftToggle = null;
    private ImageButton spaceButton = null;

    public AlphaKeyPad(Dialog pd, LinearLayout alphaPadView, CursorEditText view, NumericKeyboardDialog.KeyboardListener listener, int textSize) {
        super(pd, alphaPadView, view, listener, textSize);

        // Keys are added in layout order. The loop below addresses them by index 0 to 25, so the
        // list must hold exactly these 26 entries.
        this.buttons.add((AutoResizeButton) alphaPadView.findViewById(R.id.ALPHA_KEY_1));
        this.buttons.add((AutoResizeButton) alphaPadView.findViewById(R.id.ALPHA_KEY_2));
        this.buttons.add((AutoResizeButton) alphaPadView.findViewById(R.id.ALPHA_KEY_3));
        this.buttons.add((AutoResizeButton) alphaPadView.findViewById(R.id.ALPHA_KEY_4));
        this.buttons.add((AutoResizeButton) alphaPadView.findViewById(R.id.ALPHA_KEY_5));
        this.buttons.add((AutoResizeButton) alphaPadView.findViewById(R.id.ALPHA_KEY_6));
        this.buttons.add((AutoResizeButton) alphaPadView.findViewById(R.id.ALPHA_KEY_7));
        this.buttons.add((AutoResizeButton) alphaPadView.findViewById(R.id.ALPHA_KEY_8));
        this.buttons.add((AutoResizeButton) alphaPadView.findViewById(R.id.ALPHA_KEY_9));
        this.buttons.add((AutoResizeButton) alphaPadView.findViewById(R.id.ALPHA_KEY_10));
        this.buttons.add((AutoResizeButton) alphaPadView.findViewById(R.id.ALPHA_KEY_11));
        this.buttons.add((AutoResizeButton) alphaPadView.findViewById(R.id.ALPHA_KEY_12));
        this.buttons.add((AutoResizeButton) alphaPadView.findViewById(R.id.ALPHA_KEY_13));
        this.buttons.add((AutoResizeButton) alphaPadView.findViewById(R.id.ALPHA_KEY_14));
        this.buttons.add((AutoResizeButton) alphaPadView.findViewById(R.id.ALPHA_KEY_15));
        this.buttons.add((AutoResizeButton) alphaPadView.findViewById(R.id.ALPHA_KEY_16));
        this.buttons.add((AutoResizeButton) alphaPadView.findViewById(R.id.ALPHA_KEY_17));
        this.buttons.add((AutoResizeButton) alphaPadView.findViewById(R.id.ALPHA_KEY_18));
        this.buttons.add((AutoResizeButton) alphaPadView.findViewById(R.id.ALPHA_KEY_19));
        this.buttons.add((AutoResizeButton) alphaPadView.findViewById(R.id.ALPHA_KEY_20));
        this.buttons.add((AutoResizeButton) alphaPadView.findViewById(R.id.ALPHA_KEY_21));
        this.buttons.add((AutoResizeButton) alphaPadView.findViewById(R.id.ALPHA_KEY_22));
        this.buttons.add((AutoResizeButton) alphaPadView.findViewById(R.id.ALPHA_KEY_23));
        this.buttons.add((AutoResizeButton) alphaPadView.findViewById(R.id.ALPHA_KEY_24));
        this.buttons.add((AutoResizeButton) alphaPadView.findViewById(R.id.ALPHA_KEY_25));
        this.buttons.add((AutoResizeButton) alphaPadView.findViewById(R.id.ALPHA_KEY_26));

        // Without this listener registration, a letter press would never reach onClick. Each key
        // also gets the text size passed to the constructor.
        for (int i=0; i<26; i++) {
            buttons.get(i).setOnClickListener(this);
            buttons.get(i).setTextSize(textSize);
        }

        // The layout must contain SHIFT_TOGGLE as a ToggleButton and SPACE_KEY as an ImageButton;
        // otherwise these casts fail.
        shiftToggle = (ToggleButton) alphaPadView.findViewById(R.id.SHIFT_TOGGLE);
        shiftToggle.setOnCheckedChangeListener(this);
        spaceButton = (ImageButton) alphaPadView.findViewById(R.id.SPACE_KEY);
        spaceButton.setOnClickListener(this);

        // This seeds the buffer from the editor so that cursor indexes refer to the same text. An
        // insert at a cursor beyond the buffer length would throw StringIndexOutOfBoundsException.
        loadEditorText();
    }

    /**
     * performClick flips the toggle, which fires onCheckedChanged and so applyCase(true). If shift
     * is already on, nothing happens, so the toggle is never switched back off by mistake.
     */
    public void enableUpperCase() {
        if (!shiftToggle.isChecked()) {
            shiftToggle.performClick();
        }
    }

    /**
     * Converts each key's current label in place, for example "q" to "Q", so repeated calls with
     * the same flag leave labels unchanged.
     */
    private void applyCase(boolean capsOn) {
        for (AutoResizeButton btn : buttons) {
            if (capsOn) {
                btn.setFittedText(btn.getText().toString().toUpperCase());
            } else {
                btn.setFittedText(btn.getText().toString().toLowerCase());
            }
        }
    }

    /**
     * Discards any previous buffer contents and replaces them with the editor's text.
     */
    public void loadEditorText() {
        inputBuffer.setLength(0);
        inputBuffer.append(((TextView)this.editor).getText().toString());
    }

    @Override
    public void onClick(View v) {
        if (v.equals(spaceButton)) {
            // With buffer "ab" and cursor 1, a space press gives "a b". The buffer itself changes
            // here, and the editor only sees the result through onTextInput.
            inputBuffer.insert(((CursorEditText)editor).getCursorPosition(), " ");
            keyListener.onTextInput(editor, inputBuffer.toString());
        } else if (buttons.contains(v)) {
            inputBuffer.insert(((CursorEditText)editor).getCursorPosition(),
                    ((AutoResizeButton)v).getText().toString());
            keyListener.onTextInput(editor, inputBuffer.toString());
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
        // Only the shift toggle is handled; check changes from any other button are ignored.
        if (btn.equals(shiftToggle)) {
            applyCase(isChecked);
        }
    }

}
