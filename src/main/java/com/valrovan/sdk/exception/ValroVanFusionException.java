/*
 * Carries a code with the message: the server's nonzero code or a negative SDK code.
 */
package com.valrovan.sdk.exception;

/**
 * SDK的异常，带错误码
 */
public class ValroVanFusionException extends Exception {

	private final int code;

	public ValroVanFusionException(int code, String msg) {
		super(msg);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
