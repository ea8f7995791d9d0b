/*
 * Tests OnlineTimeManager.upload against a MockWebServer: the form fields it sends, how a server
 * error reaches the listener, and that it sends nothing while init has failed.
 */
package com.valrovan.sdk.logic;

import static com.valrovan.sdk.TestSupport.OK;
import static com.valrovan.sdk.TestSupport.REFUSED;
import static com.valrovan.sdk.TestSupport.ctx;
import static com.valrovan.sdk.TestSupport.field;
import static com.valrovan.sdk.TestSupport.init;
import static com.valrovan.sdk.TestSupport.initAnswer;
import static com.valrovan.sdk.TestSupport.takeRequest;
import static com.valrovan.sdk.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valrovan.sdk.TestSupport.Recorder;
import com.valrovan.sdk.dto.UploadOnlineResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class OnlineTimeManagerTest {

	@Rule
	public MockWebServer server = new MockWebServer();

	private final OnlineTimeManager manager = OnlineTimeManager.getInstance();

	@Test
	public void uploadSendsTheTimeWithTypeFour() throws Exception {
		init(server, initAnswer("2", 0));
		server.enqueue(new MockResponse().setBody(OK));
		Recorder<UploadOnlineResponse> listener = new Recorder<>();
		// onlineTime 360L arrives as "360"; type is not an argument, yet it always arrives as "4".
		manager.upload(ctx(), listener, "g1", "c1", "u1", 360L);

		RecordedRequest request = takeRequest(server);
		assertEquals("/upload_online", request.getPath());
		assertEquals("g1", field(request, "gameId"));
		assertEquals("c1", field(request, "channelId"));
		assertEquals("u1", field(request, "userId"));
		assertEquals("360", field(request, "onlineTime"));
		assertEquals("4", field(request, "type"));
		waitFor(listener::done);
		assertEquals(0, listener.result.code);
		// upload never calls onStart on this listener, though the outcome does reach it.
		assertFalse(listener.started);
	}

	@Test
	public void serverErrorCodeReachesTheListener() throws Exception {
		init(server, initAnswer("2", 0));
		server.enqueue(new MockResponse().setBody(REFUSED));
		Recorder<UploadOnlineResponse> listener = new Recorder<>();
		manager.upload(ctx(), listener, "g1", "c1", "u1", 360L);
		waitFor(listener::done);
		assertEquals(1001, listener.error.getCode());
	}

	@Test
	public void nothingIsSentBeforeInit() throws Exception {
		// A refused init leaves isInitSucc() false, which blocks upload.
		init(server, REFUSED);
		Recorder<UploadOnlineResponse> listener = new Recorder<>();
		manager.upload(ctx(), listener, "g1", "c1", "u1", 360L);
		// Idling lets any posted work run; afterwards the request count still holds only init, and
		// the listener has heard neither onComplete nor onError.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, server.getRequestCount());
		assertFalse(listener.done());
	}
}
