/*
 * Lists ColumnVisibility items as rows with a title and a visibility icon, and lets the user
 * toggle each item by tapping its icon. getView fills a recycled or newly inflated row from the
 * item at that position, taking the title string from getRelatedTitleRes and the icon and text
 * style from the visible flag. The adapter listens to every icon itself and finds the row through
 * the position kept in the icon's tag. onClick flips the flag on the shared list and calls
 * notifyDataSetChanged so the rows redraw. The context must be a BaseActivity, since getView casts
 * it for ViewStyler.
 */
package com.evvevik.magictrader.cn.quote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.dao.ColumnVisibility;
import com.evvevik.magictrader.cn.common.enums.PageId;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.cwsi.cn.mtrader.activity.R;

import java.util.ArrayList;

public class RelatedQuoteAdapter extends BaseAdapter implements View.OnClickListener{

    private Context context;
    /**
     * Null until setItems is called, and getCount then reports 0 so no row is requested.
     */
    private ArrayList<ColumnVisibility> items;

    public RelatedQuoteAdapter(Context c) {
        this.context = c;
    }

    /**
     * Keeps the caller's list itself, not a copy, so toggles made in onClick change that list and
     * show through getItems.
     */
    public void setItems(ArrayList<ColumnVisibility> items) {
        this.items = items;

        notifyDataSetChanged();
    }

    public ArrayList<ColumnVisibility> getItems() {
        return this.items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Items are read by position in getView and onClick, not through getItem or getItemId, which
     * return fixed values.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_quote_related, null);
        }

        TextView tvName = (TextView) convertView.findViewById(R.id.tv_related_title);
        tvName.setText(getRelatedTitleRes(items.get(position).getColumn()));

        ImageView ivStatus = (ImageView) convertView.findViewById(R.id.iv_related_visibility);
        ivStatus.setOnClickListener(this);
        // The tag is set again on each bind because rows are recycled, and a stale position would
        // toggle the wrong item.
        ivStatus.setTag(Integer.valueOf(position));

        // Visible items get the shown icon and highlight text colour, hidden ones the hidden icon
        // and normal colour, so both branches restyle a reused row.
        if (items.get(position).isVisible()) {
            ViewStyler.setImageRes(ivStatus, (BaseActivity) context, R.attr.ic_item_visible);
            ViewStyler.setTextStyle(((TextView) convertView.findViewById(R.id.tv_related_title)), (BaseActivity) context, R.attr.text_color_highlight);
        } else {
            ViewStyler.setImageRes(ivStatus, (BaseActivity) context, R.attr.ic_item_hidden);
            ViewStyler.setTextStyle(((TextView) convertView.findViewById(R.id.tv_related_title)), (BaseActivity) context, R.attr.text_color_normal);

        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The tag holds an Integer, unboxed here to the row position.
        int position = (int) v.getTag();
        ColumnVisibility item = items.get(position);
        item.setVisible(!item.isVisible());

        notifyDataSetChanged();
    }

    /**
     * Web and native variants share a title, e.g. QUOTE_RELATED_DEAL_WEB gives quote_related_deal;
     * any id not listed yields 0.
     */
    private int getRelatedTitleRes(PageId key) {

        switch (key) {
            case QUOTE_RELATED_INTRO:
            case QUOTE_RELATED_INTRO_WEB:
                return R.string.quote_related_intro;
            case QUOTE_RELATED_MARKET_DATA:
                return R.string.quote_related_market_data;
            case QUOTE_RELATED_DEAL:
            case QUOTE_RELATED_DEAL_WEB:
                return R.string.quote_related_deal;
            case QUOTE_RELATED_NEWS:
                return R.string.quote_related_news;
            case QUOTE_RELATED_RESEARCH:
                return R.string.quote_related_research;
            case QUOTE_RELATED_WARRANT:
                return R.string.quote_related_warrant;
            case QUOTE_RELATED_FUTURES:
                return R.string.quote_related_futures;
            case QUOTE_RELATED_ETF:
                return R.string.quote_related_etf;
            case QUOTE_RELATED_SHARES:
                return R.string.quote_related_shares;
            case QUOTE_RELATED_ANNOUNCE:
                return R.string.quote_related_announce;
            case QUOTE_RELATED_FINANCIAL_REPORT:
            case QUOTE_RELATED_FINANCIAL_REPORT_WEB:
                return R.string.quote_related_financial_report;
            case QUOTE_RELATED_COMMENT:
                return R.string.quote_related_comment;
            case QUOTE_RELATED_CBBC:
                return R.string.quote_related_cbbc;
            default:
                return 0;
        }
    }

}
