/*
 * Compiles a regex once and tests whole-string matches against it; a partial match returns false.
 */
package com.evvevik.magictrader.cn.common.dao;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class PatternMatcher {
	
	private final Pattern pattern;
	
	public PatternMatcher(String pattern) throws PatternSyntaxException {
		this.pattern = Pattern.compile(pattern);
	}
	
	public boolean matches(String target) {
		return this.pattern.matcher(target).matches();
	}
	
}
