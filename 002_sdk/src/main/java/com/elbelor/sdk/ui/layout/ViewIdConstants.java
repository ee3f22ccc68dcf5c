/*
 * Defines two fixed, adjacent int id constants that other code can reference.
 */
package com.elbelor.sdk.ui.layout;

public final class ViewIdConstants {
    public static final int ID_VP_AD_VIEW = 0x9C33;
    /**
     * One greater than ID_VP_AD_VIEW, so the two values never collide.
     */
    public static final int ID_VP_AD_COMPANION_VIEW = 0x9C34;
}
