package com.elbelor.sdk;

/**
 * Handler interface invoked when video player activity is about to open.
 */
public interface VideoActivityOpeningHandler {

    /**
     * 비디오 플레이어가 열릴 때 호출되는 핸들러 메서드입니다.
     *
     * 핸들러 내에서 컨트롤러의 BeforeOpeningHandler#continueOpeningVideo 메서드를 호출할 때까지
     * 비디오플레이어가 열리는 시점이 지연되며 핸들러를 사용자가 원하는 시점까지 끄는 용도로 사용할 수 있습니다.
     *
     * @param placement 광고 지정
     * @param beforeOpeningHandler 열림 제어 핸들러
     */
    void handleOpening(String placement, VPVideoActivity.BeforeOpeningHandler beforeOpeningHandler);
}
