/*
 * Lists bound devices and removes one or all of them after the user confirms. Removal takes
 * several steps. A REMOVE_BIND_DEVICE broadcast or a click on a row of type 3 opens a confirm
 * dialog. The dialog's result broadcast records what to remove in pendingClear and selectedDevice,
 * and requestServerInfo sends a ping. onData, fired with a ServerInfoParser result, then submits
 * the removal with that result's time. After a removal, the timer expiry, onDeviceRemoved and
 * onRequestFailed each lead to reloadDevices, whose list arrives in onDevicesLoaded.
 * registerReceivers and unregisterReceivers add and remove the same listeners, receiver and timer
 * listener.
 */
package com.evvevik.magictrader.cn.common.more.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.listener3.DataListener;
import com.evvevik.listener3.SelectionListener;
import com.evvevik.dispatch4.MessageRouter;
import com.evvevik.dispatch4.RequestExecutor;
import com.evvevik.request.parse.ServerInfoParser;
import com.evvevik.magictrader.cn.common.R;
import com.evvevik.magictrader.cn.common.dialog.TwoButtonDialog;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.IdleTimeoutManager;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.trade.callback.DeviceQueryListener;
import com.evvevik.magictrader.cn.common.trade.callback.DeviceUpdateListener;
import com.evvevik.magictrader.cn.common.trade.dao.general.BoundDevice;
import com.evvevik.magictrader.cn.common.trade.dao.general.RecordList;
import com.evvevik.magictrader.cn.common.trade.dispatch.TradeDispatcher;
import com.evvevik.magictrader.cn.common.ui.adapter.BindDeviceAdapter;

import java.util.concurrent.atomic.AtomicBoolean;

public class BindDeviceFragment extends BaseFragment implements AdapterView.OnItemClickListener, SelectionListener, DataListener, IdleTimeoutManager.ExpiryListener, DeviceQueryListener, DeviceUpdateListener
{	
	/**
	 * True while a remove-all waits for the server time; onData clears it atomically, so one
	 * result triggers one remove-all, and any other result takes the single-device path.
	 */
	private AtomicBoolean pendingClear = new AtomicBoolean(false);
	/**
	 * Device chosen for a single removal; it is set to null when a remove-all is confirmed, and
	 * submitRemoveDevice then sends nothing for it.
	 */
	private BoundDevice selectedDevice = null;
	
    private ListView deviceList = null;
    private BindDeviceAdapter deviceAdapter = null;
    
    private IntentFilter receiverFilter = null;
    private BroadcastReceiver actionReceiver = null;
    
    /**
     * Adapter position taken from the last REMOVE_BIND_DEVICE broadcast; -1 means no single
     * removal is waiting on dialog 102.
     */
    private int selectedPos = -1;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_bind_device, container, false);
	
	bindViews(view);
        
        // The receiver and filter are only built here; registerReceivers registers them with
        // LocalBroadcastManager.
        setupReceiver();
        
        return view;
    }

    private void bindViews(final View view) {
        deviceList = (ListView) view.findViewById(R.id.bind_device_list);
        deviceAdapter = new BindDeviceAdapter(getParentActivity());
        
        deviceList.setDivider(null);
        deviceList.setAdapter(deviceAdapter);
        deviceList.setOnItemClickListener(this);
    }
    
    private void setupReceiver() {
        actionReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent)
			{
			    // The position is saved as the dialog opens and read later, when dialog 102's
			    // result broadcast arrives.
			    if (intent.getAction().equals("REMOVE_BIND_DEVICE")) {
				    // ask the user to confirm removing the device...
                    TwoButtonDialog perfDialog =  new TwoButtonDialog(getParentActivity(), (byte) 102, getString(R.string.remove_bind_device_title), getString(R.string.remove_bind_device_message), getString(R.string.dialog_confirm), getString(R.string.dialog_cancel));
                    perfDialog.show();
                    
                    selectedPos = intent.getIntExtra("REMOVE_BIND_DEVICE_POS", -1);
			    }
			    else if (intent.getAction().equals("TWO_BUTTON_DIALOG_RESULT")) {
				// Ids 101 and 102 match the ids given to TwoButtonDialog in onItemClick and in the
				// branch above; a removal goes ahead only when the OPTION extra is true.
				switch (intent.getByteExtra("DIALOG_ID", (byte) 0)) 
				{
				    case 101:
					if (intent.getBooleanExtra("OPTION", false)) {									
					    // send the request to remove all
					    pendingClear.set(true);
					    selectedDevice = null;
					    
					    requestServerInfo();
					}
					break;
				    case 102:
					if (intent.getBooleanExtra("OPTION", false) && 
						selectedPos > -1) 
					{
                        // send the request to remove device...
					    pendingClear.set(false);
					    selectedDevice = deviceAdapter.getDevice(selectedPos);
					    
					    requestServerInfo();
					}
					
					// Reset after every 102 result, whether or not it was confirmed, so a later
					// result cannot act on an old position.
					selectedPos = -1;
                    break;
				}
					
				// Any dialog result redraws the list.
				deviceList.postInvalidate();
				}
			}
		};

		receiverFilter = new IntentFilter();
		receiverFilter.addAction("REMOVE_BIND_DEVICE");
		receiverFilter.addAction("TWO_BUTTON_DIALOG_RESULT");
    }
    
    @Override
    public void onResume()
    {
    	super.onResume();
        // Every resume fetches the list again, with the loading indicator shown.
        reloadDevices();
    }

    @Override
    public void onPause()
    {
    	super.onPause();
    }
    
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        deviceList.setAdapter(null);

        // Resets timer 105, the same timer startBindWait runs during a removal.
        IdleTimeoutManager.getInstance().resetTimer((byte) 105);
    }
    @Override
    public FragmentId getFragmentId() {
        return FragmentId.GENERAL_SETTING_BIND_DEVICE;
    }

    @Override
    public void registerReceivers() {
        TradeDispatcher.getInstance().addDeviceQueryListener(AppSettings.getInstance().getTradeRegion(), this);
        TradeDispatcher.getInstance().addDeviceUpdateListener(AppSettings.getInstance().getTradeRegion(), this);
        
        MessageRouter.getInstance().addHandler(this);
		
		LocalBroadcastManager.getInstance(getParentActivity()).registerReceiver(actionReceiver, receiverFilter);

        IdleTimeoutManager.getInstance().addExpiryListener((byte) 105, this);
    }
    @Override
    public void onChildFragmentSwitch(FragmentId fragmentId, Bundle bundle) {
        return;
    }

    
    @Override
    public void unregisterReceivers() {
        TradeDispatcher.getInstance().removeDeviceQueryListener(AppSettings.getInstance().getTradeRegion(), this);
        TradeDispatcher.getInstance().removeDeviceUpdateListener(AppSettings.getInstance().getTradeRegion(), this);
        
        MessageRouter.getInstance().removeHandler(this);
		
		LocalBroadcastManager.getInstance(getParentActivity()).unregisterReceiver(actionReceiver);

        IdleTimeoutManager.getInstance().removeExpiryListener((byte) 105);
    }
    
    /**
     * Swaps in a fresh adapter seeded with a new RecordList's records; onDevicesLoaded then sets
     * the loaded records on it.
     */
    private void reloadAdapter() {
        deviceList.setAdapter(null);
        deviceAdapter = null;
        deviceAdapter = new BindDeviceAdapter(getParentActivity());
        deviceList.setAdapter(deviceAdapter);
        deviceAdapter.setDevices(new RecordList().getRecords());
    }
    
    /**
     * Shows the loading indicator before asking TradeDispatcher for the list; onDevicesLoaded
     * hides it when the list arrives.
     */
    private void reloadDevices() {
	getParentActivity().showLoading();
	TradeDispatcher.getInstance().requestDeviceList(AppSettings.getInstance().getTradeRegion());
    }
    
    /**
     * Sends a ping from the handler; the removal itself waits for onData. A
     * LibraryNotLoadedException is only printed.
     */
    private void requestServerInfo() {
        handler.post(new Runnable() {
            @Override
            public void run()
            {
                try
                {
                    RequestExecutor.getInstance().sendPing();
                }
                catch (LibraryNotLoadedException ex)
                {
                    ex.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Copies every device currently in the adapter into a new RecordList and submits it with the
     * server time; a null or empty adapter list sends nothing and starts no timer.
     */
    private void submitDeviceList(final String serverTime) {
    	handler.post(new Runnable() {
			@Override
			public void run()
			{
				if (deviceAdapter.getDevices() != null
				         && !deviceAdapter.getDevices().isEmpty()) {
					startBindWait();
					
					getParentActivity().showLoading();
			        
					RecordList list = new RecordList();
		                    list.getRecords().clear();
		                    list.getRecords().addAll(deviceAdapter.getDevices());
		                    
		                    TradeDispatcher.getInstance().removeDevices(AppSettings.getInstance().getTradeRegion(), list, serverTime);
				}
			}});
    }
    
    /**
     * A null record sends nothing, which is the case after a remove-all has cleared
     * selectedDevice.
     */
    private void submitRemoveDevice(final BoundDevice record, final String serverTime) {
    	handler.post(new Runnable() {
			@Override
			public void run()
			{
				if (record != null) {		    
					startBindWait();
					
				    getParentActivity().showLoading();
				    
				    TradeDispatcher.getInstance().removeDevice(AppSettings.getInstance().getTradeRegion(), record, serverTime);									
				}
			}});
	}
    
    private void stopBindWait() {
        IdleTimeoutManager.getInstance().resetTimer((byte) 105);
    }
    
    /**
     * Creates timer 105 with 0 and 20000 and starts it; when it expires, onExpired reloads the
     * list.
     */
    private void startBindWait() {
        IdleTimeoutManager.getInstance().createTimer((byte) 105, 0L, 20000L);
        IdleTimeoutManager.getInstance().startTimer((byte) 105);
    }

	@Override
	public void onDeviceRemoved(BoundDevice result)
	{
		handler.post(new Runnable() {
			@Override
			public void run()
			{
			    // Resets the wait timer, then hides the loading indicator and reloads the list so
			    // it shows the devices that remain.
			    stopBindWait();
			    
			    getParentActivity().hideLoading();
			    reloadDevices();
			}});
	}

	@Override
	public void onDevicesLoaded(final RecordList result)
	{
		handler.post(new Runnable() {
			@Override
			public void run()
			{
			    // A new adapter is built each time instead of updating the old one, and then it is
			    // given the loaded records.
			    reloadAdapter();
			    deviceAdapter.setDevices(result.getRecords());
			    
			    getParentActivity().hideLoading();
			}});
	}

	@Override
	public void onRequestFailed()
	{
		handler.post(new Runnable() {
			@Override
			public void run()
			{
				// After a failure the list is reloaded, so the screen shows the current list
				// instead of the one the request was based on.
				getParentActivity().hideLoading();
			    
				reloadDevices();
			}});
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowIndex)
    {       
        // Only a row of type 3 opens the remove-all dialog, and only when the adapter holds at
        // least one device.
        if (deviceAdapter.getRowType(position) == 3
                && deviceAdapter.getDevices() != null
                && !deviceAdapter.getDevices().isEmpty()) {
            // confirm the remove devices request...
            TwoButtonDialog twoDialog =  new TwoButtonDialog(getParentActivity(), (byte) 101, getString(R.string.remove_all_devices_title), getString(R.string.remove_all_devices_message), getString(R.string.dialog_confirm), getString(R.string.dialog_cancel));
            twoDialog.show();
        }
    }

	@Override
	public void onData(ServerInfoParser result)
	{	    
	    // After a remove-all is confirmed pendingClear is true, so the first onData sends the
	    // whole list and resets the flag to false; after a single confirm it is already false and
	    // selectedDevice is removed instead.
	    if (pendingClear.compareAndSet(true, false)) {
			submitDeviceList(result.getTimeMillis());
		}
		else {
			submitRemoveDevice(selectedDevice, result.getTimeMillis());
		}
		
	}

	@Override
	public void onExpired(byte timerId)
	{
		// Only timer 105 is handled; its expiry reloads the list from the handler.
		if (timerId == 105) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					reloadDevices();
				}});
		}
	}

	@Override
	public void onRangeSelected(int tag, int level)
	{
		// Id 110204 refreshes the activity; onItemSelected posts the same call to the handler,
		// while this method and onItemDeselected call it directly.
		if (tag == 110204) {
			refreshActivity();
		}
	}

	@Override
	public void onItemSelected(int item)
	{
		if (item == 110204)
		{
			handler.post(new Runnable() {
				@Override
				public void run()
				{
					refreshActivity();
				}});
		}
	}

	@Override
	public void onItemDeselected(int item)
	{
		if (item == 110204) {
			refreshActivity();
		}
	}
}
