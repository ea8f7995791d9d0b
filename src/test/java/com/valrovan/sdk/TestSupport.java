/*
 * Drives the SDK against a MockWebServer for the Robolectric tests. init queues one answer, points
 * FusionSdkContext.init at the server and waits until the Recorder holds a result or an error;
 * waitFor must pump the main looper because the SDK delivers its callbacks there.
 */
package com.valrovan.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.valrovan.official.dto.InitializeResponse;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Shared steps of the tests: init against a MockWebServer, a recording listener, a bounded wait. */
public class TestSupport {

	/**
	 * OK has code 0; REFUSED has the nonzero code 1001, which OkHttpAsyncTask turns into onError
	 * with message "refused".
	 */
	public static final String OK = "{\"code\":0,\"msg\":\"ok\"}";
	public static final String REFUSED = "{\"code\":1001,\"msg\":\"refused\"}";

	public static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * isLog and roleLevelInterval vary per test; login_sec "7", current_time "1000" and is_red
	 * "10100" are fixed, and the interval goes unquoted because that field is an int.
	 */
	public static String initAnswer(String isLog, int roleLevelInterval) {
		return "{\"code\":0,\"msg\":\"ok\",\"data\":{\"name\":\"Test Game\",\"is_log\":\"" + isLog
				+ "\",\"login_sec\":\"7\",\"bind_sec\":\"5\",\"pos\":\"1\",\"is_red\":\"10100\","
				+ "\"current_time\":\"1000\",\"role_level_report_interval\":" + roleLevelInterval + "}}";
	}

	/** Runs FusionSdkContext.init against the server with the given answer and waits for it. */
	public static Recorder<InitializeResponse> init(MockWebServer server, String answer)
			throws InterruptedException {
		return init(server, new MockResponse().setBody(answer));
	}

	public static Recorder<InitializeResponse> init(MockWebServer server, MockResponse answer)
			throws InterruptedException {
		server.enqueue(answer);
		Recorder<InitializeResponse> listener = new Recorder<>();
		FusionSdkContext.init(ctx(), server.url("/").toString(), listener);
		waitFor(listener::done);
		// Taking the init request off the server here means a test's later takeRequest calls see
		// only its own requests.
		takeRequest(server);
		return listener;
	}

	public static RecordedRequest takeRequest(MockWebServer server) throws InterruptedException {
		RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
		assertTrue("no request reached the server", request != null);
		return request;
	}

	/** The value of one form field of a request. */
	public static String field(RecordedRequest request, String name) {
		// Puts the form body behind a fixed URL so HttpUrl decodes its fields as query parameters;
		// clone() reads a copy, leaving the body readable for another call.
		return HttpUrl.get("http://form/?" + request.getBody().clone().readUtf8()).queryParameter(name);
	}

	/** Idles the main looper until done holds, for at most five seconds. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			// In Robolectric's paused looper mode, main-looper work such as AsyncTask's
			// onPostExecute runs only when the looper is idled, so sleeping alone would never see
			// the outcome.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	public static class Recorder<T> implements IResponse<T> {
		public boolean started;
		public T result;
		public ValroVanFusionException error;

		/**
		 * onStart alone does not count; only an outcome does.
		 */
		public boolean done() {
			return result != null || error != null;
		}

		@Override
		public void onStart() {
			started = true;
		}

		@Override
		public void onComplete(T rsp) {
			result = rsp;
		}

		@Override
		public void onError(ValroVanFusionException exception) {
			error = exception;
		}
	}
}
