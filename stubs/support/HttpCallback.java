package support;

import android.util.Log;

import com.appbox.retrofithttp.exception.ApiException;

/**
 * Stand-in for the com.appbox.retrofithttp HTTP library's callback. Both methods are called on the
 * main thread. The base ones only log, so subclasses may call super.
 */
public abstract class HttpCallback {

    private static final String TAG = "HttpCallback";

    /**
     * The body is the answer's text, a String.
     */
    public void onSuccess(Object body) {
        Log.d(TAG, "onSuccess " + body);
    }

    public void onError(ApiException e) {
        Log.e(TAG, "onError code=" + e.getCode() + " " + e.getMessage());
    }
}
