/*
 * Hands out one lazily built exception object per kind (session, parse and data errors), which
 * Session and the model getters throw whenever a required value is null. The registry itself is
 * created on the first getInstance call. Each exception getter is synchronized, so concurrent
 * first calls on the same registry build only one exception of that kind.
 */
package com.evvevik.api.internal;

import com.evvevik.exceptions.GenericTradingException;
import com.evvevik.exceptions.NullValueException;
import com.evvevik.exceptions.SessionNotFoundException;

import org.xml.sax.SAXException;

/**
 * Hands out shared exception instances, each created on first use
 */
public class ErrorRegistry
{
	private static ErrorRegistry instance;
	private GenericTradingException serverError;
	private SessionNotFoundException clientError;
	private SAXException parseError;
	private NullValueException dataError;
	
	public ErrorRegistry()
	{
		this.serverError = null;
		this.clientError = null;
		this.parseError = null;
		this.dataError = null;
	}
	
	public static ErrorRegistry getInstance()
	{
		if(instance == null)
		{
			instance = new ErrorRegistry();
		}
		
		return instance;
	}
	
	/**
	 * The same object is returned and thrown on every call, so its stack trace records where it
	 * was first constructed, not where it was later thrown.
	 */
	public synchronized SessionNotFoundException getClientError()
	{
		if(this.clientError == null)
		{
			this.clientError = new SessionNotFoundException();
		}
		
		return this.clientError;
	}
	
	public synchronized SAXException getParseError()
	{
		if(this.parseError == null)
		{
			this.parseError = new SAXException();
		}
		
		return this.parseError;
	}
	
	public synchronized NullValueException getDataError()
	{
		if(this.dataError == null)
		{
			this.dataError = new NullValueException();
		}
		
		return this.dataError;
	}
}
