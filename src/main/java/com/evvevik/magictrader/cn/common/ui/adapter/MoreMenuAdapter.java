/*
 * Lists the visible entries of the more menu, followed by optional service rows. The constructor
 * reads the menu item list once and records extra rows by position: a section label, a WeChat row
 * and a customer service row, each only when its settings are on. getCount adds these extra rows
 * to the menu items. getView picks a layout from getItemViewType and inflates a new view on every
 * call.
 */
package com.evvevik.magictrader.cn.common.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.dao.ColumnEntry;
import com.evvevik.magictrader.cn.common.enums.LoginChannel;
import com.evvevik.magictrader.cn.common.enums.MenuId;
import com.evvevik.magictrader.cn.common.enums.PageId;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.MenuConfig;
import com.evvevik.magictrader.view.AutoResizeTextView;

import java.util.ArrayList;
import java.util.HashMap;

public class MoreMenuAdapter extends BaseAdapter {

    /**
     * Row type codes stored as itemTypes values and returned by getItemViewType; any position
     * without an entry is ICON_TXT_ITEM_TYPE.
     */
    private static final int ICON_TXT_ITEM_TYPE = 100;
    private static final int LIST_VIEW_SECTION_LABEL_TYPE = 101;
    private static final int SERVICE_ITEM_TYPE = 102;
    private static final int SERVICE_WECHAT_TYPE = 103;

    /**
     * Keys are list positions from menuItems.size() upward; only the extra rows have entries.
     */
    private HashMap<Integer, Integer> itemTypes = new HashMap<Integer, Integer>();
    private ArrayList<PageId> menuItems = null;
    private BaseActivity activity = null;

    public Object getItem(int position) {
        return this.getMenuItem(position);
    }

    public MoreMenuAdapter(BaseActivity activity) {
        this.activity = activity;
        // Read once; the extra row positions below are computed from its size at this point.
        this.menuItems = MenuConfig.getInstance().getVisibleItems(MenuId.MORE_MENU);

        // Extra rows after the menu items: a section label, one row per WeChat channel and a service row.
        if (AppSettings.getInstance().isChannelServiceEnabled() || AppSettings.getInstance().isCustomerServiceEnabled() || AppSettings.getInstance().isCustomerHotlineEnabled()) {
            // itemCount tracks the last position used; with 4 menu items the label is at 4, a
            // WeChat row at 5 and the service row at 6, or at 5 when no WeChat row was added.
            int itemCount = menuItems.size();
            itemTypes.put(itemCount, LIST_VIEW_SECTION_LABEL_TYPE);
            if (AppSettings.getInstance().isChannelServiceEnabled()) {
                // Only a WECHAT key adds a row and other channels are skipped; because map keys
                // are unique, at most one WeChat row is added.
                for (LoginChannel loginType : AppSettings.getInstance().getLabels().keySet()) {
                    switch (loginType) {
                        case WECHAT:
                            itemCount = itemCount + 1;
                            itemTypes.put(itemCount, SERVICE_WECHAT_TYPE);
                            break;
                        default:
                            break;
                    }

                }

            }

            if (AppSettings.getInstance().isCustomerServiceEnabled() || AppSettings.getInstance().isCustomerHotlineEnabled()) {
                itemTypes.put(itemCount + 1, SERVICE_ITEM_TYPE);
            }
        }
    }

    @Override
    public int getCount() {
        // Extra rows are counted from itemTypes, so 4 menu items with all three extra rows give 7.
        return this.menuItems.size() + itemTypes.size();
    }

    public ColumnEntry getMenuItem(int position) {
        // Extra rows after the menu items have no ColumnEntry, so they return null.
        if (position < menuItems.size()) {
            return MenuConfig.getInstance().getItem(MenuId.MORE_MENU, menuItems.get(position));
        } else {
            return null;
        }
    }

    @Override
    public View getView(final int position, View view, ViewGroup arg2) {
        View result;
        // The recycled view argument is not used, so a fresh row is inflated on every call.
        switch (getItemViewType(position)) {
            case LIST_VIEW_SECTION_LABEL_TYPE: {
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                result = inflater.inflate(R.layout.listSectionRow, null);
                AutoResizeTextView textView = (AutoResizeTextView) result.findViewById(R.id.rowTitle);
                textView.setText(R.string.moreServicesHeader);
                break;
            }
            case SERVICE_ITEM_TYPE: {
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                result = inflater.inflate(R.layout.listTextRow, null);
                AutoResizeTextView textView = (AutoResizeTextView) result.findViewById(R.id.rowTitle);
                textView.setText(R.string.customerService);
                break;
            }
            case SERVICE_WECHAT_TYPE: {
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                result = inflater.inflate(R.layout.listTextRow, null);
                AutoResizeTextView textView = (AutoResizeTextView) result.findViewById(R.id.rowTitle);
                textView.setText(R.string.wechatService);
                break;
            }
            // Plain menu rows index menuItems directly by position, because the extra rows only
            // come after the menu items.
            default:
            case ICON_TXT_ITEM_TYPE: {
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                result = inflater.inflate(R.layout.listTextRow, null);
                ColumnEntry entry = MenuConfig.getInstance().getItem(MenuId.MORE_MENU, menuItems.get(position));
                // With no entry the title keeps the layout's default text.
                if (entry != null) {
                    AutoResizeTextView textView = (AutoResizeTextView) result.findViewById(R.id.rowTitle);
                    textView.setFittedText(entry.getLabel());
                }
                break;
            }
        }

        return result;
    }

    @Override
    public int getItemViewType(int position) {
        if (itemTypes.containsKey(position)) {
            return itemTypes.get(position);
        } else {
            return ICON_TXT_ITEM_TYPE;
        }
    }

    @Override
    public long getItemId(int arg0) {
        // All rows report id 0.
        return 0;
    }
}
