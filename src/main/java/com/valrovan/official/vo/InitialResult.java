/*
 * Turns the data block of an InitializeResponse into a flat settings object with typed public
 * fields. "1" strings become booleans, a numeric skin code becomes a theme name, a five-character
 * is_red string is split into per-position flags, and current_time becomes a Calendar. Each parse
 * call builds a fresh instance, which callers read directly or through the two getters.
 */
package com.valrovan.official.vo;

import com.valrovan.official.dto.InitializeResponse;

import java.util.Calendar;

public class InitialResult {
	/**
	 * Possible reg_type values; parse copies reg_type unchanged and never compares it with these.
	 */
	public final static String ACCOUNT_REG = "1",EMAIL_REG = "2",MOBILE_REG = "3"; 
	public String access_token,barrage_content,appName,bbs_url;
	public int bind_sec,login_sec,pos;
	public boolean isBbsRed,isGiftRed,isUCenterRed,isFloatPointRed,isMsgRed;
	public boolean is_autoreg,is_barrage,is_bbs,is_customer,is_float,is_log,is_all_log;
	public boolean is_login,is_pay,is_share,is_update,is_user,is_autologin,is_red;
	public boolean isValroVan,isAccountLogin,isGuest,isReg,isShowAccountBind,isShowGuestBind,isHideAllValroVan,isAntiAddiction;
	public String login_notice,txt_qq,txt_weixin,txt_phone,qq,weixin,phone,customer_url;
	public String notice,pay_notice,reg_type,user_url,skin,protocalUrl,protocalVersion;
	public Calendar currentCalendar;
	public int buttonInterval;
	public int roleLevelReportInterval;
	public static InitialResult parse(InitializeResponse responseBody) {
		InitialResult rs = new InitialResult();
		rs.access_token = responseBody.data.access_token;
		rs.appName = responseBody.data.name;
		rs.barrage_content = responseBody.data.barrage_content;
		rs.bbs_url = responseBody.data.bbs_url;
		rs.customer_url = responseBody.data.customer_url;
		// Flag rule used throughout: only the exact string "1" gives true, while null, "0" or any
		// other text gives false.
		rs.is_autoreg = "1".equals(responseBody.data.is_autoreg);
		rs.is_barrage = "1".equals(responseBody.data.is_barrage);
		rs.is_bbs = "1".equals(responseBody.data.is_bbs);
		rs.is_customer = "1".equals(responseBody.data.is_customer);
		rs.is_float = "1".equals(responseBody.data.is_float);
		rs.is_log = "1".equals(responseBody.data.is_log);
		// A value of "2" turns on both is_log and is_all_log, although the check above set is_log
		// false for it; "1" sets only is_log.
		if("2".equals(responseBody.data.is_log)){
			rs.is_log = true;
			rs.is_all_log = true;
		} else {
			rs.is_all_log = false;
		}
		// Codes 1 to 4 pick a named theme; any other int, such as 0 or 7, falls through to the
		// common theme.
		if(responseBody.data.skin==1){//绿色
			rs.skin = "ln4_theme_green";
		} else if(responseBody.data.skin==2){//黑色
			rs.skin = "ln4_theme_dark";
		} else if(responseBody.data.skin==3){//闪耀
			rs.skin = "ln4_theme_shine";
		} else if(responseBody.data.skin==4){//简约
			rs.skin = "ln4_theme_simple";
		} else {
			rs.skin = "ln4_theme_common";
		}
		rs.is_login = "1".equals(responseBody.data.is_login);
		rs.is_pay = "1".equals(responseBody.data.is_pay);
		rs.is_share = "1".equals(responseBody.data.is_share);
		rs.is_update = "1".equals(responseBody.data.is_update);
		rs.is_user = "1".equals(responseBody.data.is_user);
		rs.is_autologin = "1".equals(responseBody.data.is_autologin);
		rs.login_notice = responseBody.data.login_notice;
		// This default of 3 survives only if login_sec fails to parse.
		rs.login_sec = 3;
		// The first exception skips every later step. A non-numeric bind_sec leaves bind_sec, pos
		// and all five red flags at false or 0. An is_red of "101" sets three flags, then
		// substring(3, 4) throws, leaving isMsgRed and isGiftRed false.
		try {
			rs.login_sec = Integer.parseInt(responseBody.data.login_sec);
			rs.bind_sec = Integer.parseInt(responseBody.data.bind_sec);
			rs.pos = Integer.parseInt(responseBody.data.pos);
			rs.isFloatPointRed = "1".equals(responseBody.data.is_red.substring(0, 1));
			rs.isUCenterRed = "1".equals(responseBody.data.is_red.substring(1, 2));
			rs.isBbsRed = "1".equals(responseBody.data.is_red.substring(2, 3));
			rs.isMsgRed = "1".equals(responseBody.data.is_red.substring(3, 4));
			rs.isGiftRed = "1".equals(responseBody.data.is_red.substring(4, 5));
		} catch (Exception e) {
			e.printStackTrace();
		}
		rs.txt_qq = responseBody.data.txt_qq;
		rs.qq = responseBody.data.qq;
		rs.txt_weixin = responseBody.data.txt_weixin;
		rs.weixin = responseBody.data.weixin;
		rs.txt_phone = responseBody.data.txt_phone;
		rs.phone = responseBody.data.phone;
		rs.notice = responseBody.data.notice;
		rs.pay_notice = responseBody.data.pay_notice;
		rs.reg_type = responseBody.data.reg_type;
		rs.user_url = responseBody.data.user_url;
		rs.protocalUrl = responseBody.data.protocal_url;
		rs.protocalVersion = responseBody.data.protocal_version;
		rs.isValroVan = "1".equals(responseBody.data.is_valrovan);
		// Derived flag, always the opposite of isValroVan.
		rs.isHideAllValroVan = !rs.isValroVan;
		rs.isReg = "1".equals(responseBody.data.is_reg);
		rs.isGuest = "1".equals(responseBody.data.is_guest);
		rs.isAccountLogin = "1".equals(responseBody.data.is_account_login);
		// Both bind flags stay false unless is_bind is exactly "1".
		if("1".equals(responseBody.data.is_bind)){
			rs.isShowGuestBind = true;
			rs.isShowAccountBind = true;
		}
		Calendar currentCal = Calendar.getInstance();
		// current_time is taken as seconds, so "60" becomes 60000 ms. A null or non-numeric value
		// throws out of parse, since no try covers it.
		currentCal.setTimeInMillis(Long.parseLong(responseBody.data.current_time)*1000);
		rs.currentCalendar = currentCal;
		rs.buttonInterval = responseBody.data.button_interval;
		rs.roleLevelReportInterval = responseBody.data.role_level_report_interval;
		return rs;
	}

	/**
	 * True only when is_log was "2".
	 */
	public boolean isAllLog() {
		return is_all_log;
	}

	/** Seconds that a level-up role report waits before it is sent. */
	public int getRoleLevelReportInterval() {
		return roleLevelReportInterval;
	}
}
