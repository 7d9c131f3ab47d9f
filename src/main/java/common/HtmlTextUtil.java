package common;

import android.text.Html;
import android.text.Spanned;

/**
 * Turns the server's HTML text into styled text.
 */
public class HtmlTextUtil {

    public static Spanned fromHtml(String html, Html.ImageGetter imageGetter) {
        return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
    }
}
