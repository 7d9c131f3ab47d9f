package com.appbox.retrofithttp;

import com.google.gson.Gson;

/**
 * Stand-in for the com.appbox.retrofithttp HTTP library: the one Gson that parses the answers.
 */
public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
