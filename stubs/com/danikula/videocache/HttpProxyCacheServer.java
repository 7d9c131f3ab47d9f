package com.danikula.videocache;

import android.content.Context;

/**
 * Stand-in for the com.danikula.videocache video cache proxy: a pass-through. It caches nothing
 * and hands every URL back as it is, so the player streams straight from the source.
 */
public class HttpProxyCacheServer {

    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
