package com.elbelor.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Class that represents user information. It is a subclass of {@link HashMap}.
 */
public class UserInfo extends HashMap {
	private static final long serialVersionUID = -3002051767863118766L;

	/**
	 * Create instance of {@link UserInfo}.
	 * 
	 * @param sourceMap
	 * @return a copy of {@code sourceMap}, or null if it is null
	 */
	public static UserInfo copy(Map sourceMap) {
		// A null source gives null, not an empty UserInfo; HashMap copies the entries shallowly.
		if (sourceMap != null) {
			return new UserInfo(sourceMap);
		} else {
			return null;
		}
	}
	/**
	 * Create instance of {@link UserInfo}.
	 * @param initialCapacity
	 * @param loadFactor
	 */
	private UserInfo(int initialCapacity, float loadFactor) {
		super(initialCapacity, loadFactor);
	}

	/**
	 * Create instance of {@link UserInfo}.
	 * @param initialCapacity
	 */
	private UserInfo(int initialCapacity) {
		super(initialCapacity);
	}

	/**
	 * Create instance of {@link UserInfo}.
	 */
	private UserInfo() {
		super();
	}

	/**
	 * Create instance of {@link UserInfo}.
	 * @param sourceMap
	 */
	private UserInfo(Map sourceMap) {
		super(sourceMap);
	}
	
	/**
	 * Get birth year as string
	 * @return Returns birth year only if that value is previously set on {@link UserInfo} with key {@code "birth"}. The format is "YYYYMMDD".
	 */
	public String getBirthYear() {
		// "birth" must hold a String or the cast throws; "19900512" gives "1990", and any value of
		// four or more chars qualifies.
		if (get("birth") != null && ((String)get("birth")).length() >= 4) {
			return ((String)get("birth")).substring(0, 4);
		} else {
			return null;
		}
	}

	/**
	 * Get birth month and date as string
	 * @return Returns birth month and date only if that value is previously set on {@link UserInfo} with key {@code "birth"}. The format is "YYYYMMDD".
	 */
	public String getBirthMonthDay() {
		// Only an exact 8-char value works: "19900512" gives "0512", while "199005" gives null
		// even though getBirthYear returns "1990".
		if (get("birth") != null && ((String)get("birth")).length() == 8) {
			return ((String)get("birth")).substring(4);
		} else {
			return null;
		}
	}
}
