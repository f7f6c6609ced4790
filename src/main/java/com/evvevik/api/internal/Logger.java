/*
 * Appends one line per call to a shared PrintWriter while the enabled flag is set. Each line holds
 * a timestamp, the origin tag, the message and the caller's class and line number, with a bar
 * after the first two parts. Any exception while writing clears the flag, so every later call on
 * that instance returns without writing.
 */
package com.evvevik.api.internal;

import android.os.Environment;

import java.io.File;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Writes timestamped log lines while logging is enabled
 */
public class Logger
{
	private static final Logger instance;
	
	/**
	 * Built once, during class initialization, from the device's external storage path.
	 */
	private static final String logDirectory = Environment.getExternalStorageDirectory().getPath() + "/MH_LOG/";
	
	private AtomicBoolean enabled;
	private File logFile;
	private PrintWriter writer;
	
	static
	{
		instance = new Logger();
	}
	
	public Logger()
	{
		this.enabled = new AtomicBoolean(false);
		this.logFile = null;
		this.writer = null;
	}
	
	public static final Logger getInstance()
	{
		return instance;
	}
	
	public void log(final String origin, final String msg)
	{
		if(this.enabled.get())
		{
			try
			{
				// A new formatter is made for each call because SimpleDateFormat keeps mutable
				// state and is not meant to be shared across threads. Locale.US keeps the digits
				// and separators the same whatever the device locale is.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
				
				writer.print(formatter.format(Calendar.getInstance().getTime()) + "|" + " ");
				writer.print(origin + "|" + " ");
				writer.print(msg);
				// Frame index 3 of the current thread's stack is read twice, once for the class
				// name and once for the line number. If the stack is shorter, the resulting
				// exception lands in the catch below.
				writer.println("(" + Thread.currentThread().getStackTrace()[3].getClassName() + ":" + Thread.currentThread().getStackTrace()[3].getLineNumber() + ")");
				
				// Flushing after each line pushes the line through the writer at once, so it is
				// not left buffered if the process ends right after.
				writer.flush();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// stop logging after the first failure
				this.enabled.compareAndSet(true, false);
			}
		}
	}
}
