/*
 * Orders Integers from largest to smallest. For example, compare(3, 5) returns 1, so 5 sorts
 * first. Arguments that are not Integer throw ClassCastException.
 */
package com.evvevik.market.codec;

import java.io.Serializable;
import java.util.Comparator;

public class IntegerDescendingComparator implements Serializable, Comparator{

    @Override
    public int compare(Object o1, Object o2) {
	return compareDescending((Integer) o1, (Integer) o2);
    }
    
    public int compareDescending(Integer o1, Integer o2) {
	if(o1.compareTo(o2) > 0){
	    return -1;
	}else if(o1.compareTo(o2) < 0){
	    return 1;
	}else{
	    return 0;
	}
    }


}
