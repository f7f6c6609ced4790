/*
 * Checked exception whose message ends with the parameter name, such as sid.
 */
package com.evvevik.chart.error;

public class MissingParameterException extends Exception {

	public MissingParameterException(final String paramName) {
		super("Necessary parameter is missed: " + paramName);
	}
}
