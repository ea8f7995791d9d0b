/*
 * Checks, with plain JUnit, the rules InitialResult.parse applies to the init answer: each test
 * starts from answer(), changes the field under test and checks the flags and values parse
 * derives, so each rule is pinned down in isolation from the network.
 */
package com.valrovan.official.vo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valrovan.official.dto.InitializeResponse;

import org.junit.Test;

/** The rules by which parse turns the init answer into flags and settings. */
public class InitialResultTest {

	/**
	 * A baseline with the fields each test leaves alone; login_sec "7" lets later tests tell a
	 * value that was read from the fallback 3.
	 */
	private static InitializeResponse answer() {
		InitializeResponse rsp = new InitializeResponse();
		rsp.data = new InitializeResponse.Data();
		rsp.data.login_sec = "7";
		rsp.data.bind_sec = "5";
		rsp.data.pos = "1";
		rsp.data.is_red = "00000";
		rsp.data.current_time = "1000";
		return rsp;
	}

	@Test
	public void isLogOneLogsAndTwoLogsAll() {
		InitializeResponse rsp = answer();
		rsp.data.is_log = "1";
		InitialResult one = InitialResult.parse(rsp);
		assertTrue(one.is_log);
		assertFalse(one.isAllLog());

		rsp.data.is_log = "2";
		InitialResult two = InitialResult.parse(rsp);
		assertTrue(two.is_log);
		assertTrue(two.isAllLog());

		// Only "1" and "2" turn logging on; any other text, even "true", leaves both flags false.
		rsp.data.is_log = "true";
		InitialResult other = InitialResult.parse(rsp);
		assertFalse(other.is_log);
		assertFalse(other.isAllLog());
	}

	@Test
	public void skinCodesAndTheirFallback() {
		String[] expected = {"ln4_theme_common", "ln4_theme_green", "ln4_theme_dark",
				"ln4_theme_shine", "ln4_theme_simple", "ln4_theme_common"};
		String[] skins = new String[expected.length];
		InitializeResponse rsp = answer();
		for (int code = 0; code < expected.length; code++) {
			rsp.data.skin = code;
			skins[code] = InitialResult.parse(rsp).skin;
		}
		assertArrayEquals(expected, skins);
	}

	@Test
	public void isRedSetsFiveFlagsInOrder() {
		InitializeResponse rsp = answer();
		// Characters one to five map in turn to isFloatPointRed, isUCenterRed, isBbsRed, isMsgRed
		// and isGiftRed, with '1' meaning true: "10110" gives true, false, true, true, false.
		rsp.data.is_red = "101100";
		InitialResult rs = InitialResult.parse(rsp);
		assertTrue(rs.isFloatPointRed);
		assertFalse(rs.isUCenterRed);
		assertTrue(rs.isBbsRed);
		assertTrue(rs.isMsgRed);
		assertFalse(rs.isGiftRed);
		assertEquals(7, rs.login_sec);
	}

	@Test
	public void loginSecFallsBackToThreeOnlyWhenUnread() {
		InitializeResponse rsp = answer();
		// A non-numeric login_sec such as "soon" gives the fallback 3.
		rsp.data.login_sec = "soon";
		assertEquals(3, InitialResult.parse(rsp).login_sec);

		// a short or missing is_red keeps the login_sec that was read, and the flags it has
		rsp = answer();
		rsp.data.is_red = "10";
		InitialResult shortRed = InitialResult.parse(rsp);
		assertEquals(7, shortRed.login_sec);
		assertTrue(shortRed.isFloatPointRed);
		rsp.data.is_red = null;
		assertEquals(7, InitialResult.parse(rsp).login_sec);
	}

	@Test
	public void isBindShowsBothBinds() {
		InitializeResponse rsp = answer();
		rsp.data.is_bind = "1";
		InitialResult bound = InitialResult.parse(rsp);
		assertTrue(bound.isShowGuestBind);
		assertTrue(bound.isShowAccountBind);

		rsp.data.is_bind = "0";
		InitialResult unbound = InitialResult.parse(rsp);
		assertFalse(unbound.isShowGuestBind);
		assertFalse(unbound.isShowAccountBind);
	}
}
