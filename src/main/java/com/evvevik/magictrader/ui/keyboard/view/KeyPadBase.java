package com.evvevik.magictrader.ui.keyboard.view;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.evvevik.magictrader.ui.keyboard.BaseKeyboardDialog;
import com.evvevik.magictrader.ui.keyboard.NumericKeyboardDialog;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.view.AutoResizeButton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class KeyPadBase implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {

    /**
     * The lock is static, so one lock guards the start and stop of the repeat executor for all
     * keypad instances.
     */
    private static final Object LOCK = new Object();
    /**
     * Set only by onLongClick. onTouch starts repeating only while this is true, so an ordinary
     * press and drag on backspace never repeats.
     */
    private boolean repeating = false;

    private RepeatHandler handler = null;
    /**
     * Null whenever no repeat is running. startRepeat checks this so that the stream of
     * ACTION_MOVE events does not start a second executor.
     */
    private ScheduledExecutorService repeatExecutor = null;
    protected ArrayList<AutoResizeButton> buttons = new ArrayList<AutoResizeButton>();

    protected ImageButton enterButton = null;
    protected View backspaceButton = null;

    protected StringBuffer inputBuffer = new StringBuffer();
    protected final View editor;
    protected final Dialog dialog;
    protected final NumericKeyboardDialog.KeyboardListener keyListener;
    protected final int textSize;


    protected KeyPadBase(Dialog pd, LinearLayout keyPad, View view, NumericKeyboardDialog.KeyboardListener listener, int textSize) {
        this.textSize = textSize;
        this.dialog = pd;
        this.editor = view;
        this.keyListener = listener;

        // The handler is created on the thread running the constructor, and repeated deletions are
        // delivered there.
        handler = new RepeatHandler(this);

        // The layout must contain BACKSPACE_KEY and ENTER_KEY, and ENTER_KEY must be an
        // ImageButton. Backspace may be any View, and gets the text size only when it is an
        // AutoResizeButton.
        backspaceButton = keyPad.findViewById(R.id.BACKSPACE_KEY);
        backspaceButton.setOnClickListener(this);
        backspaceButton.setOnTouchListener(this);
        backspaceButton.setOnLongClickListener(this);
        if (backspaceButton instanceof AutoResizeButton) {
            ((AutoResizeButton)backspaceButton).setTextSize(textSize);
        }
        enterButton = (ImageButton) keyPad.findViewById(R.id.ENTER_KEY);
        enterButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Example: buffer "abc" with cursor 2 deletes index 1, giving "ac", and stores cursor 0.
        // Cursor 0 deletes nothing and stores -1. An editor that is not a CursorEditText loses its
        // last character. An empty buffer does nothing and sends no update. A non-empty buffer
        // sends an update even when nothing was deleted.
        if (v.equals(backspaceButton)) {
            if (inputBuffer.length() > 0) {
                if (editor instanceof CursorEditText) {
                    CursorEditText editText = (CursorEditText)editor;
                    int cursorPosition = editText.getCursorPosition();
                    if (cursorPosition > 0) {
                        if (inputBuffer.length() > cursorPosition - 1) {
                            inputBuffer.deleteCharAt(cursorPosition - 1);
                            ((CursorEditText) editor).setCursorPosition(cursorPosition - 2);
                        } else {
                            ((CursorEditText) editor).setCursorPosition(-1);
                        }
                    } else {
                        ((CursorEditText) editor).setCursorPosition(-1);
                    }
                } else {
                    inputBuffer.setLength(inputBuffer.length() - 1);
                }
                keyListener.onTextInput(editor, inputBuffer.toString());

            }
        } else if (v.equals(enterButton)) {
            // The final text is sent before ENTER is reported, so the listener sees the completed
            // input, and only then is the dialog dismissed.
            keyListener.onTextInput(editor, inputBuffer.toString());
            keyListener.onKeyPressed(editor, BaseKeyboardDialog.Key.ENTER);
            dialog.dismiss();
        }

    }


    /**
     * Runs the same deletion rules as a backspace click, one character per call from
     * RepeatHandler.
     */
    private void deleteLastChar() {
        if (inputBuffer.length() > 0) {
            if (editor instanceof CursorEditText) {
                CursorEditText editText = (CursorEditText) editor;
                int cursorPosition = editText.getCursorPosition();
                if (cursorPosition > 0) {
                    if (inputBuffer.length() > cursorPosition - 1) {
                        inputBuffer.deleteCharAt(cursorPosition - 1);
                        ((CursorEditText) editor).setCursorPosition(cursorPosition - 2);
                    } else {
                        ((CursorEditText) editor).setCursorPosition(-1);
                    }
                } else {
                    ((CursorEditText) editor).setCursorPosition(-1);
                }
            } else {
                inputBuffer.setLength(inputBuffer.length() - 1);
            }
            keyListener.onTextInput(editor, inputBuffer.toString());

        }
    }

    // Repeats the deletion every 100 ms while the backspace key is held
    private void startRepeat() {
        synchronized (LOCK) {
            if (repeatExecutor != null) {
                return;
            }
            repeatExecutor = Executors.newSingleThreadScheduledExecutor();
            // The first deletion comes 100 ms after the start, then one every 100 ms at a fixed
            // rate until stopRepeat runs.
            repeatExecutor.scheduleAtFixedRate(new RepeatTask(), 100L, 100L, TimeUnit.MILLISECONDS);
        }
    }

    private void stopRepeat() {
        synchronized (LOCK) {
            if (repeatExecutor != null) {
                // shutdownNow stops further scheduling. Clearing the field lets the next long
                // press create a new executor.
                repeatExecutor.shutdownNow();
                repeatExecutor = null;
            }
            repeating = false;

        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean release = (event.getAction() == MotionEvent.ACTION_UP ||
                event.getAction() == MotionEvent.ACTION_CANCEL);
        boolean moving = (event.getAction() == MotionEvent.ACTION_DOWN ||
                event.getAction() == MotionEvent.ACTION_MOVE);
        if (release) {
            stopRepeat();
        } else if (moving && repeating) {
            startRepeat();
        }
        // Returning false leaves the event to the view, so its normal click and long-click
        // detection keeps working.
        return false;
    }

    @Override
    public boolean onLongClick(View v) {
        repeating = true;
        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        // Feed a touch-down event so that onTouch starts the repeat
        MotionEvent evt = MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, v.getLeft(),
                v.getTop(), 0);
        // Because repeating is already true, this synthetic ACTION_DOWN makes onTouch call
        // startRepeat. The coordinates are not read by onTouch.
        onTouch(v, evt);
        // An event from MotionEvent.obtain is returned to the pool once used.
        evt.recycle();
        return false;
    }


    // Performs the repeated deletion on the thread that created the key pad
    private static class RepeatHandler extends Handler {
        /**
         * The handler holds the keypad only through a WeakReference, so the handler does not keep
         * the keypad alive.
         */
        private final WeakReference<KeyPadBase> holderRef;
        public RepeatHandler(KeyPadBase holder) {
            holderRef = new WeakReference<KeyPadBase>(holder);
        }

        @Override
        public void handleMessage(Message msg) {
            holderRef.get().deleteLastChar();
            super.handleMessage(msg);
        }
    }

    private class RepeatTask implements Runnable {
        public RepeatTask() {
            // None needed
        }

        @Override
        public void run() {
            // The message carries no data; each message received causes one deleteLastChar call.
            handler.sendEmptyMessage(0);
        }
    }

}
