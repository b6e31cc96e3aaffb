/*
 * Delivers an ErrorResponse to a ResponseCallback on the main thread. dispatchError forwards to
 * notifyCallback, which posts a Runnable. That Runnable switches on the status, checks
 * ErrorPolicy, and then hands the same object to the callback.
 */
package app.network;

import android.content.Context;
import android.text.TextUtils;

import s8.MainThreadRunner;
import s8.NetworkUtils;

import v8.ErrorPolicy;

import z8.ResponseCallback;

public abstract class RequestUtils {

    public static NullResponse getNullResponse() {
        return null;
    }

    public static void dispatchError(final Context context,
            final String apiMethod, final ErrorResponse errorResp,
            final ResponseCallback callback) {
        // apiMethod stops here; notifyCallback receives only the context, the error and the
        // callback.
        notifyCallback(context, errorResp, callback);
    }

    /**
     * Runs on MainThreadRunner.post. The status switch runs before the callback, and unlisted codes
     * go straight to it. A null callback is allowed and skipped.
     */
    public static void notifyCallback(final Context context,
            final ErrorResponse errorResp, final ResponseCallback callback) {
        MainThreadRunner.post(new Runnable() {

            @Override
            public void run() {
                // The code is read when the Runnable runs on the main thread, not when
                // notifyCallback is called.
                switch (errorResp.getCode()) {

                    case 1:
                        RequestUtils.getNullResponse();
                        break;
                    case 9:
                        RequestUtils.getNullResponse();
                        break;
                    case 72:
                        RequestUtils.getNullResponse();
                        break;
                    case 5:
                    case 6:
                        RequestUtils.getNullResponse();
                        break;
                    case -17:
                        // The no-network status triggers NetworkUtils.showNoNetwork before the caller is told.
                        NetworkUtils.showNoNetwork(context);
                        break;
                }
                if (!ErrorPolicy.isHandled(errorResp.getCode())) {
                    TextUtils.isEmpty(errorResp.getMessage());
                }

                // The callback receives the ErrorResponse itself, so onResponse sees the same code
                // it was built with, e.g. -17, 404 or -1.
                if (null != callback) {
                    callback.onResponse(errorResp);
                }
            }
        });
    }

    /**
     * Declares no members and is the return type of getNullResponse.
     */
    public interface NullResponse {
    }
}
