package support;

/**
 * Settings that the server decides. appMode 0 is the reward mode with title, barrage, gold entry
 * and round view; 1 is the plain quiz with right and wrong dialogs.
 */
public class ConfigFromServer {

    public static int appMode = 0;
    public static boolean is_encrypt = false;
    /**
     * Right answers that fill the level bar; each answer's response sends the current limit.
     */
    public static int redCircleLimit = 3;
    /**
     * Seconds before the gold entry shows, and seconds it stays.
     */
    public static int goldDelay = 30;
    public static int goldDuration = 60;
}
