package com.evvevik.magictrader.view.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * ListView whose rows can be dragged to another place: a long press picks a row up, the move
 * follows the finger and lifting it reports the move to the DropListener (from, to), which
 * reorders its data and refreshes the adapter.
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    private DropListener dropListener = null;
    private int dragFrom = INVALID_POSITION;
    private int dragTo = INVALID_POSITION;

    public DragSortListView(Context context) {
        super(context);
        init();
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                dragFrom = position;
                dragTo = position;
                return true;
            }
        });
    }

    public void setDropListener(DropListener listener) {
        this.dropListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragFrom == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (position != INVALID_POSITION) {
                    dragTo = position;
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                int from = dragFrom, to = dragTo;
                dragFrom = INVALID_POSITION;
                dragTo = INVALID_POSITION;
                if (dropListener != null && from != to) {
                    dropListener.drop(from, to);
                }
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                dragFrom = INVALID_POSITION;
                dragTo = INVALID_POSITION;
                return true;
            default:
                return true;
        }
    }
}
