/*
 * Enum of UI labels, each with a Korean and an English text; getLabel returns Korean only when the
 * context's locale language is "ko", ignoring case.
 */
package com.elbelor.sdk;

import android.content.Context;

import java.util.Locale;

public enum LocalizedLabel {
    OPEN("열기", "Open"),
    CLOSE("닫기", "Close");

    private final String korean;
    private final String english;

    LocalizedLabel(String ko, String en) {
        this.korean = ko;
        this.english = en;
    }

    public String getLabel(Context context) {
        return isKorean(context) ? korean : english;
    }

    private boolean isKorean(Context context) {
        try {
            Locale lang = context.getResources().getConfiguration().locale;
            if (lang == null || lang.getLanguage() == null) {
                return false;
            }

            return "ko".equalsIgnoreCase(lang.getLanguage());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
