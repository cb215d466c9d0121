/*
 * Callback contract that hands a long count to its implementer through two separate methods.
 */
package com.nortetro.swipetask.mInterface;

public interface CounterValueService {
    public void getCounterValue(long count);
    public void getCounterValueNagative(long count);

}
