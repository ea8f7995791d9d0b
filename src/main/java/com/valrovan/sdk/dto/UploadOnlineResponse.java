/*
 * Adds no fields; callers read only code and msg from it.
 */
package com.valrovan.sdk.dto;

public class UploadOnlineResponse extends BaseResponse {
}
