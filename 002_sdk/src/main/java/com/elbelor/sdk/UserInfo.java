/*
 * Holds a private copy of a string map as a UserInfo. copy returns null for a null map, and it is
 * the only way to build one.
 */
package com.elbelor.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * 유저의 인적사항 정보를 담는 데이터 클래스입니다.
 */

public class UserInfo extends HashMap<String, String> {
	private static final long serialVersionUID = -3002051767863118766L;

	public static UserInfo copy(Map<String, String> map) {
		if (map != null) {
			return new UserInfo(map);
		} else {
			return null;
		}
	}

	private UserInfo(Map<? extends String, ? extends String> map) {
		super(map);
	}
}
