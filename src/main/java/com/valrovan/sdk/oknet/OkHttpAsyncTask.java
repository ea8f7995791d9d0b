/*
 * Runs one request on AsyncTask's background thread and reports on the main thread. doInBackground
 * never throws: it turns the exchange into either a T parsed by Gson or an SDK exception, and
 * onPostExecute sends that exception, or a T whose code is not 0, to onError and the rest to
 * onComplete. The optional progress dialog is shown in onPreExecute and dismissed before either
 * callback.
 */
package com.valrovan.sdk.oknet;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.dto.BaseResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * ============================================================
 *
 * 用OkHttp执行一个请求，把JSON应答读成T，再回调IResponse
 *
 * ============================================================
 */
public class OkHttpAsyncTask<T extends BaseResponse> extends AsyncTask<Request, Void, Object> {

	/** The request could not be made, or the server answered with an HTTP error. */
	public final static int ERROR_NETWORK = -101;
	/** The answer is not the expected JSON. */
	public final static int ERROR_PARSE = -102;

	private final static OkHttpClient sClient = new OkHttpClient();
	private final static Gson sGson = new Gson();

	private final IResponse<T> mListener;
	private final Class<T> mClazz;
	private ProgressDialog mDialog;// 加载框，只在需要时才有

	public OkHttpAsyncTask(IResponse<T> listener, Class<T> clazz, Context ctx,
			boolean showDialog) {
		mListener = listener;
		mClazz = clazz;
		if (showDialog) {
			mDialog = new ProgressDialog(ctx);
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// AsyncTask then calls onCancelled instead of onPostExecute, so the listener
					// hears neither onComplete nor onError.
					cancel(true);
				}
			});
		}
	}

	public void setCancelAble(boolean cancelAble) {
		if (mDialog != null) {
			mDialog.setCancelable(cancelAble);
		}
	}

	@Override
	protected void onPreExecute() {
		if (mDialog != null) {
			mDialog.show();
		}
		mListener.onStart();
	}

	/**
	 * Returns the parsed answer, or the exception that onPostExecute hands to onError.
	 */
	@Override
	protected Object doInBackground(Request... requests) {
		String body;
		try (Response response = sClient.newCall(requests[0]).execute()) {
			// Any non-2xx status, such as 500, gives ERROR_NETWORK with the message "HTTP 500" and
			// leaves the body unread.
			if (!response.isSuccessful()) {
				return new ValroVanFusionException(ERROR_NETWORK, "HTTP " + response.code());
			}
			body = response.body().string();
		} catch (Exception e) {
			return new ValroVanFusionException(ERROR_NETWORK, String.valueOf(e.getMessage()));
		}
		try {
			// Gson returns null for an empty body, which falls through to ERROR_PARSE; a body
			// without a code key parses with code 0.
			T rsp = sGson.fromJson(body, mClazz);
			if (rsp != null) {
				return rsp;
			}
		} catch (JsonParseException e) {
			// 读不懂的应答，按ERROR_PARSE处理
		}
		return new ValroVanFusionException(ERROR_PARSE, "unreadable answer: " + body);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onPostExecute(Object result) {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		if (result instanceof ValroVanFusionException) {
			mListener.onError((ValroVanFusionException) result);
			return;
		}
		// doInBackground returns only a T or an SDK exception, so anything past the check above is
		// a T.
		T rsp = (T) result;
		// A nonzero server code becomes an error carrying that code and msg, e.g. 1001 and
		// "refused".
		if (rsp.code == 0) {
			mListener.onComplete(rsp);
		} else {
			mListener.onError(new ValroVanFusionException(rsp.code, rsp.msg));
		}
	}
}
