package com.evvevik.magictrader.cn.common.dialog;

import android.app.Dialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.evvevik.magictrader.cn.common.activity.BaseActivity;

public class ConfirmDialog extends Dialog implements View.OnClickListener {
    private Button confirmButton;
    private BaseActivity activity;

    protected ConfirmDialog() {
        super(null);
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button notifies the activity. Any other click just closes the dialog.
        if (v.equals(confirmButton)) {
            activity.onConfirmed();
        }

        dismiss();
    }

    @Override
    public void show() {
        super.show();

        // This is applied after super.show(). The width is the screen minus 50dp, e.g. 1080px at
        // density 3 gives 930px.
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.gravity = Gravity.CENTER;

        wmlp.width = activity.getResources().getDisplayMetrics().widthPixels
                - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                50, activity.getResources().getDisplayMetrics());

        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(wmlp);
    }


}
