package com.elbelor.sdk;

/**
 * Handler interface invoked when video player activity is about to close.
 */
public interface VideoActivityClosingHandler {

    /**
     * 비디오 플레이어가 종료될 때 호출되는 핸들러 메서드입니다.
     *
     * 핸들러 내에서 컨트롤러의 BeforeClosingHandler#continueClosing 메서드를 호출할 때까지
     * 비디오플레이어 종료가 지연되며 핸들러를 사용자가 원하는 시점까지 끄는 용도로 사용할 수 있습니다.
     *
     * @param placement 광고 지정
     * @param contentSeq 비디오 광고의 콘텐츠 번호
     * @param watchMillis 영상 시청된 시간 (밀리초 단위)
     * @param watched 광고 시청 성공 여부
     * @param beforeClosingHandler 종료 제어 핸들러 
     */
    void handleClosing(String placement, String contentSeq, int watchMillis, boolean watched, VPVideoActivity.BeforeClosingHandler beforeClosingHandler);
}
