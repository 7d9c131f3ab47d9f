package com.liquid.box.fragment;

import androidx.fragment.app.Fragment;

/**
 * The base of the app's pages: tracks whether the page is hidden and names what each page sets up.
 */
public abstract class BaseFragment extends Fragment {

    protected boolean isPageHidden;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isPageHidden = hidden;
    }

    public abstract void initStatusBar();

    public abstract void refreshRedPot();

    public abstract void setTitleDesc();

    public abstract String getPageName();
}
