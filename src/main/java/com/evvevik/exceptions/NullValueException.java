/*
 * Checked exception whose message always reports that a value was null.
 */
package com.evvevik.exceptions;

public class NullValueException extends Exception {
    public NullValueException() {
        super("This value is NULL !");
    }
}
