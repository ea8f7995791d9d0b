/*
 * Sends the device details gathered by DeviceInfoUtil, as a JSON string, in an emulator-check
 * request to the server, one request per call.
 */
package com.valrovan.sdk.logic;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.dto.CheckEmulatorResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.util.DeviceInfoUtil;

public class EmulatorManager {
	
	private static EmulatorManager INSTANCE;
	private static final String TAG = EmulatorManager.class.getSimpleName();
	
	public static synchronized EmulatorManager getInstance() {
		if(INSTANCE == null){
			INSTANCE = new EmulatorManager();
		}
		return INSTANCE;
	}
	
	private EmulatorManager(){
	}
	
	public void reportDeviceInfo(Context ctx){
		// The device info is collected on the calling thread before the network task starts.
		String deviceInfo = DeviceInfoUtil.getAllInfoToJsonStr(ctx);
		OkHttpAsyncTask<CheckEmulatorResponse> task = new OkHttpAsyncTask<>(new IResponse<CheckEmulatorResponse>() {
			// These callbacks only write debug log lines, so the server's CheckEmulatorResponse is
			// never passed back to the caller of reportDeviceInfo.
			@Override
			public void onComplete(CheckEmulatorResponse rsp) {
				Log.d(TAG, "reportDeviceInfo.onComplete");
			}
			
			@Override
			public void onError(ValroVanFusionException exception) {
				Log.d(TAG, "reportDeviceInfo.onError");
			}
			
			@Override
			public void onStart() {
				Log.d(TAG, "reportDeviceInfo.onStart");
			}
		}, CheckEmulatorResponse.class, ctx, false);
		task.setCancelAble(false);
		if(task.getStatus() != AsyncTask.Status.RUNNING){
			task.execute(NetMsgHandler.createCheckEmulatorRequest(ctx, deviceInfo));
		}
	}

}
