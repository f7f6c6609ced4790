/*
 * Abstract fragment base that keeps a reference to its BaseActivity host and routes child-fragment
 * switch broadcasts. The constructor builds a receiver for SWITCH_CHILD_FRAGMENT. onResume
 * registers that receiver with the host's LocalBroadcastManager and then calls the subclass's
 * registerReceivers, and onPause undoes both. A broadcast reaches onChildFragmentSwitch only when
 * its screen name matches the host's and its parent fragment id matches this fragment's. Helper
 * methods send switch, reconnect and refresh requests. Several of them dereference the host, so
 * they need the fragment to be attached.
 */
package com.evvevik.magictrader.cn.common.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.ScreenName;

public abstract class BaseFragment extends Fragment {

	/**
	 * Set in onAttach when the context is a BaseActivity. It is null before attach and after
	 * detach, and most helpers below dereference it without a check.
	 */
	private BaseActivity activity = null;
	private IntentFilter switchFilter = null;
	private BroadcastReceiver switchReceiver = null;
	/**
	 * Created in the constructor, so it is bound to the Looper of the thread that builds the
	 * fragment.
	 */
	protected Handler handler;
	
	protected BaseFragment() {
		handler = new Handler();
		// Receiver and filter exist from construction, so onResume can register them whatever the
		// subclass does in onCreateView.
		initReceiver();
	}
	
	private void initReceiver() {
		switchReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				try {
					ScreenName activityId = (ScreenName) intent.getSerializableExtra("ACTIVITY_ID");
					FragmentId parentFragmentId = (FragmentId) intent.getSerializableExtra("PARENT_FRAGMENT_ID");

					// Both checks must pass, so a broadcast for another screen or for a sibling
					// parent fragment is ignored. A null ACTIVITY_ID extra, or a subclass whose
					// getFragmentId returns null, throws here and lands in the catch, so such
					// fragments never receive switches.
					if (activityId.equals(getParentActivity().getScreenName()) && getFragmentId().equals(parentFragmentId)) {
						FragmentId fragmentId = (FragmentId) intent.getSerializableExtra("CHILD_FRAGMENT_ID");
						Bundle data = intent.getBundleExtra("FRAGMENT_ARGUMENT");
						onChildFragmentSwitch(fragmentId, data);
					}
				} catch (Exception e) {
					// Any failure, including a cast of an extra with the wrong type, only prints a
					// stack trace.
					e.printStackTrace();
				}
			}
		};

		switchFilter = new IntentFilter();
		switchFilter.addAction("SWITCH_CHILD_FRAGMENT");
	}

	//
	// Life Cycle
	//
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// When the context is not a BaseActivity the field stays null and later host calls throw.
		if (context instanceof BaseActivity) {
			activity = (BaseActivity) context;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		activity = null;
	}

	/**
	 * Compatible with version below API level 23
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// This overload casts without a check, so it throws ClassCastException when the host is
		// not a BaseActivity.
		if (Build.VERSION.SDK_INT < 23) {
			this.activity = (BaseActivity) activity;
		}
	}

	protected BaseActivity getParentActivity() {
		return activity;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Uses the host as context, so onResume requires an attached BaseActivity. The base
		// receiver is registered before the subclass's own receivers.
		LocalBroadcastManager.getInstance(getParentActivity()).registerReceiver(switchReceiver, switchFilter);
		registerReceivers();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Mirrors onResume, so each resume and pause pair registers and unregisters exactly once.
		LocalBroadcastManager.getInstance(getParentActivity()).unregisterReceiver(switchReceiver);
		unregisterReceivers();
	}

	//
	// Subclass needs to implement below
	//

	public abstract void onChildFragmentSwitch(FragmentId fragmentId, Bundle arguments);

	public abstract void registerReceivers();

	public abstract void unregisterReceivers();

	public abstract FragmentId getFragmentId();

	//
	// Broadcast Senders
	//

	/**
	 * Switch the Fragment display in parent container
	 * @param id, Target Fragment Id
	 * @param arguments, Bundle
	 */
	protected void sendFragmentSwitch(FragmentId id, Bundle arguments) {
		Intent intent = new Intent();
		intent.setAction("SWITCH_FRAGMENT");
		intent.putExtra("ACTIVITY_ID", getParentActivity().getScreenName());
		// The extras carry the host's screen name, the target id and the arguments; the arguments
		// Bundle may be null.
		intent.putExtra("FRAGMENT_ID", id);
		intent.putExtra("FRAGMENT_ARGUMENT", arguments);
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
	}

	/**
	 * Switch the Fragment display in parent/self container 
	 * @param id, Target Fragment Id
	 * @param arguments, Bundle
	 */
	protected void sendChildFragmentSwitch(FragmentId id, Bundle arguments) {
		Intent intent = new Intent();
		intent.setAction("SWITCH_CHILD_FRAGMENT");
		intent.putExtra("ACTIVITY_ID", getParentActivity().getScreenName());
		// Uses the parent fragment's id, so the resulting intent matches that parent's receiver
		// (same screen, same id), which then calls its onChildFragmentSwitch. With no parent
		// fragment, the cast of null passes and getFragmentId throws NullPointerException.
		intent.putExtra("PARENT_FRAGMENT_ID", ((BaseFragment) getParentFragment()).getFragmentId());
		intent.putExtra("CHILD_FRAGMENT_ID", id);
		intent.putExtra("FRAGMENT_ARGUMENT", arguments);
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
	}

	/**
	 * Announce a streaming quote server reconnect when streaming is on,
	 * otherwise let the activity reconnect
	 */
	protected void reconnectStreaming() {

		if (AppSettings.getInstance().isStreamingQuoteEnabled()) {
			Intent intent = new Intent("STREAMING_QUOTE_SERVER_RECONNECTING");
			LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(intent);
		} else {
			// With streaming off, reconnecting is handed to the host, which must be attached.
			getParentActivity().startReconnectTask();
		}

	}

	/**
	 * Refresh Activity content
	 */
	protected void refreshActivity() {
		// The null check makes this a no-op when it is called after onDetach.
		if (getParentActivity() != null) {
			getParentActivity().refreshContent();
		}
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Passing 0, 0 turns off the enter and exit transition animations for the started
		// activity.
		getParentActivity().overridePendingTransition(0, 0);
	}
}
