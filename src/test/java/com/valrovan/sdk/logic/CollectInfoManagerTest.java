/*
 * Tests CollectInfoManager against a MockWebServer, each test first running init so the flags from
 * its answer are in place. Bug records are stored only when is_log is "2", sent one request each
 * by uploadBugInfo and removed once accepted; role reports go out as collect_role requests, at
 * once for type "1" and after the role-level interval for type "2", where a newer report replaces
 * a waiting one.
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import com.valrovan.sdk.TestSupport.Recorder;
import com.valrovan.sdk.dto.BaseResponse;
import com.valrovan.sdk.vo.GameRoleBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class CollectInfoManagerTest {

	@Rule
	public MockWebServer server = new MockWebServer();

	private final CollectInfoManager manager = CollectInfoManager.getInstance();

	/**
	 * Mode 0 is Context.MODE_PRIVATE, so this opens the file that saveBugInfo writes its records
	 * to.
	 */
	private static SharedPreferences errorLog() {
		return ctx().getSharedPreferences("fusion_error_log", 0);
	}

	private static GameRoleBean role(String type, String level) {
		GameRoleBean role = new GameRoleBean();
		role.setuId("u1");
		role.setRoleid("r1");
		role.setRolename("Hero");
		role.setServer_id("s1");
		role.setLevel(level);
		role.setVip("3");
		role.setType(type);
		return role;
	}

	@Test
	public void savedBugRecordsAreSentAndRemoved() throws Exception {
		init(server, initAnswer("2", 0));
		manager.saveBugInfo(ctx(), "crash one", "1001", "wifi");
		manager.saveBugInfo(ctx(), "crash two", "1002", "4g");
		assertEquals(2, errorLog().getAll().size());

		// One answer is queued per stored record, since each record is sent as its own request.
		server.enqueue(new MockResponse().setBody(OK));
		server.enqueue(new MockResponse().setBody(OK));
		manager.uploadBugInfo(ctx());
		// A set, because the order in which stored records come out of the file is not fixed.
		HashSet<String> sent = new HashSet<>();
		for (int i = 0; i < 2; i++) {
			RecordedRequest request = takeRequest(server);
			assertEquals("/report_bug", request.getPath());
			sent.add(field(request, "time") + " " + field(request, "networkType") + " "
					+ field(request, "msg"));
		}
		assertEquals(new HashSet<>(Arrays.asList("1001 wifi crash one", "1002 4g crash two")), sent);
		// Records are removed after their answers arrive on the main thread, so the test waits
		// rather than checking at once.
		waitFor(() -> errorLog().getAll().isEmpty());
	}

	@Test
	public void nothingIsKeptWithoutFullLogging() throws Exception {
		// is_log "1" turns logging on but not full logging, and saveBugInfo then keeps nothing.
		init(server, initAnswer("1", 0));
		manager.saveBugInfo(ctx(), "crash", "1001", "wifi");
		assertTrue(errorLog().getAll().isEmpty());
	}

	@Test
	public void aRefusedRecordStaysStored() throws Exception {
		init(server, initAnswer("2", 0));
		manager.saveBugInfo(ctx(), "crash one", "1001", "wifi");
		manager.saveBugInfo(ctx(), "crash two", "1002", "4g");

		// the sends run one after another: the first is refused, the second accepted
		server.enqueue(new MockResponse().setBody(REFUSED));
		server.enqueue(new MockResponse().setBody(OK));
		manager.uploadBugInfo(ctx());
		// The first request out is the refused one; the second is taken only so that its answer is
		// served.
		String refusedTime = field(takeRequest(server), "time");
		takeRequest(server);
		waitFor(() -> errorLog().getAll().size() == 1);
		// Records are keyed by time, so the refused record is found by the time it was sent with.
		assertTrue(errorLog().contains(refusedTime));
	}

	@Test
	public void roleReportIsSentAtOnce() throws Exception {
		init(server, initAnswer("2", 0));
		server.enqueue(new MockResponse().setBody(OK));
		Recorder<BaseResponse> listener = new Recorder<>();
		// Type "1" is sent at once, with adverExt and channelExtData as separate form fields.
		manager.collectGameRoleInfo(ctx(), role("1", "10"), "ad1", "ch1", listener);

		RecordedRequest request = takeRequest(server);
		assertEquals("/collect_role", request.getPath());
		assertEquals("u1", field(request, "uId"));
		assertEquals("r1", field(request, "roleid"));
		assertEquals("Hero", field(request, "rolename"));
		assertEquals("s1", field(request, "server_id"));
		assertEquals("10", field(request, "level"));
		assertEquals("3", field(request, "vip"));
		assertEquals("1", field(request, "type"));
		assertEquals("ad1", field(request, "adverExt"));
		assertEquals("ch1", field(request, "channelExtData"));
		waitFor(listener::done);
		assertTrue(listener.started);
		assertEquals(0, listener.result.code);
	}

	@Test
	public void roleReportBeforeInitGetsMinus104() throws Exception {
		// A refused init leaves isInitSucc() false; the role report then fails at once with -104,
		// with no waiting, and the request count of 1 is the init alone.
		init(server, REFUSED);
		Recorder<BaseResponse> listener = new Recorder<>();
		manager.collectGameRoleInfo(ctx(), role("1", "10"), null, null, listener);
		assertEquals(-104, listener.error.getCode());
		assertEquals(1, server.getRequestCount());
	}

	@Test
	public void levelUpReportsWaitAndSendOnlyTheLast() throws Exception {
		// Interval 5: the first report waits from t=0, the second at t=3 replaces it, so at t=7
		// only init has reached the server, and at t=8, that is 3 + 5 seconds, the level-11 report
		// is sent.
		init(server, initAnswer("2", 5));
		server.enqueue(new MockResponse().setBody(OK));
		Recorder<BaseResponse> first = new Recorder<>();
		Recorder<BaseResponse> last = new Recorder<>();
		manager.collectGameRoleInfo(ctx(), role("2", "10"), null, null, first);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		manager.collectGameRoleInfo(ctx(), role("2", "11"), null, null, last);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(1, server.getRequestCount());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("11", field(takeRequest(server), "level"));
		waitFor(last::done);
		// The replaced report never started, so its listener heard nothing at all.
		assertFalse(first.started);
		assertEquals(2, server.getRequestCount());
	}
}
