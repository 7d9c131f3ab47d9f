package support;

/**
 * The proxied url of the video on screen.
 */
public class CurrentVideo {

    public static String url;
}
