package com.nortetro.swipetask.navigation;

/**
 * Implemented by the host of the navigation drawer to react to item taps.
 */
public interface NavigationDrawerCallbacks {
    /**
     * Called when an item in the navigation drawer is selected.
     */
    void onNavigationDrawerItemSelected(int position);
}
