package support;

/**
 * Blocks an answer tap that comes within a second of the previous one.
 */
public class AnswerClickGuard {

    private static final int ANSWER_KEY = -2;
    private static final long BLOCK_MILLIS = 1000;

    public static boolean isBlocked() {
        return ClickUtil.isFastClickWithin(ANSWER_KEY, BLOCK_MILLIS);
    }
}
