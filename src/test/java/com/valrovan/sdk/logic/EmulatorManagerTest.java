/*
 * Checks that reportDeviceInfo sends the device description to check_emulator even when init has
 * failed, and that the field holds JSON with the Build values.
 */
package com.valrovan.sdk.logic;

import static com.valrovan.sdk.TestSupport.OK;
import static com.valrovan.sdk.TestSupport.REFUSED;
import static com.valrovan.sdk.TestSupport.ctx;
import static com.valrovan.sdk.TestSupport.field;
import static com.valrovan.sdk.TestSupport.init;
import static com.valrovan.sdk.TestSupport.takeRequest;
import static org.junit.Assert.assertEquals;

import android.os.Build;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class EmulatorManagerTest {

	@Rule
	public MockWebServer server = new MockWebServer();

	@Test
	public void deviceInfoIsSentEvenWithoutInit() throws Exception {
		// The refused init leaves isInitSucc() false, which this report does not depend on.
		init(server, REFUSED);
		server.enqueue(new MockResponse().setBody(OK));
		EmulatorManager.getInstance().reportDeviceInfo(ctx());

		RecordedRequest request = takeRequest(server);
		assertEquals("/check_emulator", request.getPath());
		// The deviceInfo field parses back as a JSON object with the keys getAllInfoToJsonStr
		// writes.
		JSONObject info = new JSONObject(field(request, "deviceInfo"));
		assertEquals(Build.MODEL, info.getString("model"));
		assertEquals(Build.BRAND, info.getString("brand"));
	}
}
