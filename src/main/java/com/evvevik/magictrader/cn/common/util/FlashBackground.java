/*
 * Briefly flashes a view's background by running a TransitionDrawable forward and back, either on
 * the background the view already has or on one set first. The background must be a
 * TransitionDrawable; otherwise the cast throws and the flash is skipped.
 */
package com.evvevik.magictrader.cn.common.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.view.View;

public class FlashBackground {

    public static final void flash(final View view) {
        try {
            final TransitionDrawable transition = (TransitionDrawable) view.getBackground();
            // Before API 14 the transition runs forward for 150 ms, and a post 300 ms later resets
            // it to the first layer; from API 14 on it starts and reverses at once, each over 150
            // ms.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                transition.startTransition(150);
                view.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        transition.resetTransition();
                    }
                }, 300);
            } else {
                transition.startTransition(150);
                transition.reverseTransition(150);
            }
        } catch (Exception ignored) {}
    }

    public static final void flashWithDrawable(final View view, Drawable bgDrawable) {
        // A null drawable means no flash and no change to the background.
        if (bgDrawable != null) {
            try {
                view.setBackground(null);
                view.setBackground(bgDrawable);
                final TransitionDrawable transition = (TransitionDrawable) view.getBackground();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    transition.startTransition(150);
                    view.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            transition.resetTransition();
                        }
                    }, 300);
                } else {
                    transition.startTransition(150);
                    transition.reverseTransition(150);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}
