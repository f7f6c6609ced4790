/*
 * Reports the device as rooted if any of three signals holds: a "su" command can be started,
 * /system/app/Superuser.apk exists, or the build tags contain "test-keys". isRooted checks them in
 * that order and stops at the first that is true.
 */
package com.evvevik.security.util;

import android.os.Build;

import java.io.File;
import java.io.IOException;

public class RootDetector {
	
	private static final boolean hasSuBinary() {
		Process has_root_process = null;
		try {
			ProcessBuilder has_root_proc_builder = new ProcessBuilder("su");
			// A successful start alone counts as root, and the finally block destroys the process
			// so it does not linger; an IOException means "su" could not be started.
			has_root_process = has_root_proc_builder.start();
			return true;
		} catch (IOException ex) {
			return false;
		} finally {
			if (has_root_process != null)
				has_root_process.destroy();
		}
	}
	
	private static final boolean hasSuperuserApk() {
		File check_root_binary = new File("/system/app/Superuser.apk");
		return (check_root_binary.exists());
	}
	
	private static final boolean hasTestKeys() {
		String tags = Build.TAGS;
		if (tags != null && tags.contains("test-keys")) {
			return true;
		}
		return false;
	}
	
	public static final boolean isRooted() {
		return (hasSuBinary() || hasSuperuserApk() || hasTestKeys());
	}
}
