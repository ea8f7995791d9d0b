/*
 * Holds no state; readCpuInfo never throws, so the cpuinfo key is present even where /proc/cpuinfo
 * cannot be read.
 */
package com.valrovan.sdk.util;

import android.content.Context;
import android.os.Build;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Arrays;
import java.util.Scanner;

/**
 * 读取本机的设备信息，用于模拟器检测
 */
public class DeviceInfoUtil {

	private DeviceInfoUtil() {
	}

	/**
	 * The Build fields that tell an emulator from a phone, and the text of /proc/cpuinfo where it
	 * can be read, as one JSON object string.
	 */
	public static String getAllInfoToJsonStr(Context ctx) {
		JSONObject info = new JSONObject();
		try {
			info.put("brand", Build.BRAND);
			info.put("model", Build.MODEL);
			info.put("manufacturer", Build.MANUFACTURER);
			info.put("device", Build.DEVICE);
			info.put("product", Build.PRODUCT);
			info.put("hardware", Build.HARDWARE);
			info.put("fingerprint", Build.FINGERPRINT);
			info.put("abis", new JSONArray(Arrays.asList(Build.SUPPORTED_ABIS)));
			info.put("cpuinfo", readCpuInfo());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info.toString();
	}

	private static String readCpuInfo() {
		try (Scanner scanner = new Scanner(new File("/proc/cpuinfo"), "UTF-8")) {
			// The \A delimiter matches only at the start of input, so the whole file is one token;
			// an empty file makes hasNext false.
			return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
		} catch (Exception e) {
			return "";
		}
	}
}
