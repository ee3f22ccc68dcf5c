/*
 * Keeps ARGB color codes as "#aarrggbb" strings and converts them to Android color ints with
 * parseColor.
 */
package com.elbelor.sdk.offerwall.innoclick.resource;

import android.graphics.Color;

import com.elbelor.sdk.offerwall.innoclick.logger.Logger;

public class ThemeColors {
    /**
     * Already an ARGB int, so it needs no parseColor call.
     */
    public static final int DEFAULT_COLOR = 0xFFDCDCDC;

    public static final String TRANSPARENT = "#00000000";
    public static final String BLACK = "#ff000000";
    public static final String WHITE = "#ffffffff";
    public static final String YELLOW = "#fffedd51";

    /**
     * Several names share a value, for example BLACK and BLACK_ALT, or RED and RED_2. Each is a
     * separate constant, so editing one leaves the other unchanged.
     */
    public static final String BLACK_ALT = "#ff000000";
    public static final String WHITE_ALT = "#ffffffff";
    public static final String RED_LIGHT = "#ffff3f3f";

    /**
     * 불투명 컬러
     */
    public static final String DARK_GRAY = "#ff494949";
    public static final String LIGHT_GRAY = "#fff4f4f4";
    public static final String WHITE_ALT_2 = "#ffffffff";

    public static final String RED = "#ffee443a";

    public static final String GRAY = "#ff858585";

    public static final String LIGHT_GRAY_2 = "#ffededed";

    public static final String DARK_GRAY_2 = "#ff3b3b3b";

    /**
     * 회색 컬러
     */
    public static final String GRAY_2 = "#ff7c7c7c";


    public static final String RED_LIGHT_2 = "#ffff6969";
    public static final String GRAY_3 = "#ff6f6f6f";
    public static final String DARK_GRAY_3 = "#ff3b3b3b";
    public static final String RED_2 = "#ffee443a";

    public static int parseColor(String code) {

        // Removes every '#', not just a leading one.
        code = code.replace("#", "");

        // Needs at least eight hex digits in alpha, red, green, blue order. A six-digit "#rrggbb"
        // throws StringIndexOutOfBoundsException, and any digits past the eighth are ignored.
        String a = code.substring(0, 2);
        String r = code.substring(2, 4);
        String g = code.substring(4, 6);
        String b = code.substring(6, 8);

        long long_a = Long.parseLong(a, 16);
        long long_r = Long.parseLong(r, 16);
        long long_g = Long.parseLong(g, 16);
        long long_b = Long.parseLong(b, 16);

        Logger.error("", "a=" + a + ", r=" + r + ", g=" + g + ", b=" + b);
        Logger.error("", "alpha=" + (int) long_a + ", red=" + (int) long_r + ", green=" + (int) long_g + ", blue=" + (int) long_b);

        // For YELLOW, "fffedd51" splits into ff, fe, dd and 51 and becomes argb(255, 254, 221,
        // 81).
        return Color.argb((int) long_a, (int) long_r, (int) long_g, (int) long_b);
    }
}
