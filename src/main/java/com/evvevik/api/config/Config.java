/*
 * Mutable process-wide settings held in public static fields, so any change is seen by every later
 * reader.
 */
package com.evvevik.api.config;

/**
 * Global client settings
 */
public class Config
{
	public static String host = "";
	
	public static int connectTimeout = 60000;
	
	public static int readTimeout = 60000;
	
	public static boolean debug = false;
}
