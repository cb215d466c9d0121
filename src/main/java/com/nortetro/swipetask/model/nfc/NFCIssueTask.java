/*
 * Mutable holder for an issue task: a start time kept as text, an assignee id, a description and a
 * location id. Values pass through unchanged, so the time format is whatever the caller stores.
 */
package com.nortetro.swipetask.model.nfc;

public class NFCIssueTask {
    private String actualStart_Time;
    private long assigned_to_id;
    private String description;
    /**
     * An int while assigned_to_id is a long, so the two ids are not interchangeable without a
     * cast.
     */
    private int location_id;

    public String getActualStart_Time() {
        return actualStart_Time;
    }

    public void setActualStart_Time(String actualStart_Time) {
        this.actualStart_Time = actualStart_Time;
    }

    public long getAssigned_to_id() {
        return assigned_to_id;
    }

    public void setAssigned_to_id(long assigned_to_id) {
        this.assigned_to_id = assigned_to_id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getLocation_id() {
        return location_id;
    }

    public void setLocation_id(int location_id) {
        this.location_id = location_id;
    }
}
