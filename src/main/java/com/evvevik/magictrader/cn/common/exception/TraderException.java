package com.evvevik.magictrader.cn.common.exception;

/**
 * Checked exception with only the default constructor and no message or cause. AppException is
 * one, so catching this also catches it.
 */
public class TraderException extends Exception {

}
