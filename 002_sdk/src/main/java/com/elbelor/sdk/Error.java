/*
 * Defines the SDK's error codes. Each code is paired with a fixed human-readable message given to
 * its constructor and read back through getErrorMessage.
 */
package com.elbelor.sdk;

public class Error {
    public enum ErrorCode {
        VPErrorTypeUnknown("Unknown Error")
        , VPErrorTypeNotInitialized("Not Initialized")
        , VPErrorTypeEmptyInterstitial("No Interstitial")
        , VPErrorTypeOpenedInterstitialExists("Interstitial already opened")
        , VPErrorTypeCachedInterstitialExists("Interstitial already cached")
        , VPErrorTypeExpiredInterstitial("Cached Interstitial has expired")
        , VPErrorTypeInvalidOrientation("No Interstitial on current orientation")
        , VPErrorTypeRequestedTooSoon("Requesting ads with same placement too soon")
        , VPErrorTypeCanceledByHandler("Canceled by BeforeOnReadyHandler")
        , VPErrorTypeBitmapLoadFailed("Bitmap load failed for native interstitial")
        , VPErrorTypeOpeningInterstitialIsCancelled("Opening interstitial is cancelled")
        , VPErrorTypeServerError("Server does not respond")
        ;

        /**
         * Set once per constant when the enum is initialized; this message is the only data each
         * code carries.
         */
        private String errorMessage;

        ErrorCode(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        public String getErrorMessage() {
            return this.errorMessage;
        }
    }
}
