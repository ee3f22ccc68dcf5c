/*
 * Holds the request code constant used by the SDK's UI code.
 */
package com.elbelor.sdk.ui.constants;

public class RequestCodes {

	public static final int REQUEST_CODE = 1001;
}
