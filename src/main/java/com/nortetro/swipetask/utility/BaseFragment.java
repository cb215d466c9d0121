/*
 * Each call looks the host up again through host(), so a fragment that is detached or hosted by a
 * screen that is not a BaseActivity simply skips it; the counter visibility calls also need the
 * host's lnrToolbar to be set.
 */
package com.nortetro.swipetask.utility;

import android.view.View;

/**
 * Base of the crew fragments: adds the toolbar counter and speedometer, which only a
 * BaseActivity host (MainActivity) has; under another host these calls do nothing.
 */
public class BaseFragment extends BaseManagerFragment {

    private BaseActivity host() {
        // instanceof is false for null, so a detached fragment also gets null here.
        return getActivity() instanceof BaseActivity ? (BaseActivity) getActivity() : null;
    }

    public void setCounterText(long durationMillis, String text) {
        if (host() != null) host().setCounterText(durationMillis, text);
    }

    public void decrementTimerToolBar(long duration) {
        if (host() != null) host().decrementTimerToolBar(duration);
    }

    public void incrementTimerToolBar(long duration) {
        if (host() != null) host().incrementTimerToolBar(duration);
    }

    public void defaultToolbar() {
        if (host() != null) host().defaultToolbar();
    }

    public void setMaxSpeed(long duration) {
        if (host() != null) host().setMaxSpeed(duration);
    }

    public void setSpeedoMeter(long duration, long maxLimit, boolean isReset) {
        if (host() != null) host().setSpeedoMeter(duration, maxLimit, isReset);
    }

    public void showCounter() {
        setCounterVisibility(View.VISIBLE);
    }

    public void hideCounter() {
        setCounterVisibility(View.GONE);
    }

    private void setCounterVisibility(int visibility) {
        // GONE frees the toolbar space the counter took; VISIBLE gives it back.
        if (host() != null && host().lnrToolbar != null) host().lnrToolbar.setVisibility(visibility);
    }
}
