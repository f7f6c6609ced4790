/*
 * Test screen that registers itself as a depth listener under a byte request id taken from
 * ByteIdPool. It sends stream commands through CommandSender: a config command when paused and a
 * multi command when the root layout is tapped. onStartListening acquires the id at most once and
 * registers the listener, and onStopListening removes it by the same id. Incoming history messages
 * are ignored. A missing connection is caught and printed, so neither pausing nor tapping fails on
 * it.
 */
package com.evvevik.magictrader.cn.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.display.ByteIdPool;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.stream.error.ConnectionNotExistException;
import com.evvevik.feed.message.HistoryMessage;
import com.evvevik.stream.listener.DepthListener;
import com.evvevik.cache2.ListenerHub;
import com.evvevik.cache2.CommandSender;

public class TestActivity extends BaseActivity implements View.OnClickListener,DepthListener {

    private LinearLayout testLayout;

    /**
     * -1 means no id has been acquired yet. Until onStartListening runs, onPause and onClick
     * send -1 as the request id.
     */
    private byte requestId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_test);

        testLayout = (LinearLayout)findViewById(R.id.activity_test);
        // The whole root layout acts as the button that sends the multi command.
        testLayout.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Sends with whatever requestId holds, which is -1 if listening never started.
            CommandSender.getInstance().sendConfigCommand((byte) 2,requestId, 700, (byte) 1);
        } catch (ConnectionNotExistException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onStartListening() {
        // Acquiring only once lets repeated start/stop cycles reuse the same id instead of drawing
        // a new one each time.
        if (requestId == -1)
        {
            requestId = ByteIdPool.getInstance().acquire();
        }
        // Registered under requestId so that onStopListening can remove the same entry.
        ListenerHub.getInstance().setDepthListener(requestId, this);
    }


    @Override
    public void onStopListening() {
        // The id is not released here, so the next onStartListening registers under it again.
        ListenerHub.getInstance().removeDepthListener(requestId);
    }

    @Override
    public ScreenName getScreenName() {
        return ScreenName.TEST;
    }

    @Override
    protected int[] getToolbarIds() {
        return new int[0];
    }

    /**
     * Depth history messages are received but not handled.
     */
    @Override
    public void onMessage(final HistoryMessage historyMessage) {
    }

    @Override
    protected void switchFragment(FragmentId page, Bundle param) {
    }

    @Override
    public void onClick(View view) {
        try {
            CommandSender.getInstance().sendMultiCommand((byte) 2,requestId, 700, (byte) 1, (byte)1, (byte)1, 0, 250, 1000101);
        } catch (ConnectionNotExistException e) {
            e.printStackTrace();
        }
    }


}
