/*
 * Runs each preload on one background thread, in the order the calls were made. Each preload opens
 * an HTTP connection with a Range request for the first 512 KiB, then reads and discards the
 * bytes, so that the cache proxy behind the url holds them. A null url, or one that doesn't start
 * with http, is skipped; failures are only logged.
 */
package support;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches the start of a video ahead of play, through the cache proxy's url, so that the page
 * starts at once when it is reached.
 */
public class VideoPreloader {

    private static final int PRELOAD_BYTES = 512 * 1024;
    private static VideoPreloader instance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized VideoPreloader getInstance() {
        if (instance == null) {
            instance = new VideoPreloader();
        }
        return instance;
    }

    public void preload(String url) {
        if (url == null || !url.startsWith("http")) {
            return;
        }
        executor.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // The range is inclusive at both ends, so bytes 0 to 524287 are exactly
                // PRELOAD_BYTES.
                connection.setRequestProperty("Range", "bytes=0-" + (PRELOAD_BYTES - 1));
                int read = 0;
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    // Stops when the count reaches the limit or the stream ends. The last read can
                    // push the count past the limit by up to 8191 bytes.
                    for (int n; read < PRELOAD_BYTES && (n = in.read(buffer)) != -1; ) {
                        read += n;
                    }
                } finally {
                    connection.disconnect();
                }
                Logger.d("VideoPreloader", "preloaded " + read + " bytes of " + url);
            } catch (Exception e) {
                Logger.e("VideoPreloader", "preload " + url + " failed: " + e.getMessage());
            }
        });
    }
}
