/*
 * Uploads a user's online time for a game and channel to the server and hands the parsed
 * UploadOnlineResponse to the caller's listener. Each call to upload builds its own network task.
 * TimeoutListener is a separate one-method callback that takes a long time value.
 */
package com.valrovan.sdk.logic;

import android.content.Context;
import android.os.AsyncTask;

import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.dto.UploadOnlineResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;

public class OnlineTimeManager {

    private static OnlineTimeManager sInstance;
    /**
     * A fixed value, sent as the last argument of every online-time request built here.
     */
    private static final int CONST_TYPE = 4;

    private OnlineTimeManager() {
    }

    public static OnlineTimeManager getInstance() {
        if (sInstance == null) {
            sInstance = new OnlineTimeManager();
        }
        return sInstance;
    }

    public void upload(Context context, final IResponse<UploadOnlineResponse> responseListener, String gameId, String channelId, String userId, long onlineTime) {
        // Before SDK init succeeds the call returns with no callback, so the listener hears of
        // neither success nor error.
        if (!FusionSdkContext.isInitSucc()) {
            return;
        } else {
            OkHttpAsyncTask<UploadOnlineResponse> uploadTask = new OkHttpAsyncTask<>(new IResponse<UploadOnlineResponse>() {

                // onStart is not forwarded; the listener only ever gets onComplete or onError.
                @Override
                public void onStart() {
                }

                @Override
                public void onComplete(UploadOnlineResponse uploadOnlineResponse) {
                    // A null listener is allowed; the result is then dropped.
                    if (responseListener != null) {
                        responseListener.onComplete(uploadOnlineResponse);
                    }
                }

                @Override
                public void onError(ValroVanFusionException exception) {
                    if (responseListener != null) {
                        responseListener.onError(exception);
                    }
                }
            }, UploadOnlineResponse.class, context, false);
            uploadTask.setCancelAble(false);
            if (uploadTask.getStatus() != AsyncTask.Status.RUNNING) {
                // onlineTime is passed through as given, with no unit conversion in this class.
                uploadTask.execute(NetMsgHandler.createUploadOnlineRequest(gameId, channelId, userId, onlineTime, CONST_TYPE));
            }

        }
    }

    public interface TimeoutListener {
        void uploadTime(long timeOut);
    }
}
