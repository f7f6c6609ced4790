package com.evvevik.magictrader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.Spinner;

/**
 * Spinner that reports a selection every time one is made, also when the chosen item is the one
 * already selected (a plain Spinner stays silent then). A trigger listener hears only the
 * selections made through setSelection (the user's pick in the drop-down), not the one the
 * spinner makes by itself when it first lays out its adapter.
 */
public class TriggerSelectionSpinner extends Spinner {

    private AdapterView.OnItemSelectedListener selectionListener = null;
    private AdapterView.OnItemSelectedListener triggerListener = null;

    public TriggerSelectionSpinner(Context context) {
        super(context);
    }

    public TriggerSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TriggerSelectionSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSelectionListener(AdapterView.OnItemSelectedListener listener) {
        this.selectionListener = listener;
        setOnItemSelectedListener(listener);
    }

    public void setTriggerListener(AdapterView.OnItemSelectedListener listener) {
        this.triggerListener = listener;
    }

    @Override
    public void setSelection(int position) {
        boolean same = position == getSelectedItemPosition();
        super.setSelection(position);
        // The spinner itself notifies only a change; the same item is reported here.
        if (same && selectionListener != null) {
            selectionListener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
        if (triggerListener != null) {
            triggerListener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}
