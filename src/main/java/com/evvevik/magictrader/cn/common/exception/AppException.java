/*
 * Subtype of TraderException with no members, catchable by its own type.
 */
package com.evvevik.magictrader.cn.common.exception;

public class AppException extends TraderException {

}
