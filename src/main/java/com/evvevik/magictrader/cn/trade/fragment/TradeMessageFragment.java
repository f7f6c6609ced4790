/*
 * Base for trade fragments that turns broker results and order outcomes into dialogs. For BOCI,
 * most paths replace the given text with a localized message or a template, while other brokers
 * show the text as given. showTradeMessage posts its work to the handler, so callers on other
 * threads can use it. showMarketMessage, showNotice and showOrderConfirm build and show their
 * dialogs at once on the calling thread.
 */
package com.evvevik.magictrader.cn.trade.fragment;

import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.OrderAction;
import com.evvevik.magictrader.cn.common.dialog.ErrorDialog;
import com.evvevik.magictrader.cn.common.dialog.MessageDialog;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.trade.dispatch.template.OrderTemplate;
import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.types.ErrorCode.ErrorCategory;
import com.evvevik.magictrader.cn.common.trade.types.OrderStatus;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.trade.field.OrderTextFormatter;

public abstract class TradeMessageFragment extends BaseFragment {

	protected void showMarketMessage(BrokerType brokerType, String msg, Market market) {
		
		// For BOCI the fixed market message is shown and msg is not used.
		switch (brokerType) {
		case BOCI:
			
			ErrorDialog error = new ErrorDialog(getParentActivity(), getString(R.string.trade_market_message));
			error.show();
			
			break;
			
		default:
			ErrorDialog e = new ErrorDialog(getParentActivity(), msg);
			e.show();
			break;
		}	
	}
	
	protected void showNotice(BrokerType brokerType, String msg) {
		
		switch (brokerType) {
		// BOCI always gets the general error text, whatever msg holds.
		case BOCI:
			String errorMsg = getText(R.string.trade_general_error).toString();
			ErrorDialog error = new ErrorDialog(getParentActivity(), errorMsg);
			error.show();
			
			break;
			
		default:
			ErrorDialog e = new ErrorDialog(getParentActivity(), msg);
			e.show();
			break;
		}	
	}

	protected void showResult(final BrokerType brokerType, final String code, final String name) {
		// Only adds the localized title; showTradeMessage decides the dialog from the code.
		String title = getString(R.string.trade_result_title);
		showTradeMessage(brokerType, title, code, name);
	}

	protected void onVisibleChanged(boolean visible) {

	}

	/**
	 * Hides the host activity's loading indicator. Callers post it to the main thread.
	 */
	protected void hideLoading() {
		getParentActivity().hideLoading();
	}

	protected void showTradeMessage(final BrokerType brokerType, final String title, final String code, final String name) {

		handler.post(new Runnable() {
			@Override
			public void run() {
				
				switch (brokerType) {
				case BOCI:
					
					// BOCI branches on the code. The DEFAULT category gives the general error
					// notice and TIMEOUT shows nothing. Any other code gets its template text or,
					// with no template, the general error followed by the code, so code 1001 gives
					// the general text plus (1001).
					if (code.equals(ErrorCategory.DEFAULT.toString())) {
						showNotice(brokerType, "");
						
					} else if (code.equals(ErrorCategory.TIMEOUT.toString())) {
						
					} else {
						String msg = name;
						
						if (OrderTemplate.getInstance().hasTemplate(code)) {
							try {
								msg = OrderTemplate.getInstance().formatTemplate(getParentActivity(), code, AppSettings.getInstance().getLanguage());
								
							} catch (AppException e) {
								// If formatting fails, msg keeps the passed name and the dialog
								// still opens.
								e.printStackTrace();
							}
							
						} else {
							msg = getText(R.string.trade_general_error).toString() + "(" + code + ")";
						}
						
						ErrorDialog error = new ErrorDialog(getParentActivity(), msg);
						error.show();
					}
					break;
					
				default:
					// Non-BOCI brokers show the title and name unchanged.
					MessageDialog msgDialog = new MessageDialog(getParentActivity(), title, name);
					msgDialog.show();
					break;
				}	
			}
		});
	}
	
	protected void showOrderConfirm(BrokerType brokerType, OrderAction orderAction, String id, String status) {
		
		String title = null; 
		String msg = null;
		String btnText = null;
		OrderStatus s = null;
		
		// A status that is null or not an OrderStatus name throws here, and is then shown as
		// passed rather than as localized text.
		try {
			s = OrderStatus.valueOf(status);
		} catch (Exception e) {
			s = null;
		}
		
		if (s != null) 
			status = OrderTextFormatter.getStatusText(getParentActivity(), s);
		
		switch (brokerType) {
		default:
			break;
		}
		
		// Only MODIFY, CANCEL and NEW set a title, and each builds label=value pairs. A NEW order
		// with both id and status gives two pairs joined by a comma. Empty values are left out;
		// with none, msg stays null while the dialog still opens.
		switch(orderAction) {
		case MODIFY:
			title = getString(R.string.order_modify_title);
			if (!EmptyChecks.isEmpty(status)) {
				msg = String.format("%s=%s", getString(R.string.order_status_label), status);
			}
			break;
			
		case CANCEL:
			title = getString(R.string.order_cancel_title);
			if (!EmptyChecks.isEmpty(status)) {
				msg = String.format("%s=%s", getString(R.string.order_status_label), status);
			}
			break;
			
		case NEW:
			title = getString(R.string.order_new_title);
			if (!EmptyChecks.isEmpty(id) && !EmptyChecks.isEmpty(status)) {
				msg = String.format("%s=%s, %s=%s", getString(R.string.order_id_label), id, getString(R.string.order_status_label), status);
				
			} else if (!EmptyChecks.isEmpty(id)) {
				msg = String.format("%s=%s", getString(R.string.order_id_label), id);
				
			} else if (!EmptyChecks.isEmpty(status)) {
				msg = String.format("%s=%s", getString(R.string.order_status_label), status);
			}
			break;
		}
		
		btnText = getString(R.string.dialog_button);
		
		MessageDialog dialog = new MessageDialog(this.getParentActivity(), title, msg, btnText);
		dialog.show();
	}

}
