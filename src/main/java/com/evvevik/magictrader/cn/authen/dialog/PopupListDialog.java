/*
 * Shows a list of strings as a small, undimmed, title-less popup window pinned at an absolute
 * position, and reports the tapped index to a ResendTickListener before closing. The constructor
 * builds the window and list once. show places the window each time from the stored width and
 * offsets, and onItemClick forwards the choice and then dismisses.
 */
package com.evvevik.magictrader.cn.authen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.authen.adapter.StringListAdapter;
import com.evvevik.magictrader.cn.authen.callback.ResendTickListener;

import java.util.ArrayList;

public class PopupListDialog extends Dialog implements AdapterView.OnItemClickListener {

    private Context context = null;

    private int width = -1;
    private int yOffset = -1;
    private int xOffset = -1;
    private int anchorTop = -1;

    private ArrayList<String> items = null;
    private ResendTickListener listener = null;

    private ListView listView = null;
    private StringListAdapter adapter = null;

    public PopupListDialog(Context context, int width, int yOffset, int xOffset, int anchorTop, ArrayList<String> items, ResendTickListener listener) {
        super(context);
        this.context = context;

        this.width = width;
        this.yOffset = yOffset;
        this.xOffset = xOffset;
        this.anchorTop = anchorTop;

        this.items = items;
        this.listener = listener;

        // The no-title feature must be requested before setContentView, since the platform rejects
        // feature requests once content is set. Clearing the dim flag and setting a transparent
        // background leave only the list layout visible.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_popup_list);

        // Setup UI controls
        listView = (ListView) findViewById(R.id.lv_popup_list);
        // The adapter reads the list size now, so the items must be filled before the dialog is
        // built.
        adapter = new StringListAdapter(context, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void show() {

        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        // Top-left gravity makes x and y absolute offsets from the window's top-left corner rather
        // than from its centre.
        wmlp.gravity = Gravity.TOP | Gravity.LEFT;
        wmlp.width = width;
        wmlp.x = xOffset;
        // The top edge sits yOffset below the anchor's top. For example, anchorTop 400 and yOffset
        // 120 put it at y 520.
        wmlp.y = anchorTop + yOffset;
        getWindow().setAttributes(wmlp);

        super.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            listener.onItemSelected(position);
        }
        // Dismissing also fires any OnDismissListener set by the owner, which
        // SelectionInputFragment uses to clear its popup reference.
        this.dismiss();
    }
}
