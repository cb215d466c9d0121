/*
 * Single-method callback for a back action that takes no arguments.
 */
package com.nortetro.swipetask.navigation;

public interface onBackPressFragment {
    void doBack();
}
