/*
 * Feeds a list view of the devices bound to the current trading account, framed by fixed header,
 * info, add-link and cancel rows. setDevices stores the list and rebuilds a map from position to
 * row type. getCount, getDevice and getView all read that map, so it must be rebuilt whenever
 * devices changes. The fingerprint read once in the constructor marks the row for this device. A
 * row's remove button only sends a local broadcast; it does not change the list here.
 */
package com.evvevik.magictrader.cn.common.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.trade.dao.general.BoundDevice;
import com.evvevik.magictrader.cn.common.trade.dispatch.DeviceFingerprintStore;
import com.evvevik.magictrader.cn.common.trade.dispatch.TradeDispatcher;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.magictrader.view.AutoResizeTextView;

import java.util.ArrayList;
import java.util.HashMap;

public class BindDeviceAdapter extends BaseAdapter{
	
	/**
	 * Holds this device's fingerprint for the current account; it stays empty if the lookup in the
	 * constructor throws.
	 */
	private StringBuffer cachedKey = new StringBuffer();
	/**
	 * Maps list positions to ViewRowTypes values and is refilled by rebuildRowTypes.
	 */
	private HashMap<Integer, Short> rowTypes = new HashMap<Integer, Short>();
	private ArrayList<BoundDevice> devices = null;
	private BaseActivity activity = null;
	
	public Object getItem(int position){
		return getDevice(position);
	}
	
	public BindDeviceAdapter(BaseActivity activity){
		this.activity = activity;
		// Any exception in this lookup chain is swallowed, so the adapter is still built, just
		// with an empty key.
		try{
			DeviceFingerprintStore manager = DeviceFingerprintStore.getInstance();
			this.cachedKey.append( manager.getOrCreateFingerprint( activity, TradeDispatcher.getInstance().getCurrentAccount(AppSettings.getInstance().getTradeRegion()).getId().toUpperCase()));
		} catch(Exception ex){
			
		}
		// devices is still null here, so the list starts with only the add-link and cancel rows.
		rebuildRowTypes();
		this.notifyDataSetChanged();
	}

	public void setDevices(ArrayList<BoundDevice> devices){
		this.devices = devices;
		rebuildRowTypes();
		this.notifyDataSetChanged();
	}

	public ArrayList<BoundDevice> getDevices(){
		return this.devices;
	}
	
	// Only the fixed rows get an entry; every other position is a device row.
	private void rebuildRowTypes(){
		rowTypes.clear();
		if(devices == null || devices.isEmpty()){
			rowTypes.put(0, ViewRowTypes.ADD_LINK);
			rowTypes.put(1, ViewRowTypes.CANCEL_ACTION);
		} else {
			rowTypes.put(0, ViewRowTypes.HEADER_TITLE);
			// With n devices the devices fill positions 1 to n; for n=2 the header is at 0, the
			// devices at 1 and 2, the info label at 3 and cancel at 4.
			rowTypes.put(devices.size() + 1, ViewRowTypes.ADD_INFO_LABEL);
			rowTypes.put(devices.size() + 2, ViewRowTypes.CANCEL_ACTION);
		}
	}
	
	public short getRowType(int position){
		// Any position missing from rowTypes falls back to ITEM_LABEL.
		return (rowTypes.get(position) != null) ? rowTypes.get(position) : ViewRowTypes.ITEM_LABEL;
	}

	@Override
	public int getCount() {
		// rowTypes holds only the fixed rows, so adding the device count gives the total: 2 for a
		// null or empty list, n+3 for n devices.
		if(devices == null){
			return rowTypes.size();
		} else{
			return devices.size() + rowTypes.size();
		}
	}
	
	public BoundDevice getDevice(int position){
		if(devices != null  && this.getRowType(position) == ViewRowTypes.ITEM_LABEL){
			// Subtracts 1 because the header takes position 0 whenever devices is non-empty.
			return devices.get(position - 1);
		}
		return null;
	}

	/**
	 * Caches a row's child views in its view tag; only the fields found for that row's type are
	 * set, and the rest stay null.
	 */
	class ViewHolder{
		LinearLayout container;
		AutoResizeTextView badge;
		AutoResizeTextView title;
		AutoResizeTextView subtitle;
		TextView removeButton;
	}

	/**
	 * These values double as Android view types, so they must stay from 0 up to one less than
	 * getViewTypeCount.
	 */
	private static final class ViewRowTypes{
		static final short ITEM_LABEL = 0;
		static final short HEADER_TITLE = 1;
		static final short ADD_INFO_LABEL = 2;
		static final short CANCEL_ACTION = 3;
		static final short ADD_LINK = 4;
	}
	
	/**
	 * A recycled row is reused only for a row of its own type.
	 */
	@Override
	public int getViewTypeCount() {
		// Equals the number of ViewRowTypes constants, whose values run from 0 to 4.
		return 5;
	}

	@Override
	public int getItemViewType(int position) {
		return getRowType(position);
	}

	@Override
	public View getView(final int position, View itemView, ViewGroup arg2) {
		// A view is inflated only when none is recycled, and recycled views match the row type, so
		// the bind step below can rely on that type's holder fields.
		if(itemView == null){
			LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			short rowType = this.getRowType(position);
			ViewHolder holder = new ViewHolder();
			switch(rowType){
				case ViewRowTypes.HEADER_TITLE:
					itemView = inflater.inflate(R.layout.listSectionRow, null);
					holder.title = (AutoResizeTextView)itemView.findViewById(R.id.rowTitle);
					// The header and info label titles are cleared once, when inflated, and are
					// never bound again.
					holder.title.setFittedText( "");
					break;
				case ViewRowTypes.ADD_INFO_LABEL:
					itemView = inflater.inflate(R.layout.listSectionRow, null);
					holder.title = (AutoResizeTextView)itemView.findViewById(R.id.rowTitle);
					holder.title.setFittedText("");
					break;
				case ViewRowTypes.CANCEL_ACTION:
					itemView = inflater.inflate(R.layout.listTextRow, null);
					holder.container = (LinearLayout) itemView.findViewById(R.id.rowContainer);
					holder.title = (AutoResizeTextView)itemView.findViewById(R.id.rowTitle);
					holder.title.setGravity( Gravity.CENTER);
					holder.subtitle = (AutoResizeTextView)itemView.findViewById(R.id.rowSubtitle);
					View icon = itemView.findViewById(R.id.rowIcon);
					icon.setVisibility(View.GONE);
					holder.title.setText( R.string.cancelAction);
					break;
				case ViewRowTypes.ADD_LINK:
					itemView = inflater.inflate(R.layout.listEmptyRow, null);
					TextView addText = (TextView)itemView.findViewById(R.id.emptyText);
					addText.setText( R.string.addDeviceLink);
					break;
				case ViewRowTypes.ITEM_LABEL:
				default:
					itemView = inflater.inflate(R.layout.listSwipeRow, null);
					holder.badge = (AutoResizeTextView)itemView.findViewById( R.id.currentDeviceBadge);
					holder.title = (AutoResizeTextView)itemView.findViewById( R.id.rowTitle);
					holder.subtitle = (AutoResizeTextView)itemView.findViewById( R.id.rowSubtitle);
					holder.removeButton = (TextView)itemView.findViewById(R.id.removeButton);
					
					SwipeLayout swipeLayout = (SwipeLayout)itemView.findViewById(R.id.swipeLayout);
			        // Makes swipeBottomView the view dragged out from the right edge of the row.
			        swipeLayout.addDrag(SwipeLayout.DragEdge.Right, itemView.findViewById(R.id.swipeBottomView));
					
					break;
				
			}
			itemView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder)itemView.getTag();
		
		// Binding runs for new and recycled views alike, so per-row state such as the badge is set
		// in both directions.
		switch(this.getRowType(position)){
			case ViewRowTypes.ITEM_LABEL:
				if(devices != null){
					// Same position - 1 offset as getDevice, for the header at position 0.
					BoundDevice entry = devices.get(position - 1);
					
					// Mark the entry that is this device.
					if (!EmptyChecks.isEmpty(entry.getDeviceId())
							&& entry.getDeviceId().equals(cachedKey.toString())) {
						holder.badge.setVisibility(View.VISIBLE);
					} else {
						holder.badge.setVisibility(View.GONE);
					}
					
					
					holder.title.setFittedText(entry.getDeviceName());
					holder.subtitle.setFittedText(entry.getDeviceId());
					// The listener is replaced on every bind so that a recycled row reports its
					// current position.
					holder.removeButton.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							Intent intent = new Intent("REMOVE_BIND_DEVICE");
                            // The extra holds the list position, which is one more than the index
                            // into devices; nothing here removes the device, it is only announced
                            // to LocalBroadcastManager receivers.
                            intent.putExtra("REMOVE_BIND_DEVICE_POS", position);
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
						}
						
					});
					
				}
				break;
			case ViewRowTypes.ADD_INFO_LABEL:
				break;
			case ViewRowTypes.CANCEL_ACTION:
				// The cancel row is drawn with the inactive colours when there are no devices and
				// with the active colours otherwise.
				if(devices == null || devices.isEmpty()){
					ViewStyler.setBackgroundColorRes(holder.container, activity, R.attr.inactiveRowBackground);
					holder.title.setTextColor( ViewStyler.getColor(activity, R.attr.inactiveRowText));
				} else {
					ViewStyler.setBackgroundColorRes(holder.container, activity, R.attr.activeRowBackground);
					holder.title.setTextColor( ViewStyler.getColor(activity, R.attr.activeRowText));
				}
				break;
			case ViewRowTypes.ADD_LINK:
			default:
				
				break;
		}
		itemView.setTag(holder);
		return itemView;
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0.
		return 0;
	}

}
