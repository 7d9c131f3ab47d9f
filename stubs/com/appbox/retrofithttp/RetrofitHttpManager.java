package com.appbox.retrofithttp;

import com.appbox.retrofithttp.request.PostRequest;

/**
 * Stand-in for the com.appbox.retrofithttp HTTP library: the entry point that starts a request.
 * The request itself is a real form POST, see {@link PostRequest}.
 */
public class RetrofitHttpManager {

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }
}
