/*
 * Shows a popup without a title or dimming that holds one square button per entry; the buttons are
 * built once in the constructor. Entries come from the DisplayMode list when it is non-null, and
 * from the icon id list otherwise. Tapping a button passes the matching DisplayMode to the
 * DataCallback and closes the dialog. In styled mode each icon id is used as the button's style
 * attribute; otherwise it becomes the button's background and the text is formatted here. When an
 * anchor view is given, show() places the window at the anchor's screen x and one anchor height
 * above the anchor's top.
 */
package com.evvevik.magictrader.cn.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.callback.DataCallback;
import com.evvevik.magictrader.cn.common.enums.DisplayMode;

import java.util.List;

public class ChoiceButtonDialog extends Dialog {

    /**
     * Size in dp, converted to pixels by screen density in buildButtons; for example, density 2.0
     * gives 50 px square buttons.
     */
    private final int iconSize = 25;

    private Context     context     = null;
    private View        anchorView  = null;
    private int 		textColor	= android.R.color.white;
    private int         textSize	= 12;
    private List<DisplayMode>
                        items       = null;
    private List<Integer>
            			iconIds     = null;
    private DataCallback
                        listener    = null;

    private LinearLayout
                        container   = null;

    /**
     * Selects which of the two button-building branches buildButtons takes for every entry.
     */
    boolean             styled      = false;



    public ChoiceButtonDialog(Context context, boolean styled, List<DisplayMode> items, List<Integer> objs, DataCallback listener, View view) {
        super(context);

        // Create a dialog without title
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Clearing the dim flag leaves the screen behind the popup at full brightness.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setContentView(R.layout.dialog_choice_button);


        this.context     = context;
        this.anchorView = view;
        this.items      = items;
        this.iconIds    = objs;
        this.listener   = listener;
        this.styled     = styled;

        // Runs last because buildButtons reads context, items, iconIds and styled, and its
        // findViewById needs the content view set above.
        buildButtons();
    }

    private void buildButtons() {

        container = (LinearLayout) findViewById(R.id.button_container);
        // Empties the container so it holds only the buttons created below.
        container.removeAllViews();

        // Get the scaled size
        int _iconSize = (int)((float)iconSize * this.context.getResources().getDisplayMetrics().density);

        // The items list wins when present, so the loop count follows items, and iconIds is
        // indexed with the same positions and must be at least as long.
        List<?>     objs    = (items == null) ? this.iconIds : items;

        int         count   = objs.size();

        for (int i = 0; i < count; i++) {

            if (this.styled) {

                try {
                    // Create a button styled by the given style attribute
                    Button btn = new Button(this.context, null, this.iconIds.get(i));

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            _iconSize,
                            _iconSize);

                    // Margins are 3 dp on each side; at density 1.5 this is 4.5, truncated to 4
                    // px.
                    layoutParams.topMargin 		= (int)((float)3 * this.context.getResources().getDisplayMetrics().density);
                    layoutParams.bottomMargin 	= (int)((float)3 * this.context.getResources().getDisplayMetrics().density);
                    layoutParams.leftMargin		= (int)((float)3 * this.context.getResources().getDisplayMetrics().density);
                    layoutParams.rightMargin 	= (int)((float)3 * this.context.getResources().getDisplayMetrics().density);

                    btn.setLayoutParams(layoutParams);

                    if (items != null && items.get(i) != null) {
                        btn.setText(items.get(i).getDisplayRows());

                    }
                    // A final copy of the loop index is captured so the listener, which runs
                    // later, knows its own position.
                    final int position = i;
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reports the DisplayMode at the tapped position, then closes the
                            // dialog.
                            listener.onData(items.get(position));
                            dismiss();
                        }
                    });
                    container.addView(btn);
                }catch(Exception e){
                    e.printStackTrace();
                }
            } else {

                // Create a button
                Button btn = new Button(this.context);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        _iconSize,
                        _iconSize);

                layoutParams.gravity = Gravity.CENTER_VERTICAL ;
                layoutParams.topMargin 		= (int)((float)3 * this.context.getResources().getDisplayMetrics().density);
                layoutParams.bottomMargin 	= (int)((float)3 * this.context.getResources().getDisplayMetrics().density);
                layoutParams.leftMargin		= (int)((float)3*this.context.getResources().getDisplayMetrics().density);
                layoutParams.rightMargin 	= (int)((float)3*this.context.getResources().getDisplayMetrics().density);

                btn.setLayoutParams(layoutParams);
                btn.setPadding(0, 0, 0, 0);
                // textColor holds a color resource id, which is resolved to a color value here.
                btn.setTextColor(this.context.getResources().getColor(textColor));
                btn.setGravity(Gravity.CENTER);
                // The one-argument setTextSize reads the value as scaled pixels (sp).
                btn.setTextSize(textSize);

                if(items != null && items.get(i) != null){
                    btn.setText(items.get(i).getDisplayRows());
                }

                // A null icon entry leaves the default button background.
                if(iconIds != null && iconIds.get(i) != null){
                    // Set button image
                    btn.setBackgroundResource(this.iconIds.get(i));
                }

                final int position = i;
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onData(items.get(position));
                        dismiss();
                    }
                });


                container.addView(btn);

            }
        }
    }

    @Override
    public void show(){

        // Without an anchor, the window keeps its default placement.
        if (this.anchorView != null) {

            WindowManager.LayoutParams params = getWindow().getAttributes();
            // With LEFT|TOP gravity, x and y are measured from the top-left of the screen.
            params.gravity = Gravity.LEFT | Gravity.TOP;

            int[] location = new int[2];

            anchorView.getLocationOnScreen(location);

            params.x = location[0];
            // Raises the window by one anchor height; for example, an anchor top at 400 px with
            // height 60 gives y = 340.
            params.y = location[1] - anchorView.getHeight();

            getWindow().setAttributes(params);
        }

        // The position is written into the window attributes before the dialog is shown.
        super.show();
    }
}
