/*
 * Stores UI and error strings as per-language arrays and picks one entry by language code. Each
 * array is indexed by level: index 0 holds the Korean text, index 2 is used for zh, and index 1 is
 * used for every other code. The network loaders call localize with the user's locale code to
 * build error messages and the OTHER label.
 */
package com.elbelor.sdk.offerwall.innoclick.resource;

public class LocalizedText {

	/**
	 * The arrays have either five or six entries, and localize only ever reads indexes 0 to 2.
	 */
	public static final String[] JOIN_EVENT = new String[] { "이벤트 참여하기", "", "", "", "" };
	public static final String[] CLOSE = new String[] { "닫기", "close", "", "", "", "" };
	public static final String[] EVENT = new String[] { "이벤트", "event", "", "", "", "" };
	public static final String[] AD_DESCRIPTION = new String[] { "[광고설명]", "", "", "", "" };
	/**
	 * ContactSearchLoader uses this as the title of the final entry in its list.
	 */
	public static final String[] OTHER = new String[] { "기타", "", "", "", "" };
	public static final String[] CHECK_BEFORE_INQUIRY = new String[] { "• 문의전 확인해주세요!", "", "", "", "" };
	public static final String[] CHECK_OTHER_MEDIA = new String[] { "1. 다른 매체를 통해 참여한 광고가 아닌가요?", "", "", "", "" };
	public static final String[] CHECK_MISSION_COMPLETE = new String[] { "2. 해당 미션을 모두 완료 하셨나요?", "", "", "", "" };
	public static final String[] CHECK_ELIGIBILITY = new String[] { "3. 참여 가능 대상이 맞는지 확인하셨나요?", "", "", "", "" };
	public static final String[] SELECT = new String[] { "선택", "choise", "", "", "" };
	public static final String[] INQUIRY_TYPE = new String[] { "문의타입", "Type", "", "", "" };
	public static final String[] INQUIRY_AD = new String[] { "문의광고", "Ad name", "", "", "" };
	public static final String[] NAME = new String[] { "이름", "Name", "", "", "" };
	public static final String[] EMAIL = new String[] { "이메일", "Mail", "", "", "" };
	public static final String[] EMAIL_HINT = new String[] { "이메일 양식 입력", "", "", "", "" };
	public static final String[] PHONE_NUMBER = new String[] { "휴대폰번호", "", "", "", "" };
	public static final String[] PHONE_HINT = new String[] { "'-' 제외하고 입력", "", "", "", "" };
	public static final String[] INQUIRY_CONTENT = new String[] { "문의내용", "", "", "", "" };
	public static final String[] SUBMIT_INQUIRY = new String[] { "문의하기", "", "", "", "" };
	public static final String[] INSTALL_CHECK = new String[] { "설치확인", "", "", "", "" };
	public static final String[] ADS_PARTNERSHIP = new String[] { "광고/제휴", "", "", "", "" };
	public static final String[] POINT_PAYMENT = new String[] { "포인트지급", "", "", "", "" };
	public static final String[] SYSTEM = new String[] { "시스템", "", "", "", "" };
	public static final String[] ERROR_USER_INFO = new String[] { "사용자 정보를 읽어오는데 실패했습니다.", "", "", "", "" };
	/**
	 * Both loaders send this message when parsing fails.
	 */
	public static final String[] ERROR_LOAD_INFO = new String[] { "정보를 읽어오는데 실패했습니다.", "", "", "", "" };
	public static final String[] ERROR_LOAD_INFO_RETRY = new String[] { "정보를 읽어오는데 실패했습니다.\n잠시후 다시 시도해 주세요.", "", "", "", "" };
	public static final String[] SELECT_INQUIRY_TYPE = new String[] { "문의타입을 선택하세요.", "", "", "", "" };
	public static final String[] SELECT_INQUIRY_AD = new String[] { "문의광고를 선택하세요.", "", "", "", "" };
	public static final String[] ENTER_NAME = new String[] { "이름을 입력하세요.", "", "", "", "" };
	public static final String[] ENTER_EMAIL = new String[] { "이메일을 입력하세요.", "", "", "", "" };
	public static final String[] ENTER_PHONE = new String[] { "전화번호를 입력하세요.", "", "", "", "" };
	public static final String[] ENTER_INQUIRY_CONTENT = new String[] { "문의내용을 입력하세요.", "", "", "", "" };
	public static final String[] INQUIRY_REGISTERED = new String[] { "문의가 등록되었습니다.", "", "", "", "" };
	public static final String[] POINTS_EARNED = new String[] { "적립되었습니다.", "", "", "", "" };
	public static final String[] INSTALL_NOT_CONFIRMED = new String[] { "설치가 확인되지 않습니다.", "", "", "", "" };
	public static final String[] AD_NAME = new String[] { "광고명", "", "", "", "" };
	public static final String[] HISTORY = new String[] { "내역", "", "", "", "" };
	public static final String[] NO_RECENT_EARNINGS = new String[] { "최근 7일간 적립내역이 없습니다.", "", "", "", "" };
	public static final String[] EARNINGS_INQUIRY_AND_HISTORY = new String[] { "적립문의 및 적립내역 확인", "", "", "", "" };

	/**
	 * Maps the code to a level and then returns that index. For example, localize(CLOSE, "en")
	 * gives level 1 and returns "close", and localize(NAME, "ko") returns index 0. The match is
	 * exact and case-sensitive, so "KO" or "ko-KR" fall to level 1, and a null code throws
	 * NullPointerException.
	 */
	public static String localize(String[] localizedText, String languageCode) {

		int level = 1; // 영어

		if (languageCode.equals("ko")) {
			level = 0;
		} else if (languageCode.equals("zh")) {
			level = 2;
		}

		// 해당 언어 항목이 없으면 영어로 리턴.
		if (level >= localizedText.length) {
			// Reached only when an array has fewer entries than level + 1. Every array here has at
			// least five entries, so for levels 0 to 2 this branch never runs.
			return localizedText[1];
		} else {
			return localizedText[level];
		}
	}
}
