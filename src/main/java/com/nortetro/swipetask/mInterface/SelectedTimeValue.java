/*
 * Callback contract through which a chosen time is passed on as a string.
 */
package com.nortetro.swipetask.mInterface;

public interface SelectedTimeValue {
    public void getTimeValue(String time);
}
