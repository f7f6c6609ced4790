/*
 * Null-tolerant emptiness tests for strings and text views: a null value, null text or zero-length
 * text counts as empty.
 */
package com.evvevik.magictrader.cn.common.util;

import android.widget.EditText;
import android.widget.TextView;

public class EmptyChecks {

    public static final boolean isEmpty(String string) {
        return string == null || string.isEmpty();
    }

    /**
     * Whitespace-only text has a nonzero length, so it counts as not empty.
     */
    public static final boolean isEmpty(TextView textView) {
        return textView == null || textView.getText() == null || textView.getText().length() == 0;
    }

    public static final boolean isEmpty(EditText editText) {
        return editText == null || editText.getText() == null || editText.getText().toString() == null || editText.getText().toString().isEmpty();
    }

}
