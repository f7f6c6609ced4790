package com.evvevik.magictrader.cn.trade.sort;

import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecord;

import java.util.Comparator;

/**
 * Base for OrderRecord comparators. The direction chosen at construction decides where nulls sort.
 */
public abstract class AbstractNullSafeComparator implements Comparator<OrderRecord> {
	
	protected int equal = 0;
	protected int leftNullOrder;
	protected int rightNullOrder;
	protected boolean descending = false;  
	
	public AbstractNullSafeComparator(boolean descending){
	    this.descending=descending;
		if(this.descending){
			leftNullOrder=1; 
			rightNullOrder=-1;
		}else{
			leftNullOrder=-1;
			rightNullOrder=1;
		}
	}
	
	/**
	 * Returns equal only when both arguments are non-null, so callers compare values only after
	 * that result.
	 */
	protected int compareNullable(Object left, Object right){		
		if(left!=null && right==null)
			return leftNullOrder;
		else if(left==null)
			return rightNullOrder;
		else
			return equal;
	}	
}
