/*
 * Bit-flag constants for a video player layout, packed into one int with a separate four-bit field
 * for each aspect (title, progress, landing details, landing orientation and fullscreen), each
 * with its own mask and default.
 */
package com.elbelor.sdk;

public final class VideoPlayerLayout {
    public static final int TITLE_LEFT = 1 << 0;
    public static final int TITLE_RIGHT = 1 << 1;
    /**
     * Center is both the left and right bits, so it equals 3; a test for the left bit alone also
     * matches a center value, so compare the masked field instead.
     */
    public static final int TITLE_CENTER = 1 << 0 | 1 << 1;
    public static final int TITLE_DEFAULT = TITLE_LEFT;
    public static final int TITLE_LAYOUT_MASK = 0xF;

    public static final int PROGRESS_ROUND = 1 << 4;
    public static final int PROGRESS_TOTAL = 1 << 5;
    public static final int PROGRESS_REMAINED = 1 << 4 | 1 << 5;
    public static final int PROGRESS_UNDERBAR = 1 << 6;
    public static final int PROGRESS_DEFAULT = PROGRESS_ROUND;
    public static final int PROGRESS_LAYOUT_MASK = 0xF0;

    public static final int LANDING_DETAILS_VISIBLE = 1 << 8;
    public static final int LANDING_DETAILS_GONE = 1 << 9;
    public static final int LANDING_DETAILS_DEFAULT = LANDING_DETAILS_VISIBLE;
    public static final int LANDING_DETAILS_LAYOUT_MASK = 0xF00;

    public static final int LANDING_ORIENTATION_VERTICAL = 1 << 12;
    public static final int LANDING_ORIENTATION_HORIZONTAL = 1 << 13;
    public static final int LANDING_ORIENTATION_DEFAULT = LANDING_ORIENTATION_VERTICAL;
    public static final int LANDING_ORIENTATION_LAYOUT_MASK = 0xF000;

    /**
     * Addition binds tighter than shift, so this is 1 << 16, 0x10000, which falls inside
     * FULLSCREEN_LAYOUT_MASK; the next constant is 1 << 17.
     */
    public static final int FULLSCREEN_TITLE = 1 << 0 + 16;
    public static final int FULLSCREEN_LANDING_BUTTON = 1 << 1 + 16;
    public static final int FULLSCREEN_DEFAULT = FULLSCREEN_TITLE;
    public static final int FULLSCREEN_LAYOUT_MASK = 0xF0000;
}
