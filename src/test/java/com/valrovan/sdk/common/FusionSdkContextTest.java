/*
 * Runs FusionSdkContext.init against a MockWebServer under Robolectric, checking both the request
 * it sends and the global state it leaves: success records the parsed answer and sets the flag,
 * and every kind of failure leaves the flag false with either the server's code or an SDK code.
 */
package com.valrovan.sdk.common;

import static com.valrovan.sdk.TestSupport.REFUSED;
import static com.valrovan.sdk.TestSupport.ctx;
import static com.valrovan.sdk.TestSupport.field;
import static com.valrovan.sdk.TestSupport.initAnswer;
import static com.valrovan.sdk.TestSupport.takeRequest;
import static com.valrovan.sdk.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valrovan.official.dto.InitializeResponse;
import com.valrovan.sdk.TestSupport;
import com.valrovan.sdk.TestSupport.Recorder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class FusionSdkContextTest {

	@Rule
	public MockWebServer server = new MockWebServer();

	@Test
	public void initOverHttpKeepsTheAnswer() throws Exception {
		server.enqueue(new MockResponse().setBody(initAnswer("2", 5)));
		Recorder<InitializeResponse> listener = new Recorder<>();
		FusionSdkContext.init(ctx(), server.url("/").toString(), listener);
		waitFor(listener::done);

		RecordedRequest request = takeRequest(server);
		// init posts to the path "init" below the server root, with the app's package name as a
		// form field.
		assertEquals("/init", request.getPath());
		assertEquals(ctx().getPackageName(), field(request, "packageName"));
		assertTrue(listener.started);
		assertTrue(FusionSdkContext.isInitSucc());
		assertEquals("Test Game", FusionSdkContext.initResult.appName);
		// is_log "2" in the answer is what makes isAllLog() true.
		assertTrue(FusionSdkContext.initResult.isAllLog());
		assertEquals(5, FusionSdkContext.initResult.getRoleLevelReportInterval());
		// current_time "1000" is read as seconds: 1000 × 1000 = 1000000 ms.
		assertEquals(1000000L, FusionSdkContext.initResult.currentCalendar.getTimeInMillis());
	}

	@Test
	public void serverErrorCodeLeavesInitFailed() throws Exception {
		// Succeeding first shows that a later failure clears the flag instead of leaving the
		// earlier true.
		TestSupport.init(server, initAnswer("2", 0));
		assertTrue(FusionSdkContext.isInitSucc());

		Recorder<InitializeResponse> listener = TestSupport.init(server, REFUSED);
		assertEquals(1001, listener.error.getCode());
		assertEquals("refused", listener.error.getMessage());
		assertFalse(FusionSdkContext.isInitSucc());
	}

	@Test
	public void failedRequestsGetTheSdkOwnCodes() throws Exception {
		// HTTP 500 gives -101 (ERROR_NETWORK), and a body Gson cannot read gives -102
		// (ERROR_PARSE).
		Recorder<InitializeResponse> httpError = TestSupport.init(server,
				new MockResponse().setResponseCode(500));
		assertEquals(-101, httpError.error.getCode());
		Recorder<InitializeResponse> unreadable = TestSupport.init(server, "not json");
		assertEquals(-102, unreadable.error.getCode());

		String address = server.url("/").toString();
		// With the server shut down the connection itself fails, which reaches -101 through the
		// exception path rather than the status check.
		server.shutdown();
		Recorder<InitializeResponse> unreachable = new Recorder<>();
		FusionSdkContext.init(ctx(), address, unreachable);
		waitFor(unreachable::done);
		assertEquals(-101, unreachable.error.getCode());
		assertFalse(FusionSdkContext.isInitSucc());
	}
}
