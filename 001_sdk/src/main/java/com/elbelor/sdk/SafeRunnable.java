/*
 * Runs the subclass task and sends any Exception it throws to ErrorReporter instead of propagating
 * it.
 */
package com.elbelor.sdk;

public abstract class SafeRunnable implements Runnable {
	protected abstract void runInternal();
	
	@Override
	public void run() {
		try {
			runInternal();
		} catch (Exception e) {
			ErrorReporter.report(e);			
		}
	}
}
