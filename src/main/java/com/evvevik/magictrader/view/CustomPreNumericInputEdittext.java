/*
 * EditText that asks the soft keyboard for numeric input by adding the number class to the editor
 * info it reports.
 */
package com.evvevik.magictrader.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public class CustomPreNumericInputEdittext extends EditText {

    public CustomPreNumericInputEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPreNumericInputEdittext(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        final InputConnection connection = super.onCreateInputConnection(outAttrs);
        // Done after super.onCreateInputConnection, because that call fills outAttrs from the
        // view's own input type; OR-ing keeps those flags and adds TYPE_CLASS_NUMBER.
        outAttrs.inputType |= InputType.TYPE_CLASS_NUMBER;
        return connection;
    }
}
