/*
 * Holds the SDK's user-facing texts as arrays indexed by language and picks one entry for a
 * language code. Each array has at least five slots, and many slots past the first are empty
 * strings. getLocalizedString maps a code to an index and reads that slot. Callers pass the
 * language from the user settings, or the device default when those are not available.
 */
package com.elbelor.sdk.offerwall.images;

public class LocalizedStrings {

	public static final String[] JOIN_EVENT_LABEL = new String[] { "이벤트 참여하기", "", "", "", "" };
	public static final String[] CLOSE_LABEL = new String[] { "닫기", "close", "", "", "", "" };
	public static final String[] EVENT_LABEL = new String[] { "이벤트", "event", "", "", "", "" };
	public static final String[] AD_DESCRIPTION_LABEL = new String[] { "[광고설명]", "", "", "", "" };
	public static final String[] OTHER_LABEL = new String[] { "기타", "", "", "", "" };
	public static final String[] CONFIRM_INQUIRY_MSG = new String[] { "• 문의전 확인해주세요!", "", "", "", "" };
	public static final String[] FAQ_QUESTION_ONE = new String[] { "1. 다른 매체를 통해 참여한 광고가 아닌가요?", "", "", "", "" };
	public static final String[] FAQ_QUESTION_TWO = new String[] { "2. 해당 미션을 모두 완료 하셨나요?", "", "", "", "" };
	public static final String[] FAQ_QUESTION_THREE = new String[] { "3. 참여 가능 대상이 맞는지 확인하셨나요?", "", "", "", "" };
	/**
	 * ContactSubmitClickListener treats a spinner whose text equals this entry as not chosen, so
	 * this text must match what the spinners show before a choice.
	 */
	public static final String[] CHOICE_LABEL = new String[] { "선택", "choise", "", "", "" };
	public static final String[] INQUIRY_TYPE_LABEL = new String[] { "문의타입", "Type", "", "", "" };
	public static final String[] INQUIRY_AD_LABEL = new String[] { "문의광고", "Ad name", "", "", "" };
	public static final String[] NAME_LABEL = new String[] { "이름", "Name", "", "", "" };
	public static final String[] MAIL_LABEL = new String[] { "이메일", "Mail", "", "", "" };
	public static final String[] MAIL_FORMAT_MSG = new String[] { "이메일 양식 입력", "", "", "", "" };
	public static final String[] PHONE_LABEL = new String[] { "휴대폰번호", "", "", "", "" };
	public static final String[] PHONE_FORMAT_MSG = new String[] { "'-' 제외하고 입력", "", "", "", "" };
	public static final String[] CONTENT_LABEL = new String[] { "문의내용", "", "", "", "" };
	public static final String[] SUBMIT_LABEL = new String[] { "문의하기", "", "", "", "" };
	public static final String[] INSTALL_CHECK_LABEL = new String[] { "설치확인", "", "", "", "" };
	public static final String[] AD_REWARD_LABEL = new String[] { "광고/제휴", "", "", "", "" };
	public static final String[] POINT_PAYOUT_LABEL = new String[] { "포인트지급", "", "", "", "" };
	public static final String[] SYSTEM_LABEL = new String[] { "시스템", "", "", "", "" };
	/**
	 * PointActivity shows this one before any user settings exist, so it is looked up with the
	 * device's default language.
	 */
	public static final String[] USER_INFO_READ_ERROR = new String[] { "사용자 정보를 읽어오는데 실패했습니다.", "", "", "", "" };
	public static final String[] INFO_READ_ERROR =  new String[] { "정보를 읽어오는데 실패했습니다.", "", "", "", "" };
	public static final String[] INFO_READ_ERROR_RETRY =  new String[] { "정보를 읽어오는데 실패했습니다.\n잠시후 다시 시도해 주세요.", "", "", "", "" };
	public static final String[] SELECT_INQUIRY_TYPE_MSG = new String[] { "문의타입을 선택하세요.", "", "", "", "" };
	public static final String[] SELECT_AD_MSG = new String[] { "문의광고를 선택하세요.", "", "", "", "" };
	public static final String[] ENTER_NAME_MSG = new String[] { "이름을 입력하세요.", "", "", "", "" };
	public static final String[] ENTER_MAIL_MSG = new String[] { "이메일을 입력하세요.", "", "", "", "" };
	public static final String[] ENTER_PHONE_MSG = new String[] { "전화번호를 입력하세요.", "", "", "", "" };
	public static final String[] ENTER_CONTENT_MSG = new String[] { "문의내용을 입력하세요.", "", "", "", "" };
	public static final String[] INQUIRY_REGISTERED_MSG = new String[] { "문의가 등록되었습니다.", "", "", "", "" };
	public static final String[] POINT_ACCUMULATED_MSG = new String[] { "적립되었습니다.", "", "", "", "" };
	public static final String[] INSTALL_NOT_CONFIRMED_MSG = new String[] { "설치가 확인되지 않습니다.", "", "", "", "" };
	public static final String[] AD_NAME_LABEL = new String[] { "광고명", "", "", "", "" };
	public static final String[] HISTORY_LABEL = new String[] { "내역", "", "", "", "" };
	/**
	 * Shown by PointActivity.refreshList when the loaded point list has zero entries.
	 */
	public static final String[] NO_HISTORY_MSG = new String[] { "최근 7일간 적립내역이 없습니다.", "", "", "", "" };
	public static final String[] POINT_INQUIRY_LABEL = new String[] { "적립문의 및 적립내역 확인", "", "", "", "" };

	// Index 0 is Korean, 1 English, 2 Chinese; a missing entry falls back to index 1.
	public static String getLocalizedString(String[] strings, String lang) {
		// lang must not be null, because equals is called on it. The match is exact and
		// case-sensitive, so "KO" or "ko-KR" goes to index 1.
		int index = 0;
		
		if (lang.equals("ko")) {
			index = 0;
		} else if (lang.equals("zh")) {
			index = 2;
		} else {
			index = 1;
		}
		
		// Every array shown has five or more entries, so indexes 0 to 2 are always in range and
		// the fallback is not reached for them. For example, "zh" reads strings[2], and "fr" reads
		// strings[1].
		if (index < strings.length) {
			return strings[index];
		} else {
			return strings[1];
		}
	}
}
