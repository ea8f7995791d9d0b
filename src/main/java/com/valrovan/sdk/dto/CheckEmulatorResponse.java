/*
 * Adds no fields, so only code and msg are read from its answer.
 */
package com.valrovan.sdk.dto;

public class CheckEmulatorResponse extends BaseResponse {
}
