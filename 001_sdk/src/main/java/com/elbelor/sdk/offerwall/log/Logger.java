/*
 * Thin wrappers over android.util.Log, one per level, each gated on debugEnabled. Because that
 * flag is a compile-time constant false, every call returns without logging anything.
 */
package com.elbelor.sdk.offerwall.log;

import android.util.Log;

public class Logger {
	
	/**
	 * Setting this to true turns on every level at once; the levels cannot be enabled separately.
	 */
	public static final boolean debugEnabled = false; /* Log Enabled */
	
	public static void logVerbose(String tag, String msg) {
		if(debugEnabled) {
			Log.v(tag, msg);
		}
	}

	public static void logDebug(String tag, String msg) {
		if(debugEnabled) {
			Log.d(tag, msg);
		}
    }
	
	public static void logInfo(String tag, String msg) {
		if(debugEnabled){
			Log.i(tag, msg);
		}
	}
	
	public static void logWarning(String tag, String msg) {
		if(debugEnabled){
			Log.w(tag, msg);
		}
	}
	
	public static void logError(String tag, String msg) {
		if(debugEnabled){
			Log.e(tag, msg);
		}
	}

}
