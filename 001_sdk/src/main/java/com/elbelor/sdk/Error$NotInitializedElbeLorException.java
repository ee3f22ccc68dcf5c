package com.elbelor.sdk;

public class Error$NotInitializedElbeLorException extends RuntimeException {
	private static final long serialVersionUID = -7995030367425139320L;

	public Error$NotInitializedElbeLorException() {
		super("You need to call ElbeLorCore.init(Context) first.");
	}
	
	/**
	 * Always VPErrorTypeNotInitialized, so this exception maps to that code.
	 */
	public Error$ErrorCode getErrorCode() {
		return Error$ErrorCode.VPErrorTypeNotInitialized;
	}
}
