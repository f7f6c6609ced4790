/*
 * Builds one clickable menu row by inflating the menu_item layout and showing the label that
 * MenuConfig holds for the given menu and page. Each tap on the row's container reports that page
 * to the supplied listener.
 */
package com.evvevik.magictrader.cn.common.view.item;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.display.MenuConfig;
import com.evvevik.magictrader.cn.common.enums.MenuId;
import com.evvevik.magictrader.cn.common.enums.PageId;

public class ItemView implements View.OnClickListener {
    
    public interface OnItemClickListener {
        
        public void onItemClick (PageId id);
    }

    private View rootView = null;
    
    LinearLayout container;
    
    TextView nameView;
    
    View dividerView;

    private PageId item = null;
    
    private final OnItemClickListener listener;
    
    /**
     * initViews must run first because it assigns nameView. The label is set only when MenuConfig
     * returns an entry for this menu and page; otherwise the layout's own text stays.
     */
    public ItemView (Context context, MenuId menuId, PageId item, OnItemClickListener listener) {
        this.item = item;
        this.listener = listener;
        initViews (context);
        if(MenuConfig.getInstance().getItem (menuId, item) != null){
            nameView.setText (MenuConfig.getInstance().getItem (menuId, item).getLabel());    
        }
        
    }
    
    private void initViews (Context context) {
        rootView = View.inflate(context, R.layout.menu_item, null);
        // The root view carries the page as its tag, so code that holds only the view can tell
        // which page it stands for.
        rootView.setTag (item);
        
        nameView = (TextView)rootView.findViewById(R.id.item_name);
        dividerView = (View)rootView.findViewById(R.id.item_divider);
        
        container = (LinearLayout)rootView.findViewById(R.id.item_container);
        container.setOnClickListener(this);

    }
    
    public View getView () {
        return rootView;
    }
    
    public void reset () {
        
    }

    @Override
    public void onClick(View view) {
        listener.onItemClick (item);
    }

    
}
