package com.elbelor.sdk.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class UrlUtils {

    /***
     * 웹사이트나 특정 애플리케이션의 Activity를 실행한다. 넘어온 Url 파라미터를 기본으로 테스트하며 실패할 경우 altUrl 을 테스트한다.
     * 실패 상황은 다음을 참고한다.
     * 특정 애플리케이션의 Activity를 실행할 경우 - 해당 애플리케이션이 없을 때; 해당 액티비티가 없을 때 등
     *
     * @param context   : 콘텍스트
     * @param url       : 기본 Uri 문자열 (웹사이트 또는 ACTION_VIEW 로 ACTIVITY를 지정할 때 등...)
     * @param altUrl    : 대체 Uri 문자열
     * @return 실행에 성공하면 true, 실패하면 false를 반환한다.
     */
    public static boolean openUrls(final Context context, final String url, final String altUrl) {
        // NO_HISTORY keeps the opened activity out of the back stack. NEW_TASK lets a non-Activity
        // context start it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch(ActivityNotFoundException e) {
            // altUrl is tried only when url found no handler. Any other failure on the first
            // intent returns false without trying altUrl.
            if (StringUtils.isNotEmpty(altUrl)) {
                Intent otherIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(altUrl));
                otherIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                        | Intent.FLAG_ACTIVITY_NEW_TASK);

                try {
                    // Any exception from the alternate intent also ends in false.
                    context.startActivity(otherIntent);
                    return true;
                } catch (Exception e1) {
                }
            }
        } catch(Exception e) {
        }

        return false;
    }
}
