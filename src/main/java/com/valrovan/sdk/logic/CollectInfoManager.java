/*
 * Keeps error records on the device and sends them to the server later, and also reports game role
 * data, holding back level-up reports for a delay. saveBugInfo writes each error as a JSON string
 * into the "fusion_error_log" preferences store, keyed by its time. uploadBugInfo turns every
 * stored record into a report request and deletes the record once that request completes. Role
 * reports go through executeCollectGameRoleInfo; role updates of type "2" are parked in the
 * pending fields and sent by one delayed runnable on the main-thread handler, so a newer one
 * replaces any not yet sent. Both error paths do nothing until the SDK has initialized and its
 * init result enables full logging.
 */
package com.valrovan.sdk.logic;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.dto.BaseResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.util.PreferencesHelper;
import com.valrovan.sdk.vo.GameRoleBean;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ============================================================
 *
 * 上报信息的单例类
 *
 * ============================================================
 */
public class CollectInfoManager {

	/**
	 * Keys of the JSON record built by saveBugInfo and read back by uploadBugInfo; KEY_TIME also
	 * names the preferences entry the record is stored under.
	 */
	private final static String KEY_TIME = "time";
	private final static String KEY_MSG = "errorInfo";
	private final static String KEY_NETWORK = "networkType";

	private static CollectInfoManager sInstance;
	private Handler mHandler;// 主线程的handler
	private Runnable mLevelUpRunnable;
	/**
	 * Arguments of the latest type "2" call; mLevelUpRunnable reads them only when it runs, so the
	 * values sent are those of the last call made before the delay ends.
	 */
	private Context mPendingContext;
	private GameRoleBean mPendingGameRole;
	private String mPendingAdverExt;
	private String mPendingChannelExtData;
	private IResponse<BaseResponse> mPendingRspListener;

	private CollectInfoManager() {
		// Bound to the main looper, so delayed level-up reports run on the main thread whichever
		// thread called collectGameRoleInfo.
		mHandler = new Handler(Looper.getMainLooper());
	}

	public static synchronized CollectInfoManager getInstance() {
		if (sInstance == null) {
			sInstance = new CollectInfoManager();
		}
		return sInstance;
	}

	/**
	 * 储存bug信息
	 * 
	 * @param msg
	 * @param networkType
	 */
	public void saveBugInfo(Context ctx, String msg, String time,
			String networkType) {
		// FusionSdkContext.init()，才能正常执行本方法的逻辑
		if (!FusionSdkContext.isInitSucc()) {
			return;
		}
		if (FusionSdkContext.initResult.isAllLog() == false) {
			return;
		}
		PreferencesHelper errorLogKV = new PreferencesHelper(ctx,
				"fusion_error_log");
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put(KEY_MSG, msg);
			jsonObj.put(KEY_TIME, time);
			jsonObj.put(KEY_NETWORK, networkType);
			// Stored under the time string, so two errors with the same time keep only the later
			// one.
			errorLogKV.setString(time, jsonObj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 重新上报信息
	 */
	public void uploadBugInfo(final Context ctx) {
		try {
			// FusionSdkContext.init()，才能正常执行本方法的逻辑
			if (!FusionSdkContext.isInitSucc()) {
				return;
			}
			if (FusionSdkContext.initResult.isAllLog() == false) {
				return;
			}
			final PreferencesHelper pHelper = new PreferencesHelper(ctx,
					"fusion_error_log");

			// 获取所有的值
			Map<String, ?> allErrorLog = pHelper.getAll();
			// A value that is not a String or not valid JSON throws here; the outer catch then
			// ends the loop and leaves that entry and the later ones for a later call.
			for (Object value : allErrorLog.values()) {
				final JSONObject jsonObj = new JSONObject((String) value);
				OkHttpAsyncTask<BaseResponse> reportTask = new OkHttpAsyncTask<>(
						new IResponse<BaseResponse>() {
							@Override
							public void onStart() {
							}

							@Override
							public void onComplete(BaseResponse rsp) {
								try {
									// Only a completed request removes its entry; after an error
									// the record stays stored and is sent again on the next call
									// to uploadBugInfo.
									pHelper.removeKey(jsonObj.getString(KEY_TIME));
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onError(ValroVanFusionException exception) {
							}
						}, BaseResponse.class, ctx, false);
				reportTask.setCancelAble(false);
				if (reportTask.getStatus() != AsyncTask.Status.RUNNING) {
					reportTask.execute(NetMsgHandler
							.createReportBugRequest(ctx,
									jsonObj.getString(KEY_TIME),
									jsonObj.getString(KEY_NETWORK),
									jsonObj.getString(KEY_MSG)));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上报角色信息
	 * 
	 * @param ctx
	 * @param gameRole
	 */
	public void collectGameRoleInfo(final Context ctx, GameRoleBean gameRole,
			final String adverExt, final String channelExtData,
			final IResponse<BaseResponse> rspListener) {
		// FusionSdkContext.init()，才能正常执行本方法的逻辑
		if (!FusionSdkContext.isInitSucc()) {
			// Unlike the bug-log methods, this path reports the failure to the caller, with code
			// -104.
			if (rspListener != null) {
				rspListener.onError(new ValroVanFusionException(
						-104, "sdk尚未初始化"));
			}
			return;
		}
		if ("2".equals(gameRole.getType())) {
			// 升级
			mPendingContext = ctx;
			mPendingGameRole = gameRole;
			mPendingAdverExt = adverExt;
			mPendingChannelExtData = channelExtData;
			mPendingRspListener = rspListener;
			// Cancels a level-up report that is still waiting, so within one delay window only the
			// last call is sent.
			if (mLevelUpRunnable != null) {
				mHandler.removeCallbacks(mLevelUpRunnable);
				mLevelUpRunnable = null;
			}
			mLevelUpRunnable = new Runnable() {
				@Override
				public void run() {
					executeCollectGameRoleInfo(mPendingContext,
							mPendingGameRole, mPendingAdverExt,
							mPendingChannelExtData, mPendingRspListener);
				}
			};
			// The interval from the init result is in seconds. For example, 5 gives 5000 ms, and
			// level-ups at 0 s and 3 s send one report at 8 s carrying the second call's data.
			mHandler.postDelayed(mLevelUpRunnable,
					FusionSdkContext.initResult.getRoleLevelReportInterval() * 1000L);
		} else {
			// Role types other than "2" are sent at once, with no delay.
			executeCollectGameRoleInfo(ctx, gameRole, adverExt, channelExtData,
					rspListener);
		}
	}

	/**
	 * Builds one report request from all the role fields plus the two extra strings, and forwards
	 * each task callback to rspListener when it is not null.
	 */
	private void executeCollectGameRoleInfo(Context ctx, GameRoleBean gameRole,
			final String adverExt, final String channelExtData,
			final IResponse<BaseResponse> rspListener) {
		// 真实执行，延迟结束
		OkHttpAsyncTask<BaseResponse> reportTask = new OkHttpAsyncTask<>(
				new IResponse<BaseResponse>() {
					@Override
					public void onStart() {
						if (rspListener != null) {
							rspListener.onStart();
						}
					}

					@Override
					public void onComplete(BaseResponse rsp) {
						if (rspListener != null) {
							rspListener.onComplete(rsp);
						}
					}

					@Override
					public void onError(ValroVanFusionException exception) {
						if (rspListener != null) {
							rspListener.onError(exception);
						}
					}
				}, BaseResponse.class, ctx, false);
		reportTask.setCancelAble(false);
		if (reportTask.getStatus() != AsyncTask.Status.RUNNING) {
			reportTask.execute(NetMsgHandler.createCollectRoleRequest(
					gameRole.getuId(), gameRole.getBalance(),
					gameRole.getChannel(), gameRole.getLevel(),
					gameRole.getMount(), gameRole.getPartyname(),
					gameRole.getRoleid(), gameRole.getRolename(),
					gameRole.getServer_id(), gameRole.getSex(),
					gameRole.getSword(), gameRole.getType(), gameRole.getVip(),
					adverExt, channelExtData));
		}
	}

}
