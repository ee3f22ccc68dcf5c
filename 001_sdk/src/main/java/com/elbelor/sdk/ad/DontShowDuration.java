/*
 * Maps the dont-show-duration string to a constant; fromValue returns DAY for null or unrecognised
 * values and so never returns null.
 */
package com.elbelor.sdk.ad;

public enum DontShowDuration {
	DAY("day"),
	FOREVER("forever");
	
	private String value;
	private DontShowDuration(String value) {
		this.value = value;
	}
	
	protected String getValue() {
		return value;
	}
	
	public static DontShowDuration fromValue(String value) {
		for(DontShowDuration e : DontShowDuration.values()) {
			if(e.getValue().equals(value)) {
				return e;
			}
		}
		return DAY;
	}
}
