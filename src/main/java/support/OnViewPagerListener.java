package support;

/**
 * What the pager's layout manager reports as pages come and go.
 */
public interface OnViewPagerListener {

    void onPageSelected(int position, boolean isBottom);

    void onPageRelease(boolean isNext, int position);

    void onLayoutComplete();
}
