/*
 * Lists brokers for account opening, each row showing a logo looked up by the broker string as a
 * drawable name, plus login and open-account labels. Tapping login sends a SWITCH_FRAGMENT local
 * broadcast naming the hosting activity's screen and FragmentId.TRADE_LOGIN. The broadcast carries
 * the row position as BROKER_IDS_POS in a FRAGMENT_ARGUMENT bundle. The list is empty until
 * setBrokers supplies an array, which also refreshes the view.
 */
package com.evvevik.magictrader.cn.custom.openaccount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.enums.FragmentId;

public class BrokerListAdapter extends BaseAdapter
{
    private Context context = null;
    /**
     * Null until setBrokers is called; getCount then reports 0, so no rows are requested.
     */
    private String[] brokers = null;

    public BrokerListAdapter(Context context)
    {
        this.context = context;
    }

    public void setBrokers(String[] brokers)
    {
        this.brokers = brokers;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return brokers == null ? 0 : brokers.length;
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // Rows are recycled: a new view is inflated only when none is passed in, so every later
        // step resets the view's content and listeners for this position.
        if(convertView==null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_open_account_listitem, null);
        }

        ImageView iv_open_account_broker_logo = (ImageView) convertView.findViewById(R.id.iv_open_account_broker_logo);

        // broker entries are drawable resource names
        int imgRes = context.getResources().getIdentifier(brokers[position], "drawable", context.getPackageName());
            iv_open_account_broker_logo.setImageResource(imgRes);
        
        ((TextView)convertView.findViewById(R.id.tv_open_account_login)).setText(R.string.trade_login_login_label);
        ((TextView)convertView.findViewById(R.id.tv_open_account_start_open)).setText(R.string.trade_login_open_account_label);

        convertView.findViewById(R.id.tv_open_account_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent switchFragment = new Intent();
                switchFragment.setAction("SWITCH_FRAGMENT");
                // The context given to the constructor must be a BaseActivity, since it is cast to
                // read the current screen name.
                switchFragment.putExtra("ACTIVITY_ID", ((BaseActivity)context).getScreenName());
                switchFragment.putExtra("FRAGMENT_ID", FragmentId.TRADE_LOGIN);
                Bundle arg = new Bundle();
                // The position, for example 1 for the second broker, becomes BROKER_IDS_POS, the
                // same key LoginActivity passes to LoginFragment.
                arg.putInt("BROKER_IDS_POS", position);
                switchFragment.putExtra("FRAGMENT_ARGUMENT", arg);
                LocalBroadcastManager.getInstance(context).sendBroadcast(switchFragment);
            }
        });

        convertView.findViewById(R.id.tv_open_account_start_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        
        return convertView;
    }
}
