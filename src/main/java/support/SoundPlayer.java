/*
 * Keeps at most one MediaPlayer. Each play stops and releases the previous player before it
 * creates the next, and a sound that finishes releases itself on completion.
 */
package support;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays one short sound at a time from res/raw.
 */
public class SoundPlayer {

    private static SoundPlayer instance;
    private MediaPlayer player;

    public static synchronized SoundPlayer getInstance() {
        if (instance == null) {
            instance = new SoundPlayer();
        }
        return instance;
    }

    public void play(Context context, int rawRes) {
        stop();
        player = MediaPlayer.create(context, rawRes);
        if (player == null) {
            Logger.e("SoundPlayer", "cannot play " + rawRes);
            return;
        }
        player.setOnCompletionListener(MediaPlayer::release);
        player.start();
        // The log line names the raw resource's entry name, such as get_reward or error.
        Logger.d("SoundPlayer", "play " + context.getResources().getResourceEntryName(rawRes));
    }

    public void stop() {
        if (player != null) {
            try {
                player.stop();
                player.release();
            } catch (IllegalStateException ignored) {
                // already released when it completed
            }
            // The reference is cleared whether or not stop threw, so the next play starts from no
            // player.
            player = null;
        }
    }
}
