/*
 * Picks a flash background for a price cell about to change: the up drawable when the new number
 * is larger, the down one when it is smaller. It returns null when the text or the number is
 * unchanged, or when either text is not a number.
 */
package com.evvevik.magictrader.cn.common.util;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.activity.BaseActivity;

public class PriceChangeDrawables {

    public static Drawable getChangeDrawable(BaseActivity activity, TextView currentTextView, String newText) {
        if (currentTextView.getText().toString().equals(newText)) {
            return null;
        } else {
            try {
                // Strips commas, plus signs, percent signs, X and brackets but keeps minus, so
                // "(+1,234.5%)" reads as 1234.5 and "-0.8" as -0.8.
                float oldNum = Float.valueOf(currentTextView.getText().toString().replaceAll(",", "").replaceAll("\\+", "").replaceAll("%", "").replace("X", "").replaceAll("\\(", "").replaceAll("\\)", ""));
                float newNum = Float.valueOf(newText.replaceAll(",", "").replaceAll("\\+", "").replaceAll("%", "").replace("X", "").replaceAll("\\(", "").replaceAll("\\)", ""));

                if (newNum > oldNum) {
                    return activity.getThemeResolver().getDrawable(R.attr.priceUpFlash);
                } else if (newNum < oldNum) {
                    return activity.getThemeResolver().getDrawable(R.attr.priceDownFlash);
                }
            } catch (NumberFormatException ignored) {}
            return null;
        }
    }

}
