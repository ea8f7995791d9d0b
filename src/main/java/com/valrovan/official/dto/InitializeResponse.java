/*
 * Gson fills these public fields by JSON key, so each name must match the server's key exactly;
 * most settings arrive as strings, while skin, button_interval and role_level_report_interval are
 * ints that stay 0 when their key is missing.
 */
package com.valrovan.official.dto;

import com.valrovan.sdk.dto.BaseResponse;

/**
 * 初始化的应答，data里是InitialResult.parse读取的设置
 */
public class InitializeResponse extends BaseResponse {
	public Data data;

	public static class Data {
		public String access_token,name,barrage_content,bbs_url,customer_url,login_notice;
		public String is_autoreg,is_barrage,is_bbs,is_customer,is_float,is_log;
		public String is_login,is_pay,is_share,is_update,is_user,is_autologin;
		public String login_sec,bind_sec,pos,is_red,current_time;
		public String txt_qq,qq,txt_weixin,weixin,txt_phone,phone,notice,pay_notice;
		public String reg_type,user_url,protocal_url,protocal_version;
		public String is_valrovan,is_reg,is_guest,is_account_login,is_bind;
		public int skin,button_interval,role_level_report_interval;
	}
}
