package com.elbelor.sdk;

import android.app.Activity;

/**
 * 광고 수행 정보 콜백 리스너
 * 광고 시청 완료 / 취소 / 건너뛰기 수행 정보를 받아 볼 수 있다.
 */
public interface VideoAdListener {
    /**
     * These values are passed as abortReason to onCanceled. Use 0 when the reason is not known.
     */
    public static final int CANCEL_REASON_UNKNOWN = 0;
    public static final int CANCEL_REASON_NETWORK_DISCONNECTED = 1;
    public static final int CANCEL_REASON_INVALID_AD = 2;
    public static final int CANCEL_REASON_CANCELED_DURING_PLAY = 3;

    /**
     * 광고가 취소 되었을 경우 불려진다. (캐싱된 광고가 존재하지 않거나, 시청중 전면 광고를 닫았을 경우에 해당)
     * @param placement 광고 지정
     * @param activity 전면 광고 Activity
     * @param abortReason 취소사유 (VideoAdListener#CANCEL_REASON_NETWORK_DISCONNECTED / VideoAdListener#CANCEL_REASON_INVALID_AD)
     */
    void onCanceled(String placement, Activity activity, int abortReason);

    /**
     * 광고 시청이 완료 되었을 경우 불려진다.
     * @param placement 광고 지정
     * @param token token 값이 있을 경우, 서버에 조건부 리워드 API 를 보낼 수 있다.
     */
    void onCompletedWatching(String placement, String token);

    /**
     * 광고 스킵시 불려지는 콜백 이벤트
     * @param placement 광고 지정
     * @param aborted 중도이탈 시점 (miliseconds)
     * @param elapsed 광고 길이 (miliseconds)
     */
    void onAborted(String placement, int aborted, int elapsed);
}
