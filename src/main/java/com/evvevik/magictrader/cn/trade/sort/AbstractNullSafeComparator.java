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
	 * Returns equal when both arguments are non-null or both are null, so callers compare values
	 * after that result only when they are not null.
	 */
	protected int compareNullable(Object left, Object right){		
		if(left!=null && right==null)
			return leftNullOrder;
		else if(left==null && right!=null)
			return rightNullOrder;
		else
			return equal;
	}	
}
