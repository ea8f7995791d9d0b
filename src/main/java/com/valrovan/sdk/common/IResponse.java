/*
 * OkHttpAsyncTask calls onStart first, then onComplete or onError, all on the main thread.
 */
package com.valrovan.sdk.common;

import com.valrovan.sdk.exception.ValroVanFusionException;

/**
 * 网络请求的回调
 */
public interface IResponse<T> {

	void onStart();

	void onComplete(T rsp);

	void onError(ValroVanFusionException exception);
}
