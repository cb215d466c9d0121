package com.nortetro.swipetask.navigation;

import android.support.v4.app.FragmentActivity;

/**
 * Back on a root fragment: pops an inner screen if there is one, else closes the host.
 */
public class BaseBackPressedListener implements onBackPressFragment {
    private final FragmentActivity activity;

    public BaseBackPressedListener(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void doBack() {
        if (activity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            activity.getSupportFragmentManager().popBackStack();
        } else {
            activity.finish();
        }
    }
}
