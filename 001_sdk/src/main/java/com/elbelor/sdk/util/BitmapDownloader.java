package com.elbelor.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elbelor.sdk.network.HttpClient;
import com.elbelor.sdk.network.HttpResponse;

/**
 * Fetches and decodes one image; null when it can't be fetched or decoded.
 */
final class BitmapDownloader {

    static Bitmap download(String url) {
        try {
            HttpResponse response = HttpClient.get(url, null, null, null).response;
            byte[] body = response == null ? null : response.getBody();
            return body == null ? null : BitmapFactory.decodeByteArray(body, 0, body.length);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
