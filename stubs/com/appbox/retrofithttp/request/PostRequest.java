package com.appbox.retrofithttp.request;

import android.os.Handler;
import android.os.Looper;

import com.appbox.retrofithttp.exception.ApiException;

import support.HttpCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the com.appbox.retrofithttp HTTP library: one form-encoded POST, sent with
 * HttpURLConnection on a background thread, its outcome handed to the callback on the main
 * looper. When the Java system property game.server is set (for example http://127.0.0.1:8080),
 * URLs of the game and reward servers go to that base instead, with their path kept.
 */
public class PostRequest {

    private static final String SERVER_PROPERTY = "game.server";
    private static final String[] SERVER_BASES = {"https://game-api.example", "https://api.rewards.example"};
    private static final int TIMEOUT_MILLIS = 15000;
    private static final int NO_ANSWER = -1;

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "retrofithttp");
        thread.setDaemon(true);
        return thread;
    });

    private final String url;
    private final Map<String, String> params = new LinkedHashMap<>();

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest params(String key, String value) {
        params.put(key, value);
        return this;
    }

    public void execute(HttpCallback callback) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        String target = resolve(url);
        EXECUTOR.execute(() -> {
            try {
                String body = send(target);
                mainHandler.post(() -> callback.onSuccess(body));
            } catch (ApiException e) {
                mainHandler.post(() -> callback.onError(e));
            }
        });
    }

    private String send(String target) throws ApiException {
        HttpURLConnection connection = null;
        try {
            byte[] form = encodeForm().getBytes(StandardCharsets.UTF_8);
            connection = (HttpURLConnection) new URL(target).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            connection.setFixedLengthStreamingMode(form.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form);
            }
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new ApiException(status, "HTTP " + status + " from " + target);
            }
            try (InputStream in = connection.getInputStream()) {
                return readText(in);
            }
        } catch (IOException e) {
            throw new ApiException(NO_ANSWER, "no answer from " + target + ": " + e, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private String encodeForm() throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(param.getKey(), "UTF-8"));
            form.append('=');
            form.append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
        }
        return form.toString();
    }

    private static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Swaps the game or reward server base for the game.server setting, when it is set.
     */
    private static String resolve(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        for (String base : SERVER_BASES) {
            if (url.startsWith(base)) {
                String rest = url.substring(base.length());
                if (rest.isEmpty() || rest.startsWith("/") || rest.startsWith("?")) {
                    return server + rest;
                }
            }
        }
        return url;
    }
}
