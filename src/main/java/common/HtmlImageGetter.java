package common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

import support.AppContext;

/**
 * Shows an img tag of HTML text whose src names one of the app's drawables.
 */
public class HtmlImageGetter implements Html.ImageGetter {

    @Override
    public Drawable getDrawable(String source) {
        Context context = AppContext.get();
        int id = context.getResources().getIdentifier(source, "drawable", context.getPackageName());
        if (id == 0) {
            return null;
        }
        Drawable drawable = context.getDrawable(id);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
