/*
 * Holds the SDK's colours, mostly as ARGB hex strings, and converts such a string into a packed
 * colour int. getColor strips the '#', reads four two-digit hex fields in alpha, red, green, blue
 * order, logs both the text and numeric values, and packs them with Color.argb.
 */
package com.elbelor.sdk.offerwall.innoclick.resource;

import android.graphics.Color;

import com.elbelor.sdk.offerwall.innoclick.logger.Logger;

public class ResColor {

	/**
	 * Already a packed ARGB int, so it is used as is rather than passed through getColor.
	 */
	public static final int COLOR_DIVIDER = 0xFFdcdcdc;

	public static final String COLOR_TRANSPARENT = "#00000000";
	public static final String COLOR_BLACK = "#ff000000";
	public static final String COLOR_WHITE = "#ffffffff";

	public static final String COLOR_TITLE = "#fffedd51";

	public static final String COLOR_POP_TITLE_TEXT = "#ff000000";
	public static final String COLOR_POP_TITLE_BG = "#ffffffff";
	public static final String COLOR_POP_CONTENT_TEXT = "#ffff3f3f";
	public static final String COLOR_POP_CONTENT_HEAD_TEXT = "#ff494949";
	public static final String COLOR_POP_CONTENT_BG = "#fff4f4f4";
	public static final String COLOR_POP_CONFIRM_BTN_TEXT = "#ffffffff";
	public static final String COLOR_POP_CONFIRM_BTN_BG = "#ffee443a";
	public static final String COLOR_POP_CLOSE_BTN_TEXT = "#ff858585";
	public static final String COLOR_POP_CLOSE_BTN_TEXT_BG = "#ffededed";

	public static final String COLOR_LIST_ITEM_TITLE_TEXT = "#ff3b3b3b";
	public static final String COLOR_LIST_ITEM_CONTENT_TEXT = "#ff7c7c7c";
	public static final String COLOR_LIST_ITEM_POINT_TEXT = "#ffff6969";

	public static final String COLOR_CONTACT_HEAD_BACKGROUND = "#ff6f6f6f";
	public static final String COLOR_CONTACT_MENU_TEXT = "#ff3b3b3b";
	public static final String COLOR_CONTACT_CONFIRM_BACKGROUND = "#ffee443a";

	/**
	 * Expects exactly eight hex digits once '#' is removed. For example, "#fffedd51" gives a=ff,
	 * r=fe, g=dd, b=51, so it packs 255, 254, 221, 81. A six-digit RGB code throws
	 * StringIndexOutOfBoundsException at substring(6, 8), and a non-hex pair throws
	 * NumberFormatException.
	 */
	public static int getColor(String code) {
		// replace removes every '#' in the string, not only a leading one.
		code = code.replace("#", "");

		String a = code.substring(0, 2);
		String r = code.substring(2, 4);
		String g = code.substring(4, 6);
		String b = code.substring(6, 8);

		// Each field is two hex digits, so its value is at most 255 and the int cast loses
		// nothing.
		int alpha = (int) Long.parseLong(a, 16);
		int red = (int) Long.parseLong(r, 16);
		int green = (int) Long.parseLong(g, 16);
		int blue = (int) Long.parseLong(b, 16);

		Logger.e("", "a=" + a + ", r=" + r + ", g=" + g + ", b=" + b);
		Logger.e("", "alpha=" + alpha + ", red=" + red + ", green=" + green
				+ ", blue=" + blue);

		return Color.argb(alpha, red, green, blue);
	}
}
