/*
 * Holds fixed UI labels in Korean and in a default English form, and returns the Korean one only
 * when the context's configured locale language is Korean.
 */
package com.elbelor.sdk;

import android.content.Context;

import java.util.Locale;

public enum LocaleMap {
    OPEN("열기", "Open"),
    CLOSE("닫기", "Close"),
    REPLAY("다시 보기", "Replay"),
    LEARN_MORE("더 알아보기", "Learn More"),
    GET_APP("지금 설치", "Install Now"),
    /**
     * The %s placeholder is left for the caller to fill with String.format.
     */
    SKIP_AFTER("%s초 후 건너뛰기", "Skip After %ss"),
    SKIP("건너뛰기", "Skip");

    private final String korean;
    private final String defaultMessage;

    LocaleMap(String korean, String defaultMessage) {
        this.korean = korean;
        this.defaultMessage = defaultMessage;
    }

    public String getLocalizedMessage(Context context) {
        if (isKorean(context)) {
            return korean;
        }
        return defaultMessage;
    }

    /**
     * Any failure while reading the configuration gives false, so the default labels are used.
     */
    private boolean isKorean(Context context) {
        try {
            Locale locale = context.getResources().getConfiguration().locale;
            if (locale != null && locale.getLanguage() != null) {
                if (Locale.KOREAN.getLanguage().equalsIgnoreCase(locale.getLanguage())) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
