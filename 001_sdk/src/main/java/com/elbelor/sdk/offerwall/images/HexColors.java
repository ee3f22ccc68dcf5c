/*
 * Holds the SDK's colours as "#AARRGGBB" strings, plus one colour already given as an int, and
 * turns a string into an Android colour int. parseColor cuts the eight hex digits into alpha, red,
 * green and blue pairs and joins them with Color.argb.
 */
package com.elbelor.sdk.offerwall.images;

import android.graphics.Color;

import com.elbelor.sdk.offerwall.log.Logger;

public class HexColors {

	public static final String COLOR_WHITE = "#ffffffff";
	public static final String COLOR_RED = "#ffff3f3f";
	public static final String COLOR_YELLOW = "#fffedd51";
	public static final String COLOR_SALMON = "#ffff6969";
	public static final String COLOR_TRANSPARENT = "#00000000";
	public static final String ACCENT_RED = "#ffee443a";
	public static final String ICON_GREY = "#ff6f6f6f";
	
	public static final String HINT_GREY = "#ff7c7c7c";
	/**
	 * Already a packed colour int, so callers such as PointActivity pass it straight to
	 * ColorDrawable without parseColor.
	 */
	public static final int DIVIDER_COLOR = -2302756;
	public static final String BORDER_LIGHT_GREY = "#ffededed";
	public static final String TEXT_BLACK = "#ff000000";
	public static final String TEXT_CHARCOAL = "#ff3b3b3b";
	public static final String TEXT_DARK_GREY = "#ff494949";
	public static final String BACKGROUND_LIGHT_GREY = "#fff4f4f4";
	public static final String BUTTON_WHITE = "#ffffffff";
	public static final String COLOR_CORAL_RED = "#ffee443a";
	public static final String TEXT_GREY = "#ff858585";
	
	public static final String TEXT_DARKER_GREY = "#ff3b3b3b";
	
	public static final String TITLE_WHITE = "#ffffffff";
	public static final String TITLE_BLACK = "#ff000000";
	
	public static int parseColor(final String hex) {
		// Every '#' is removed. The rest must be eight hex digits; fewer throw
		// StringIndexOutOfBoundsException in substring, and non-hex text throws
		// NumberFormatException.
		String hStr = hex.replace("#", "");
		String aStr, rStr, gStr, bStr;
		
		// Fixed two-digit slices. For "#ffee443a" they are "ff", "ee", "44", "3a".
		aStr = hStr.substring(0, 2);
		rStr = hStr.substring(2, 4);
		gStr = hStr.substring(4, 6);
		bStr = hStr.substring(6, 8);
		
		// Each pair is read in base 16, so the example gives a=255, r=238, g=68, b=58.
		int a = (int)(Long.parseLong(aStr, 16));
		int r = (int)Long.parseLong(rStr, 16);
		int g = (int)Long.parseLong(gStr, 16);
		int b = (int)Long.parseLong(bStr, 16);
		
		Logger.logError("", "a=" + aStr + ", r=" + rStr + ", g=" + gStr + ", b=" + bStr);
		Logger.logError("", "alpha=" + a + ", red=" + r + ", green=" + g + ", blue=" + b);
		
		return Color.argb(a, r, g, b);
	}

}
