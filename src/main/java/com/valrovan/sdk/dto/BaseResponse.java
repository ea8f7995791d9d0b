/*
 * Gson fills code and msg from the answer; a missing code stays 0, which counts as success.
 */
package com.valrovan.sdk.dto;

/**
 * 服务器的应答，code为0表示成功
 */
public class BaseResponse {
	public int code;
	public String msg;
}
