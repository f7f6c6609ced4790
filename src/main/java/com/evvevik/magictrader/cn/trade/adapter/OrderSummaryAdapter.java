/*
 * Supplies the row view for an order-summary list whose records and context come from
 * ExecutedTradeSortAdapter. createRowView inflates orderSummaryRow only when no view is recycled,
 * then fills four text fields from the record at the given row.
 */
package com.evvevik.magictrader.cn.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evvevik.cwsi.cn.mtrader.activity.R;

public class OrderSummaryAdapter extends ExecutedTradeSortAdapter {

	public OrderSummaryAdapter(Context context) {
		super(context);
	}
	
	@Override
	protected View createRowView(View convertView, int row) {
		
		// A recycled row already has the layout, so only its texts are reset below; the filled
		// quantity is written to both the main text view and the sub text view.
		if (convertView == null) {
			
			LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = li.inflate(R.layout.orderSummaryRow, null);
		}
		
			((TextView) convertView.findViewById(R.id.summaryFilledQtyText)).setText(records.get(row).getFilledQty());
			((TextView) convertView.findViewById(R.id.summaryFilledQtySubText)).setText(records.get(row).getFilledQty());
			((TextView) convertView.findViewById(R.id.summaryAvgPriceText)).setText(records.get(row).getAvgPrice());
			((TextView) convertView.findViewById(R.id.summaryMarketText)).setText(records.get(row).getMarketCode());
		
		return convertView;
	}
	
}
