/*
 * Single-method callback for a back action that carries an int position.
 */
package com.nortetro.swipetask.navigation;

public interface onBackFragment {
    void doBack(int position);
}
