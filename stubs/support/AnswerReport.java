package support;

import android.util.Log;

/**
 * Stand-in for the answer analytics report: logs each answer event and its fields under the tag
 * AnswerReport.
 */
public class AnswerReport {

    private static final String TAG = "AnswerReport";

    public static void questionShown(int totalGameCount, String questionId, String musicId) {
        Log.d(TAG, "question_shown total_game_count=" + totalGameCount + " question_id=" + questionId
                + " music_id=" + musicId);
    }

    public static void answerRight(int redCircleCount, String subjectId, String questionId, String answerMillis) {
        Log.d(TAG, "answer_right red_circle_count=" + redCircleCount + " subject_id=" + subjectId
                + " question_id=" + questionId + " answer_millis=" + answerMillis);
    }
}
