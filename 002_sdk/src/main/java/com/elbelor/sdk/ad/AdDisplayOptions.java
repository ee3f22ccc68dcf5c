package com.elbelor.sdk.ad;

import com.elbelor.sdk.VPAdView;

import java.util.HashMap;

/**
 * 광고를 표시할 때 사용되는 추가 옵션들을 지정할 수 있다.
 *
 */
@SuppressWarnings("WeakerAccess")
public final class AdDisplayOptions {
    /**
     * Null means the dimension was not forced; isWidthForced and isHeightForced test exactly that.
     */
    private Integer width;
    private Integer height;
    private VPAdView.VideoListener videoListener;
    private HashMap<String, String> textAdStyle;

    /**
     * 광고의 폭이 강제 지정되었는지 여부
     * <p/>
     * 강제 지정되었다면 {@link #getWidth()}를 통해 강제된 폭을 구해올 수 있다.
     *
     * @return 광고의 폭이 강제 지정되었다면 {@code true}, 그렇지 않다면 {@code false}
     *
     * @see #getWidth()
     */
    public boolean isWidthForced() {
        return width != null;
    }

    /**
     * 광고의 폭이 강제 지정된 경우 해당 폭을 구해온다.
     *
     * @return 강제로 지정된 광고의 폭
     *
     * @see #isWidthForced()
     */
    public int getWidth() {
        // This unboxes the Integer, so calling it when the width is not forced throws
        // NullPointerException.
        return this.width;
    }

    /**
     * 광고의 높이가 강제 지정되었는지 여부
     * <p/>
     * 강제 지정되었다면 {@link #getHeight()}를 통해 강제된 높이를 구해올 수 있다.
     *
     * @return 광고의 높이가 강제 지정되었다면 {@code true}, 그렇지 않다면 {@code false}
     *
     * @see #getHeight()
     */
    public boolean isHeightForced() {
        return height != null;
    }

    /**
     * 광고의 높이가 강제 지정된 경우 해당 높이를 구해온다.
     *
     * @return 강제로 지정된 광고의 높이
     *
     * @see #isHeightForced()
     */
    public int getHeight() {
        // Like getWidth, this throws NullPointerException unless isHeightForced() is true.
        return this.height;
    }

    public HashMap<String, String> getTextAdStyle() {
        // Null when the builder never received a textAdStyle entry.
        return textAdStyle;
    }

    /**
     * 등록된 비디오 광고 콜백을 구해온다.
     *
     * @return 등록된 비디오 광고 콜백
     *
     * @see VPAdView.VideoListener
     */
    public VPAdView.VideoListener getVideoListener() {
        return this.videoListener;
    }

    public static class Builder {
        private Integer width = null;
        private Integer height = null;
        private VPAdView.VideoListener videoListener = null;
        private HashMap<String, String> textAdStyle = null;

        public Builder() {
        }

        /**
         * 설치될 광고의 폭을 강제 지정하도록 지정한다.
         *
         * @param width 지정하고자 하는 폭
         *
         * @return 폭을 강제 지정하도록 설정된 빌더
         */
        public Builder width(int width) {
            this.width = Integer.valueOf(width);
            return this;
        }

        /**
         * 설치될 광고의 높이를 강제 지정하도록 지정한다.
         *
         * @param height 지정하고자 하는 높이
         *
         * @return 높이를 강제 지정하도록 설정된 빌더
         */
        public Builder height(int height) {
            this.height = Integer.valueOf(height);
            return this;
        }

        /**
         * 설치될 광고에 비디오 광고 콜백 등록
         *
         * @param videoListener 등록될 비디오 광고 콜백
         *
         * @return 비디오 광고 콜백이 등록된 빌더
         *
         * @see VPAdView.VideoListener
         */
        public Builder videoListener(VPAdView.VideoListener videoListener) {
            this.videoListener = videoListener;
            return this;
        }

        public Builder textAdStyle(String key, String value) {
            // The map is created on the first entry. A repeated key replaces the earlier value.
            if (textAdStyle == null) {
                textAdStyle = new HashMap<>();
            }
            textAdStyle.put(key, value);

            return this;
        }

        public AdDisplayOptions build() {
            AdDisplayOptions displayOptions = new AdDisplayOptions();
            displayOptions.width = this.width;
            displayOptions.height = this.height;
            displayOptions.videoListener = this.videoListener;
            // The map is shared, not copied, so later textAdStyle calls on this builder also
            // change options already built.
            displayOptions.textAdStyle = this.textAdStyle;
            return displayOptions;
        }
    }

}
