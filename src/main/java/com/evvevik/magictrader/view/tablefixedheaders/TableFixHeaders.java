package com.evvevik.magictrader.view.tablefixedheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evvevik.magictrader.view.tablefixedheaders.adapter.TableAdapter;

import java.util.ArrayList;

/**
 * Table whose header row (row -1) and first column (column -1) stay in place while the body
 * scrolls under them. Cells come from the TableAdapter: rows 0..getRowCount()-1 and columns
 * 0..getColumnCount()-1, with widths and heights from getColumnWidth/getRowHeight (index -1 for
 * the fixed ones). A drag scrolls the body and reports the new offsets to the OnScrollListener.
 */
public class TableFixHeaders extends ViewGroup {

    public interface OnScrollListener {
        void onScroll(int x, int y);
    }

    private TableAdapter adapter = null;
    private OnScrollListener scrollListener = null;
    private final ArrayList<View[]> rows = new ArrayList<>();
    private int scrollX = 0;
    private int scrollY = 0;
    private float lastX;
    private float lastY;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public TableFixHeaders(Context context) {
        super(context);
    }

    public TableFixHeaders(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TableAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerObserver(observer);
        }
        scrollX = 0;
        scrollY = 0;
        rebuild();
    }

    public TableAdapter getAdapter() {
        return adapter;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    /**
     * Vertical offset of the body, 0 at the top.
     */
    public int getScrollOffsetY() {
        return scrollY;
    }

    private void rebuild() {
        removeAllViews();
        rows.clear();
        if (adapter != null) {
            for (int row = -1; row < adapter.getRowCount(); row++) {
                View[] cells = new View[adapter.getColumnCount() + 1];
                for (int column = -1; column < adapter.getColumnCount(); column++) {
                    View cell = adapter.getCellView(row, column, null, this);
                    cells[column + 1] = cell;
                    addView(cell);
                }
                rows.add(cells);
            }
        }
        requestLayout();
    }

    private int contentWidth() {
        int width = 0;
        for (int column = -1; adapter != null && column < adapter.getColumnCount(); column++) {
            width += adapter.getColumnWidth(column);
        }
        return width;
    }

    private int contentHeight() {
        int height = 0;
        for (int row = -1; adapter != null && row < adapter.getRowCount(); row++) {
            height += adapter.getRowHeight(row);
        }
        return height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int r = 0; r < rows.size(); r++) {
            View[] cells = rows.get(r);
            for (int c = 0; c < cells.length; c++) {
                cells[c].measure(MeasureSpec.makeMeasureSpec(adapter.getColumnWidth(c - 1), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(adapter.getRowHeight(r - 1), MeasureSpec.EXACTLY));
            }
        }
        setMeasuredDimension(resolveSize(contentWidth(), widthMeasureSpec), resolveSize(contentHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (adapter == null) {
            return;
        }
        int fixedWidth = adapter.getColumnWidth(-1);
        int fixedHeight = adapter.getRowHeight(-1);
        int top = 0;
        for (int row = 0; row < rows.size(); row++) {
            View[] cells = rows.get(row);
            int height = adapter.getRowHeight(row - 1);
            int y = row == 0 ? 0 : fixedHeight + top - scrollY;
            int left = 0;
            for (int c = 0; c < cells.length; c++) {
                int width = adapter.getColumnWidth(c - 1);
                int x = c == 0 ? 0 : fixedWidth + left - scrollX;
                cells[c].layout(x, y, x + width, y + height);
                if (c > 0) {
                    left += width;
                }
            }
            if (row > 0) {
                top += height;
            }
        }
        // the fixed header row and column are drawn over the body
        for (View[] cells : rows) {
            cells[0].bringToFront();
        }
        for (View cell : rows.isEmpty() ? new View[0] : rows.get(0)) {
            cell.bringToFront();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = ev.getX();
            lastY = ev.getY();
            return false;
        }
        return ev.getAction() == MotionEvent.ACTION_MOVE
                && (Math.abs(ev.getX() - lastX) > 10 || Math.abs(ev.getY() - lastY) > 10);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollBody((int) (lastX - ev.getX()), (int) (lastY - ev.getY()));
                lastX = ev.getX();
                lastY = ev.getY();
                return true;
            default:
                return true;
        }
    }

    private void scrollBody(int dx, int dy) {
        if (adapter == null) {
            return;
        }
        int maxX = Math.max(0, contentWidth() - getWidth());
        int maxY = Math.max(0, contentHeight() - getHeight());
        scrollX = Math.max(0, Math.min(maxX, scrollX + dx));
        scrollY = Math.max(0, Math.min(maxY, scrollY + dy));
        requestLayout();
        if (scrollListener != null) {
            scrollListener.onScroll(scrollX, scrollY);
        }
    }
}
