/*
 * Builds the symbol keypad with 32 keys whose labels come from the layout; backspace and enter are
 * left to KeyPadBase. The constructor wires the keys, sets their text size and copies the editor's
 * text into inputBuffer. A symbol press inserts the key's label at the cursor when the editor is a
 * CursorEditText, and otherwise appends it at the end. Either way the whole buffer is then sent to
 * the keyboard listener.
 */
package com.evvevik.magictrader.ui.keyboard.view;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvevik.magictrader.ui.keyboard.NumericKeyboardDialog;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.view.AutoResizeButton;

public class SymbolKeyPad extends KeyPadBase implements View.OnClickListener {

    public SymbolKeyPad(Dialog pd, LinearLayout symbolPadView, View view, NumericKeyboardDialog.KeyboardListener listener, int textSize) {
        super(pd, symbolPadView, view, listener, textSize);

        // Keys are added in layout order. The loop below indexes them 0 to 31, so exactly these 32
        // entries must be present.
        this.buttons.add((AutoResizeButton) symbolPadView.findViewById(R.id.SYMBOL_KEY_1));
        this.buttons.add((AutoResizeButton) symbolPadView.findViewById(R.id.SYMBOL_KEY_2));
        this.buttons.add((AutoResizeButton) symbolPadView.findViewById(R.id.SYMBOL_KEY_3));
        this.buttons.add((AutoResizeButton) symbolPadView.findViewById(R.id.SYMBOL_KEY_4));
        this.buttons.add((AutoResizeButton) symbolPadView.findViewById(R.id.SYMBOL_KEY_5));
        this.buttons.add((AutoResizeButton) symbolPadView.findViewById(R.id.SYMBOL_KEY_6));
        this.buttons.add((AutoResizeButton) symbolPadView.findViewById(R.id.SYMBOL_KEY_7));
        this.buttons.add((AutoResizeButton) symbolPadView.findViewById(R.id.SYMBOL_KEY_8));
        this.buttons.add((AutoResizeButton) symbolPadView.findViewById(R.id.SYMBOL_KEY_9));
        this.buttons.add((AutoResizeButton) symbolPadView.findViewById(R.id.SYMBOL_KEY_10));
        this.buttons.add((AutoResizeButton) symbolPadView.findViewById(R.id.SYMBOL_KEY_11));
        this.buttons.add((AutoResizeButton) symbolPadView.findViewById(R.id.SYMBOL_KEY_12));
        this.buttons.add((AutoResizeButton) symbolPadView.findViewById(R.id.SYMBOL_KEY_13));
        this.buttons.add((AutoResizeButton) symbolPadView.findViewById(R.id.SYMBOL_KEY_14));
        this.buttons.add((AutoResizeButton) symbolPadView.findViewById(R.id.SYMBOL_KEY_15));
        this.buttons.add((AutoResizeButton) symbolPadView.findViewById(R.id.SYMBOL_KEY_16));
        this.buttons.add((AutoResizeButton) symbolPadView.findViewById(R.id.SYMBOL_KEY_17));
        this.buttons.add((AutoResizeButton) symbolPadView.findViewById(R.id.SYMBOL_KEY_18));
        this.buttons.add((AutoResizeButton) symbolPadView.findViewById(R.id.SYMBOL_KEY_19));
        this.buttons.add((AutoResizeButton) symbolPadView.findViewById(R.id.SYMBOL_KEY_20));
        this.buttons.add((AutoResizeButton) symbolPadView.findViewById(R.id.SYMBOL_KEY_21));
        this.buttons.add((AutoResizeButton) symbolPadView.findViewById(R.id.SYMBOL_KEY_22));
        this.buttons.add((AutoResizeButton) symbolPadView.findViewById(R.id.SYMBOL_KEY_23));
        this.buttons.add((AutoResizeButton) symbolPadView.findViewById(R.id.SYMBOL_KEY_24));
        this.buttons.add((AutoResizeButton) symbolPadView.findViewById(R.id.SYMBOL_KEY_25));
        this.buttons.add((AutoResizeButton) symbolPadView.findViewById(R.id.SYMBOL_KEY_26));
        this.buttons.add((AutoResizeButton) symbolPadView.findViewById(R.id.SYMBOL_KEY_27));
        this.buttons.add((AutoResizeButton) symbolPadView.findViewById(R.id.SYMBOL_KEY_28));
        this.buttons.add((AutoResizeButton) symbolPadView.findViewById(R.id.SYMBOL_KEY_29));
        this.buttons.add((AutoResizeButton) symbolPadView.findViewById(R.id.SYMBOL_KEY_30));
        this.buttons.add((AutoResizeButton) symbolPadView.findViewById(R.id.SYMBOL_KEY_31));
        this.buttons.add((AutoResizeButton) symbolPadView.findViewById(R.id.SYMBOL_KEY_32));

        // Registers this keypad as the click listener so symbol presses reach onClick, and gives
        // each key the configured text size.
        for (int i=0; i<32; i++) {
            buttons.get(i).setOnClickListener(this);
            buttons.get(i).setTextSize(textSize);
        }

        // Cursor positions read later index into this buffer, so it must start as a copy of the
        // editor's text.
        loadEditorText();
    }

    /**
     * Clears the buffer before copying, so calling it again resynchronises instead of doubling the
     * text.
     */
    public void loadEditorText() {
        inputBuffer.setLength(0);
        inputBuffer.append(((TextView)this.editor).getText().toString());
    }

    @Override
    public void onClick(View v) {
        // buttons.contains compares the clicked view against the registered keys, so backspace and
        // enter fall through to the else branch.
        if (buttons.contains(v)) {
            if (editor instanceof CursorEditText) {
                // With buffer "ab" and cursor 2, pressing "#" gives "ab#". The cursor must lie
                // between 0 and the buffer length, or insert throws
                // StringIndexOutOfBoundsException.
                inputBuffer.insert(((CursorEditText)editor).getCursorPosition(),
                        ((AutoResizeButton)v).getText().toString());
                keyListener.onTextInput(editor, inputBuffer.toString());
            } else {
                // A plain editor has no tracked cursor, so the symbol always goes at the end.
                inputBuffer.append(((AutoResizeButton)v).getText().toString());
                keyListener.onTextInput(editor, inputBuffer.toString());
            }
        } else {
            // Backspace and enter are handled by KeyPadBase.onClick.
            super.onClick(v);
        }
    }
}
