/*
 * Builds each request the SDK sends as a form-encoded POST, one static method per server call, all
 * going through post. Callers pass names and values alternately; post drops pairs whose value is
 * null and reads FusionSdkContext.serverUrl when the request is built, so init must have set it
 * first.
 */
package com.valrovan.sdk.oknet;

import android.content.Context;

import com.valrovan.sdk.common.FusionSdkContext;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * ============================================================
 *
 * 生成发往服务器的请求：表单POST，每个参数用它自己的名字
 *
 * ============================================================
 */
public class NetMsgHandler {

	private NetMsgHandler() {
	}

	public static Request createInitRequest(Context ctx) {
		return post("init", "packageName", ctx.getPackageName());
	}

	public static Request createReportBugRequest(Context ctx, String time,
			String networkType, String msg) {
		return post("report_bug", "packageName", ctx.getPackageName(),
				"time", time, "networkType", networkType, "msg", msg);
	}

	/**
	 * Sends the fifteen values under their parameter names in this order; any left null is not
	 * sent at all.
	 */
	public static Request createCollectRoleRequest(String uId, String balance,
			String channel, String level, String mount, String partyname,
			String roleid, String rolename, String server_id, String sex,
			String sword, String type, String vip, String adverExt,
			String channelExtData) {
		return post("collect_role", "uId", uId, "balance", balance,
				"channel", channel, "level", level, "mount", mount,
				"partyname", partyname, "roleid", roleid, "rolename", rolename,
				"server_id", server_id, "sex", sex, "sword", sword,
				"type", type, "vip", vip, "adverExt", adverExt,
				"channelExtData", channelExtData);
	}

	public static Request createCheckEmulatorRequest(Context ctx, String deviceInfo) {
		return post("check_emulator", "packageName", ctx.getPackageName(),
				"deviceInfo", deviceInfo);
	}

	public static Request createUploadOnlineRequest(String gameId,
			String channelId, String userId, long onlineTime, int type) {
		// Numbers go as decimal text: onlineTime 360 is sent as "360" and type 4 as "4".
		return post("upload_online", "gameId", gameId, "channelId", channelId,
				"userId", userId, "onlineTime", String.valueOf(onlineTime),
				"type", String.valueOf(type));
	}

	/**
	 * A form POST to the server address plus path. Takes names and values in turn; a null value
	 * is left out.
	 */
	private static Request post(String path, String... namesAndValues) {
		FormBody.Builder form = new FormBody.Builder();
		// Walks the arguments two at a time; an odd count reads past the end of the array and
		// throws.
		for (int i = 0; i < namesAndValues.length; i += 2) {
			// A null value drops its name too, so the server gets no such field rather than an
			// empty one.
			if (namesAndValues[i + 1] != null) {
				form.add(namesAndValues[i], namesAndValues[i + 1]);
			}
		}
		// The path is appended as is: with a serverUrl ending in "/", "init" gives the request
		// path "/init" that the tests check.
		return new Request.Builder().url(FusionSdkContext.serverUrl + path)
				.post(form.build()).build();
	}
}
