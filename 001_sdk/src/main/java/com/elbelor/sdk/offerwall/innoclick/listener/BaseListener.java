package com.elbelor.sdk.offerwall.innoclick.listener;

// Marker interface without callbacks.
public interface BaseListener {
}
