/*
 * Holds four task counters (total, open, sync, completed), each starting at 0, with plain getters
 * and setters. Nothing ties the counters together, so total_task is not checked against the other
 * three.
 */
package com.nortetro.swipetask.model;

public class StatusInfoModel {
    private int total_task=0;
    private int open_task=0;
    private int sync_task=0;
    private int completed_task=0;

    public int getCompleted_task() {
        return completed_task;
    }

    public int getOpen_task() {
        return open_task;
    }

    public int getSync_task() {
        return sync_task;
    }

    public int getTotal_task() {
        return total_task;
    }

    public void setCompleted_task(int completed_task) {
        this.completed_task = completed_task;
    }

    public void setOpen_task(int open_task) {
        this.open_task = open_task;
    }

    public void setSync_task(int sync_task) {
        this.sync_task = sync_task;
    }

    public void setTotal_task(int total_task) {
        this.total_task = total_task;
    }
}
