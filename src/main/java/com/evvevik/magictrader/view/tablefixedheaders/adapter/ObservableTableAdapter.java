/*
 * Implements the observer half of TableAdapter by delegating to one DataSetObservable, and leaves
 * the table data to subclasses.
 */
package com.evvevik.magictrader.view.tablefixedheaders.adapter;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

public abstract class ObservableTableAdapter implements TableAdapter {

	private final DataSetObservable observable = new DataSetObservable();

	@Override
	public void registerObserver(DataSetObserver observer) {
		observable.registerObserver(observer);

	}

	@Override
	public void unregisterObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}

	/**
	 * Call this after changing the data so that each registered observer's onChanged runs.
	 */
	public void notifyChanged() {
		observable.notifyChanged();
	}

}
