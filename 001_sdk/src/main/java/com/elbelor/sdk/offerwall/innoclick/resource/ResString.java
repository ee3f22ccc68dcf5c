/*
 * Holds the offerwall's user-facing texts as arrays indexed by language and picks one entry by a
 * language code. Every array has five slots. getString returns slot 0 for "ko", slot 2 for "zh"
 * and slot 1 for any other code. Slots 3 and 4 are never selected. Empty strings are returned as
 * they stand with no fallback, so getString(close, "en") yields "close" while getString(close,
 * "zh") yields "".
 */
package com.elbelor.sdk.offerwall.innoclick.resource;

public class ResString {

	/**
	 * Slot 0 is Korean and slot 1 is the default for non-Korean codes; an empty slot 1 means those
	 * codes get an empty string.
	 */
	public static final String[] join_event = { "이벤트 참여하기", "", "", "", "" };
	public static final String[] close = { "닫기", "close", "", "", "" };

	public static final String[] event = { "이벤트", "event", "", "", "" };

	public static final String[] ad_content_title = { "[광고설명]", "", "", "",
			"" };
	public static final String[] etc = { "기타", "", "", "", "" };

	// 문의
	public static final String[] contact_haed1 = { "\u2022 문의전 확인해주세요!", "", "",
			"", "" };
	public static final String[] contact_haed2 = {
			"1. 다른 매체를 통해 참여한 광고가 아닌가요?", "", "", "", "" };
	public static final String[] contact_haed3 = { "2. 해당 미션을 모두 완료 하셨나요?",
			"", "", "", "" };
	public static final String[] contact_haed4 = { "3. 참여 가능 대상이 맞는지 확인하셨나요?",
			"", "", "", "" };

	public static final String[] choice = { "선택", "choise", "", "", "" };

	// 문의
	public static final String[] contact_menu_type = { "문의타입", "Type", "", "", "" };
	public static final String[] contact_menu_ad = { "문의광고", "Ad name", "", "", "" };
	public static final String[] contact_menu_name = { "이름", "Name", "", "", "" };
	public static final String[] contact_menu_email = { "이메일", "Mail", "", "", "" };
	public static final String[] contact_menu_email_hint = { "이메일 양식 입력", "", "",
			"", "" };
	public static final String[] contact_menu_phone = { "휴대폰번호", "", "", "", "" };
	public static final String[] contact_menu_phone_hint = { "'-' 제외하고 입력", "", "",
			"", "" };
	public static final String[] contact_menu_question = { "문의내용", "", "", "", "" };
	public static final String[] contact_confirm = { "문의하기", "", "", "", "" };

	public static final String[] ad_list_saving_confirm = { "적립확인", "", "", "", "" };
	public static final String[] contact_type_ad = { "광고/제휴", "", "", "", "" };
	public static final String[] contact_type_point = { "포인트지급", "", "", "", "" };
	public static final String[] contact_type_system = { "시스템", "", "", "", "" };

	public static final String[] user_info_fail = { "사용자 정보를 읽어오는데 실패했습니다.", "", "",
			"", "" };
	public static final String[] info_fail = { "정보를 읽어오는데 실패했습니다.", "", "", "", "" };
	public static final String[] network_error = {
			"정보를 읽어오는데 실패했습니다.\n잠시후 다시 시도해 주세요.", "", "", "", "" };
	public static final String[] please_select_cs_type = { "문의타입을 선택하세요.", "", "",
			"", "" };
	public static final String[] please_select_cs_ad = { "문의광고를 선택하세요.", "", "",
			"", "" };
	public static final String[] please_enter_your_name = { "이름을 입력하세요.", "", "", "",
			"" };
	public static final String[] please_enter_your_mail = { "이메일을 입력하세요.", "", "",
			"", "" };
	public static final String[] please_enter_your_phonenumber = {
			"전화번호를 입력하세요.", "", "", "", "" };
	public static final String[] please_enter_cs_context = { "문의내용을 입력하세요.", "", "",
			"", "" };
	public static final String[] cs_request_success = { "문의가 등록되었습니다.", "", "", "",
			"" };
	public static final String[] point_saving_ok = { "적립되었습니다.", "", "", "", "" };
	public static final String[] package_not_found = { "적립이 확인되지 않습니다.", "", "", "",
			"" };
	public static final String[] point_title_detail = { "광고명", "", "", "", "" };
	public static final String[] point_title_point = { "내역", "", "", "", "" };
	public static final String[] point_list_nothing = { "최근 7일간 적립내역이 없습니다.",
			"", "", "", "" };
	public static final String[] goto_contact = { "적립문의 및 내역 확인", "", "", "", "" };
	public static final String[] contain_permission_check = { "권한을 확인중입니다.", "", "", "",
			"" };

	
	/**
	 * A single string with embedded line breaks that lists each identifier named in the agreement
	 * prompt; only slot 0 has text.
	 */
	public static final String[] offerwall_terms_header = {
			"이노클릭 광고적립을 위해서는 사용자와 기기 식별을 위해 아래의 개인정보를 요구하고 있습니다.\n동의를 하시면 기기의 Android 버전에 따라 안내 팝업이 나타날 수 있으며, 동의를 하셔야 이용이 가능합니다.\n\n- Device ID(전화 걸기 및 관리)\n- 동기화된 Account ID(주소록 액세스)\n- WiFi Mac Address(네트워크 State)\n- Google 광고 ID\n- Android ID\n\n동의하시겠습니까?",
			"", "", "", "" };
	public static final String[] reject = { "거부", "", "", "", "" };
	public static final String[] agree = { "동의", "", "", "", "" };

	// Alert
	public static final String[] alert_permission_fail = {
			"광고 리스트를 얻어올 정보가 정확하지 못하거나 정보가 없어 종료합니다.\n\n'설정 -> 애플리케이션 -> 해당 애플리케이션 -> 권한'에서 설정을 확인하시고, 다시 시도해 주세요.",
			"", "", "", "" };
	public static final String[] alert_google_ad_id_not_found = { "Goole 광고 ID를 얻을 수 없어 종료합니다.",
			"", "", "", "" };
	public static final String[] alert_android_id_not_found = { "Android ID를 얻을 수 없어 종료합니다.",
			"", "", "", "" };
	public static final String[] alert_mac_address_not_found = { "Mac Address를 얻을 수 없어 종료합니다.",
			"", "", "", "" };
	/**
	 * Head and rear are separate entries; the rear begins with two line breaks so it reads
	 * correctly when placed after other text.
	 */
	public static final String[] alert_not_available_ad_list_head = {
			"광고 리스트를 얻어올 정보가 정확하지 못하거나 정보가 없어 리스트를 구성할 수 없습니다.", "", "", "",
			"" };
	public static final String[] alert_not_available_ad_list_rear = {
			"\n\n'설정 -> 애플리케이션 -> 해당 애플리케이션 -> 권한'에서 설정을 확인하시고, 다시 시도해 주세요.",
			"", "", "", "" };

	public static final String[] contact_us = { "광고 / 제휴문의", "", "", "", "" };

	/**
	 * code must not be null, because code.equals would throw NullPointerException. Matching is
	 * exact and case-sensitive, so "KO" or "ko_KR" both fall to slot 1.
	 */
	public static String getString(String[] res, String code) {
		int idx = 0;

		if (code.equals("ko")) {
			idx = 0;
		} else if (code.equals("zh")) {
			idx = 2;
		} else {
			idx = 1;
		}

		// Triggers only when res holds fewer entries than the chosen index; every array declared
		// here has five, so for them this branch never runs.
		if (idx >= res.length) {
			return res[1];
		}

		return res[idx];
	}
}
