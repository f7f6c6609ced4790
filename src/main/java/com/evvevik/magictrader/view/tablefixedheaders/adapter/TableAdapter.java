/*
 * Declares what a fixed-header table needs from its data: row and column counts, header row count,
 * column widths and row heights, cell views that may reuse a convertView, a cell type, and
 * observer registration.
 */
package com.evvevik.magictrader.view.tablefixedheaders.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface TableAdapter {
	int getRowCount();

	int getColumnCount();

	View getCellView(int row, int column, View convertView, ViewGroup parent);

	int getCellType(int row, int column);

	int getHeaderRowCount();

	int getColumnWidth(int column);

	int getRowHeight(int row);

	void registerObserver(DataSetObserver observer);

	void unregisterObserver(DataSetObserver observer);
}
