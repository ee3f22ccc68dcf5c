package com.elbelor.sdk;

/**
 * 발생할 수 있는 에러코드
 */
public class Error {

    /**
     * Errors which may occur in ElbeLor SDK
     */
    public enum ErrorCode {
    	/**
    	 * Unknown error
    	 */
    	VPErrorTypeUnknown("Unknown Error"),
    	/**
    	 * ElbeLor must be initialized
    	 */
    	VPErrorTypeNotInitialized("Not Initialized"),
    	/**
    	 * No interstitial ad is available
    	 */
    	VPErrorTypeEmptyInterstitial("No Interstitial"),
    	/**
    	 * Interstitial ad is already opened
    	 */
    	VPErrorTypeOpenedInterstitialExists("Interstitial already opened"),

    	/**
    	 * Interstitial ad is already cached
    	 */
    	VPErrorTypeCachedInterstitialExists("Interstitial already cached"), 
    	/**
    	 * Cached interstitial ad is expired
    	 */
    	VPErrorTypeExpiredInterstitial("Cached Interstitial has expired"), 
    	/**
    	 * Cannot find interstitial ad on current screen orientation
    	 */
    	VPErrorTypeInvalidOrientation("No Interstitial on current orientation"),
    	/**
    	 * Ads with the same placement were requested too soon
    	 */
    	VPErrorTypeRequestedTooSoon("Requesting ads with same placement too soon"), 
    	/**
    	 * Cancelled by {@link ElbeLor.BeforeOnReadyHandler}
    	 */
    	VPErrorTypeCanceledByHandler("Canceled by BeforeOnReadyHandler"),
    	/**
    	 * Cannot load image for native interstitial
    	 */
    	VPErrorTypeBitmapLoadFailed("Bitmap load failed for native interstitial"),
    	/**
    	 * There is no response from ElbeLor server
    	 */
    	VPErrorTypeServerError("Server does not respond");

    	/**
    	 * This text is what listener callbacks receive as the error string, so changing it changes
    	 * what apps see.
    	 */
    	private String errorMessage;

    	private ErrorCode(String errorMessage) {
    		this.errorMessage = errorMessage;
    	}

    	public String getErrorMessage() {
    		return errorMessage;
    	}
    }

    public static class NotInitializedElbeLorException extends RuntimeException {
    	private static final long serialVersionUID = -7995030367425139320L;

    	public NotInitializedElbeLorException() {
    		super("You need to call ElbeLorCore.init(Context) first.");
    	}

    	/**
    	 * Always VPErrorTypeNotInitialized, so this exception maps to that code.
    	 */
    	public Error.ErrorCode getErrorCode() {
    		return Error.ErrorCode.VPErrorTypeNotInitialized;
    	}
    }
}
