package com.evvevik.magictrader.cn.common.exception;

/**
 * Unchecked exception with only the default constructor and no message or cause, so a request may
 * raise it without declaring it.
 */
public class TraderException extends RuntimeException {

}
