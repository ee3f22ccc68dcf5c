package com.elbelor.sdk;

import java.util.ArrayList;

/**
 * Each callback gets the ElbeLor instance; WithParam variants carry their params as one
 * String, and notifyPurchases gets a raw ArrayList.
 */
public interface ElbeLorEventListener {

	public void notifyAdEvent(ElbeLor instance, String event_tag);
	
	public void notifyAdEventWithParam(ElbeLor instance, String event_tag, String params);
	
	public void notifyOfferwallEvent(ElbeLor instance, String event_tag);
	
	public void notifyOfferwallEventWithParam(ElbeLor instance, String event_tag, String params);
	
	public void notifyPushEvent(ElbeLor instance, String event_tag);
	
	public void notifyPushEventWithParam(ElbeLor instance, String event_tag, String params);
	
	public void notifyPurchase(ElbeLor instance, String event_tag, VPPurchase purchase);
	
	public void notifyPurchases(ElbeLor instance, String event_tag, ArrayList purchases);
	
	@Deprecated
	public void notifyDeprecatedEvent(ElbeLor instance, String event_tag);
}
