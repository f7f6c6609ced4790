/*
 * Builds the digit keypad: ten keys labeled 0 to 9, shuffled or in fixed order depending on the
 * constructor flag. Backspace and enter are handled by KeyPadBase. A digit press appends the key's
 * label to the end of inputBuffer, whatever the cursor position. The listener then receives the
 * buffer formatted by NumberFormatter, while the buffer itself stays unformatted.
 */
package com.evvevik.magictrader.ui.keyboard.view;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.ui.keyboard.NumericKeyboardDialog;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.view.AutoResizeButton;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DigitKeyPad extends KeyPadBase implements View.OnClickListener {

    /**
     * This list holds the digit shown on each key, in the same index order as buttons.
     */
    private List<Integer> digits = new ArrayList<Integer>();
    private boolean shuffled = true;

    public DigitKeyPad(Dialog pd, LinearLayout numPadView, View view, NumericKeyboardDialog.KeyboardListener listener, int textSize, boolean shuffled) {
        super(pd, numPadView, view, listener, textSize);

        this.buttons.add((AutoResizeButton) numPadView.findViewById(R.id.DIGIT_KEY_1));
        this.buttons.add((AutoResizeButton) numPadView.findViewById(R.id.DIGIT_KEY_2));
        this.buttons.add((AutoResizeButton) numPadView.findViewById(R.id.DIGIT_KEY_3));
        this.buttons.add((AutoResizeButton) numPadView.findViewById(R.id.DIGIT_KEY_4));
        this.buttons.add((AutoResizeButton) numPadView.findViewById(R.id.DIGIT_KEY_5));
        this.buttons.add((AutoResizeButton) numPadView.findViewById(R.id.DIGIT_KEY_6));
        this.buttons.add((AutoResizeButton) numPadView.findViewById(R.id.DIGIT_KEY_7));
        this.buttons.add((AutoResizeButton) numPadView.findViewById(R.id.DIGIT_KEY_8));
        this.buttons.add((AutoResizeButton) numPadView.findViewById(R.id.DIGIT_KEY_9));
        this.buttons.add((AutoResizeButton) numPadView.findViewById(R.id.DIGIT_KEY_10));

        // The loop expects exactly the ten keys added above.
        for (int i=0; i<10; i++) {
            buttons.get(i).setOnClickListener(this);
            buttons.get(i).setTextSize(textSize);
        }

        if (shuffled) {
            shuffleDigits();
        } else {
            orderDigits();
        }

        // The buffer starts from the editor's existing text, so new digits are appended after it.
        loadEditorText();
    }

    public void loadEditorText() {
        inputBuffer.setLength(0);
        inputBuffer.append(((TextView)this.editor).getText().toString());
    }

    // Puts the digits 0-9 on the buttons in random order
    public void shuffleDigits() {
        digits.clear();
        SecureRandom rng = new SecureRandom();
        for (Button b : buttons) {
            // Redraws until it finds a digit not used yet, so each key gets a distinct digit. This
            // terminates only while there are at most ten buttons.
            int digit = rng.nextInt(10);
            while(digits.contains(digit)) {
                digit = rng.nextInt(10);
            }
            digits.add(digit);
            b.setText(String.valueOf(digit));
        }
    }

    public void orderDigits() {
        digits.clear();
        // The order is 1 to 9 and then 0, so DIGIT_KEY_10 shows 0.
        digits.addAll(Arrays.asList( 1, 2, 3, 4, 5, 6, 7, 8, 9, 0));
        for (int i=0; i<digits.size(); i++) {
            buttons.get(i).setFittedText(String.valueOf(digits.get(i)));
        }
    }

    @Override
    public void onClick(View v) {
        if (buttons.contains(v)) {
            // The key's label is the digit it inputs, so a shuffled layout still enters the digit
            // the user sees.
            inputBuffer.append(((AutoResizeButton)v).getText().toString());
            keyListener.onTextInput(editor, NumberFormatter.getInstance().formatWithScale(inputBuffer.toString(), -1));
        } else {
            super.onClick(v);
        }
    }
}
