package com.evrovan.speech.entity;

/**
 * Stand-in for the speech SDK's error: a code and a message.
 */
public class SpeechError {
	/** Nothing was heard before the session ended. */
	public static final int ERROR_NO_SPEECH = -100;

	private final int errorCode;
	private final String errorMsg;

	public SpeechError(int errorCode, String errorMsg) {
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	@Override
	public String toString() {
		return "SpeechError{" + errorCode + ", " + errorMsg + "}";
	}
}
