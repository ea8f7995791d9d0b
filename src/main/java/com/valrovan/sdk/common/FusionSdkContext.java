/*
 * Keeps the SDK's global state in static fields: the address every request is built from and the
 * parsed init answer. init stores the address first, then runs one OkHttpAsyncTask without a
 * dialog, whose wrapper listener records success before passing each callback on to the caller.
 */
package com.valrovan.sdk.common;

import android.content.Context;

import com.valrovan.official.dto.InitializeResponse;
import com.valrovan.official.vo.InitialResult;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;

/**
 * ============================================================
 *
 * SDK的初始化和全局状态
 *
 * ============================================================
 */
public class FusionSdkContext {

	/** The init answer, set when init succeeds. */
	public static InitialResult initResult;
	/** The server address every request goes to, ending in "/"; set by init. */
	public static String serverUrl;
	private static boolean sInitSucc;

	private FusionSdkContext() {
	}

	public static boolean isInitSucc() {
		return sInitSucc;
	}

	/**
	 * Sends the init request to serverUrl. On success initResult is set and isInitSucc() turns
	 * true before the listener hears onComplete; on error it stays false.
	 */
	public static void init(Context ctx, String serverUrl,
			final IResponse<InitializeResponse> listener) {
		// Set before createInitRequest runs, because post reads this field to build the URL; it
		// stays set even when init then fails.
		FusionSdkContext.serverUrl = serverUrl;
		// Cleared first, so a repeated init that fails leaves isInitSucc() false even after an
		// earlier success, while initResult keeps the earlier answer.
		sInitSucc = false;
		OkHttpAsyncTask<InitializeResponse> initTask = new OkHttpAsyncTask<>(
				new IResponse<InitializeResponse>() {
					@Override
					public void onStart() {
						listener.onStart();
					}

					@Override
					public void onComplete(InitializeResponse rsp) {
						initResult = InitialResult.parse(rsp);
						sInitSucc = true;
						listener.onComplete(rsp);
					}

					@Override
					public void onError(ValroVanFusionException exception) {
						listener.onError(exception);
					}
				}, InitializeResponse.class, ctx, false);
		initTask.execute(NetMsgHandler.createInitRequest(ctx));
	}
}
