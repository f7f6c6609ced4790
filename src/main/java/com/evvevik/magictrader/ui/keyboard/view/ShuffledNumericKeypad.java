/*
 * Drives a ten-key digit pad inside a dialog, plus dot, triple-zero and clear keys. The digit keys
 * show 0 to 9 either in a random order or in the fixed order 1 to 9 then 0. The constructor binds
 * and labels the keys, then copies the editor's current text into the inherited inputBuffer. Each
 * click edits inputBuffer, inserting at the cursor when the editor is a CursorEditText and
 * appending otherwise, and then reports the whole buffer through keyListener.onTextInput. Digit
 * keys insert their own label text, so the labels written by shuffleDigits or orderDigits decide
 * which digit each key types.
 */
package com.evvevik.magictrader.ui.keyboard.view;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvevik.magictrader.ui.keyboard.NumericKeyboardDialog.KeyboardListener;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.view.AutoResizeButton;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShuffledNumericKeypad extends KeyPadBase {
    /**
     * Digits in the order they were written onto the digit keys, index for index; shuffleDigits
     * and orderDigits clear and refill it on each call.
     */
    private List<Integer> shuffledDigits = new ArrayList<>();
    private boolean shuffled = true;
    private AutoResizeButton dotButton = null;
    private AutoResizeButton zeroTripleButton = null;
    private AutoResizeButton clearButton = null;
    private boolean dotEnabled = true;

    public ShuffledNumericKeypad(Dialog dialog, LinearLayout layout, View editor, KeyboardListener keyListener, int fixedTextSize, boolean shuffledMode, boolean dotEnabled) {
        super(dialog, layout, editor, keyListener, fixedTextSize);
        this.dotEnabled = dotEnabled;
        // Must be assigned before bindButtons, which reads this field rather than a parameter to
        // choose between shuffleDigits and orderDigits.
        this.shuffled = shuffledMode;
        bindButtons(layout, dotEnabled);
        // loadEditorText reloads inputBuffer from the editor's current text, so key presses extend
        // the existing value instead of starting from empty.
        this.loadEditorText();
    }

    private void bindButtons(LinearLayout layout, boolean dotEnabled) {
        // Keys are added in the order 1 to 9 then 0, the same order orderDigits uses when it
        // labels keys by index.
        this.buttons.add((AutoResizeButton) layout.findViewById(R.id.digitKey1));
        this.buttons.add((AutoResizeButton)layout.findViewById(R.id.digitKey2));
        this.buttons.add((AutoResizeButton)layout.findViewById(R.id.digitKey3));
        this.buttons.add((AutoResizeButton)layout.findViewById(R.id.digitKey4));
        this.buttons.add((AutoResizeButton)layout.findViewById(R.id.digitKey5));
        this.buttons.add((AutoResizeButton)layout.findViewById(R.id.digitKey6));
        this.buttons.add((AutoResizeButton)layout.findViewById(R.id.digitKey7));
        this.buttons.add((AutoResizeButton)layout.findViewById(R.id.digitKey8));
        this.buttons.add((AutoResizeButton)layout.findViewById(R.id.digitKey9));
        this.buttons.add((AutoResizeButton)layout.findViewById(R.id.digitKey0));
        // Indexes 0 to 9 assume that the ten digit keys sit at the front of buttons.
        for (int i = 0; i < 10; i++) {
            this.buttons.get(i).setOnClickListener(this);
            this.buttons.get(i).setTextSize(this.textSize);
        }

        if (shuffled) {
            shuffleDigits();
        } else {
            orderDigits();
        }

        dotButton = (AutoResizeButton)layout.findViewById(R.id.dotKey);
        dotButton.setPadding(0, 0, 0, 0);
        dotButton.setTextSize(this.textSize);
        dotButton.setFittedText(".");
        zeroTripleButton = (AutoResizeButton)layout.findViewById(R.id.tripleZeroKey);
        zeroTripleButton.setPadding(0, 0, 0, 0);
        zeroTripleButton.setTextSize(this.textSize);
        zeroTripleButton.setFittedText("000");
        clearButton = (AutoResizeButton)layout.findViewById(R.id.clearAllKey);
        clearButton.setPadding(0, 0, 0, 0);
        clearButton.setTextSize(textSize);
        clearButton.setFittedText("AC");

        // The cast to AutoResizeButton throws for a backspace view of another type; the exception
        // is swallowed so the keypad is still built, with only the padding applied.
        try {
            this.backspaceButton.setPadding(0, 0, 0, 0);
            ((AutoResizeButton)this.backspaceButton).setTextSize(this.textSize);
            ((AutoResizeButton)this.backspaceButton).setFittedText("C");
        } catch (Exception e) { }

        // With the dot disabled, the key is blank and gets no click listener, so its presses never
        // reach onClick.
        if (!dotEnabled) {
            dotButton.setFittedText("");
        } else {
            dotButton.setOnClickListener(this);
        }

        zeroTripleButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
    }

    public void loadEditorText() {
        this.inputBuffer.setLength(0);
        this.inputBuffer.append(((TextView)this.editor).getText().toString());
    }

    public void shuffleDigits() {
        // shuffle buttons
        shuffledDigits.clear();
        // Draws a digit from 0 to 9 and redraws while it is already used, so each key gets a
        // distinct digit; this needs at most ten entries in buttons.
        SecureRandom random = new SecureRandom();
        for (Button btn : buttons) {
            int digit = random.nextInt(10);
            while (shuffledDigits.contains(digit)) {
                digit = random.nextInt(10);
            }

            shuffledDigits.add(digit);
            btn.setPadding(0, 0, 0, 0);
            btn.setText(String.valueOf(digit));
        }
    }

    public void orderDigits() {
        // restore to the normal order
        shuffledDigits.clear();
        shuffledDigits.addAll(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 0));
        for (int i = 0; i < shuffledDigits.size(); i++) {
            this.buttons.get(i).setFittedText(String.valueOf(shuffledDigits.get(i)));
        }
    }

    @Override
    public void onClick(View view) {
        // A dot is added only when the buffer has none. On empty input "0" is added and reported
        // first, so one press reports "0" and then "0.". When a dot already exists, the unchanged
        // buffer is reported again.
        if (view.equals(dotButton)) {
            if (!inputBuffer.toString().contains(".")) {
                if (inputBuffer.length() == 0) {
                    inputBuffer.append('0');
                    keyListener.onTextInput(editor, inputBuffer.toString());
                }
                if (editor instanceof CursorEditText) {
                    // StringBuilder.insert needs the cursor position to lie between 0 and the
                    // buffer length.
                    inputBuffer.insert(((CursorEditText) editor).getCursorPosition(), '.');
                } else {
                    inputBuffer.append('.');
                }
            }
            keyListener.onTextInput(editor, inputBuffer.toString());
        } else if (view.equals(zeroTripleButton)) {
            // With a cursor, the three zeros go in one at a time and each is reported, so the
            // listener sees every intermediate value. Without one, the key's "000" label is
            // appended in one step.
            if (editor instanceof CursorEditText) {
                inputBuffer.insert(((CursorEditText) editor).getCursorPosition(), '0');
                keyListener.onTextInput(editor, inputBuffer.toString());
                inputBuffer.insert(((CursorEditText) editor).getCursorPosition(), '0');
                keyListener.onTextInput(editor, inputBuffer.toString());
                inputBuffer.insert(((CursorEditText) editor).getCursorPosition(), '0');
                keyListener.onTextInput(editor, inputBuffer.toString());
            } else {
                inputBuffer.append(((AutoResizeButton) view).getText().toString());
                keyListener.onTextInput(editor, inputBuffer.toString());
            }
        } else if (view.equals(clearButton)) {
            // Clear empties the buffer and reports an empty string.
            this.inputBuffer.setLength(0);
            this.keyListener.onTextInput(this.editor, this.inputBuffer.toString());
        } else if (this.buttons.contains(view)) {
            if (this.editor instanceof CursorEditText) {
                // The key's label is inserted, not its position, so a shuffled key types the digit
                // it shows.
                inputBuffer.insert(((CursorEditText)this.editor).getCursorPosition(), ((AutoResizeButton)view).getText().toString());
            } else {
                this.inputBuffer.append(((AutoResizeButton) view).getText().toString());
            }
            this.keyListener.onTextInput(this.editor, this.inputBuffer.toString());
        } else {
            // Any other view is passed to KeyPadBase.onClick.
            super.onClick(view);
        }
    }
}
