/*
 * Callback contract through which a chosen date is passed on as a string.
 */
package com.nortetro.swipetask.mInterface;

public interface SelectedDateValue {
    public void getDateValue(String date);
}
