/*
 * Same day and forever mapping as DontShowDuration; fromValue falls back to DAY for null or
 * unknown strings.
 */
package com.elbelor.sdk.ad;

public enum DurationType {

	DAY("day"),
	FOREVER("forever");
	
	private String value;
	private DurationType(String value) {
		this.value = value;
	}
	
	protected String getValue() {
		return value;
	}
	
	public static DurationType fromValue(String value) {
		for(DurationType e : DurationType.values()) {
			if(e.getValue().equals(value)) {
				return e;
			}
		}
		return DAY;
	}
}
