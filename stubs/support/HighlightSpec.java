package support;

import android.view.View;

/**
 * Stand-in for the guide overlay library's highlight options: what a tap on a highlighted view
 * does while the guide shows.
 */
public class HighlightSpec {

    private final View.OnClickListener onClickListener;

    private HighlightSpec(Builder builder) {
        onClickListener = builder.onClickListener;
    }

    View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    /**
     * Builds a HighlightSpec.
     */
    public static class Builder {

        private View.OnClickListener onClickListener;

        public Builder setOnClickListener(View.OnClickListener listener) {
            onClickListener = listener;
            return this;
        }

        public HighlightSpec build() {
            return new HighlightSpec(this);
        }
    }
}
