/*
 * Pairs a result code with its returned Intent in two public, mutable fields.
 */
package com.elbelor.sdk;

import android.content.Intent;

public class ActivityResult {

	public int resultCode;
	public Intent data;

	public ActivityResult(int resultCode, Intent data) {
		this.resultCode = resultCode;
		this.data = data;
	}
	
}
