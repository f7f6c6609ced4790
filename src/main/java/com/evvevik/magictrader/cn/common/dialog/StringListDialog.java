/*
 * Shows a dialog without a title that lists the given strings. Tapping a row reports the request
 * id, the row index and the row text to the StatusListener, then closes the dialog.
 */
package com.evvevik.magictrader.cn.common.dialog;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.listener.StatusListener;

import java.util.ArrayList;

public class StringListDialog extends Dialog implements AdapterView.OnItemClickListener {

	private BaseActivity		activity = null;
	private ArrayList<String>   options = null;
	private StatusListener 		callback = null;
	/**
	 * Returned unchanged in every callback, so a listener shared by several dialogs can tell which
	 * request the choice belongs to.
	 */
	private byte				requestId = -1;

	public StringListDialog(byte requestId, BaseActivity activity, ArrayList<String> strings, StatusListener callback) {
		super(activity);

		this.activity 	= activity;
		this.options 	= strings;
		this.callback 	= callback;
		this.requestId	= requestId;

		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_string_list);

		setupList();
	}

	private void setupList() {

		ArrayAdapter<String> arrAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, options);
		ListView listView = (ListView)findViewById(R.id.list_view);
		listView.setAdapter(arrAdapter);
		listView.setOnItemClickListener(this);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int x, long id) {
		if (callback != null) {
			// x is the clicked row position; the adapter reads from the same options list, so the
			// index selects the displayed string.
			callback.onStatusChanged(requestId, x, options.get(x));
		}
		// The dialog closes even when no callback was given.
		dismiss();
	}
}
