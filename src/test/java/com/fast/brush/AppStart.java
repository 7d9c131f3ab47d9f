/*
 * Builds MainActivity through its lifecycle and waits until the question view and the game_level
 * view both hold text. It then prints the texts visible in the window, and the texts of the latest
 * dialog if that dialog is still showing. It throws before building anything when game.server is
 * unset.
 */
package com.fast.brush;

import static com.callevex.video.home.play.FeedTestBase.visibleTexts;
import static com.callevex.video.home.play.FeedTestBase.waitUntil;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric against the server that -Dgame.server names and prints the texts
 * that the screen then shows: mvn -q test -Dtest=AppStart -Dgame.server=http://127.0.0.1:8080
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        if (System.getProperty("game.server") == null) {
            throw new IllegalStateException("start the game server and name it with -Dgame.server=http://127.0.0.1:PORT");
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Only tv_question is null-checked; once it exists, game_level is cast without a check.
        waitUntil(() -> activity.findViewById(R.id.tv_question) != null
                && ((TextView) activity.findViewById(R.id.tv_question)).length() > 0
                && ((TextView) activity.findViewById(R.id.game_level)).length() > 0);
        System.out.println("== the feed ==");
        visibleTexts(activity.getWindow().getDecorView()).forEach(System.out::println);
        // The latest dialog may already be dismissed, hence the isShowing check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== over it, a dialog ==");
            visibleTexts(dialog.getWindow().getDecorView()).forEach(System.out::println);
        }
    }
}
