package com.evvevik.magictrader.ui.keyboard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Editable text view that remembers the cursor position, so that the keypad
 * can insert and delete characters at that position.
 */
public class CursorEditText extends EditText {

	private int  cursorPosition = 0;

	public CursorEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CursorEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		super.onSelectionChanged(selStart, selEnd);

		// Only the start of the selection is kept, so a range selection counts as a cursor at its
		// start; the keypads insert and delete at this position.
		cursorPosition = selStart;
	}
	
	public int getCursorPosition() {
		return cursorPosition;
	}
	
	public void setCursorPosition(int position) {
		this.cursorPosition = position;
	}

	@Override
	public int getImportantForAutofill() {
		return IMPORTANT_FOR_AUTOFILL_AUTO;
	}
}
