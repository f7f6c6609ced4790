/*
 * Applies theme-dependent text styles, colours, backgrounds and images to views by resolving
 * resource ids through the activity's theme resolver. The setter methods catch any exception and
 * print it, while getDimension and getColor let failures propagate to the caller.
 */
package com.evvevik.magictrader.cn.common.util;

import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvevik.magictrader.cn.common.activity.BaseActivity;

public class ViewStyler {

    public static void setTextStyle(TextView textView, BaseActivity activity, int resId) {
        try {
            // The single-argument setTextAppearance exists only from API 23, so older versions
            // pass the activity as the context.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                textView.setTextAppearance(activity, activity.getThemeResolver().getResourceId(resId));
            } else {
                textView.setTextAppearance(activity.getThemeResolver().getResourceId(resId));
            }
            // Sets the current text back as a plain String, so any spans it held are dropped after
            // the new appearance is applied.
            textView.setText(textView.getText().toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void setBackgroundColorRes(View view, BaseActivity activity, int resId) {
        try {
            view.setBackgroundColor(activity.getThemeResolver().getColor(resId));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void setBackgroundRes(View view, BaseActivity activity, int resId) {
        try {
            view.setBackground(activity.getThemeResolver().getDrawable(resId));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void setImageRes(ImageView imageView, BaseActivity activity, int resId) {
        try {
            imageView.setImageDrawable(activity.getThemeResolver().getDrawable(resId));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void setTextColorRes(TextView textView, BaseActivity activity, int resId) {
        try {
            textView.setTextColor(activity.getThemeResolver().getColor(resId));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Applies a theme attribute by the kind of view: a text style to a TextView, an image to an
     * ImageView, a background to any other view.
     */
    public static void applyStyle(TextView textView, BaseActivity activity, int resId) {
        setTextStyle(textView, activity, resId);
    }

    public static void applyStyle(ImageView imageView, BaseActivity activity, int resId) {
        setImageRes(imageView, activity, resId);
    }

    /**
     * Overloads are chosen by the declared type at compile time, so a TextView passed as a View
     * gets a background, not a text style.
     */
    public static void applyStyle(View view, BaseActivity activity, int resId) {
        setBackgroundRes(view, activity, resId);
    }

    public static float getDimension(BaseActivity activity, int resId) {
        return activity.getThemeResolver().getDimension(resId);
    }

    public static int getColor(BaseActivity activity, int resId) {
        return activity.getThemeResolver().getColor(resId);
    }

}
