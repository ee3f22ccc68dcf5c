/*
 * Stand-in for Google Play services (com.google.android.gms.common.ConnectionResult), which can't
 * be had here: only the status codes the SDK compares against.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
