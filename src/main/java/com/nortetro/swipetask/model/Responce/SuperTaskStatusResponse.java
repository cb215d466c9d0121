/*
 * Gson-mapped set of five counts (rejected, supertask, accepted, completed and open), each a long
 * read from the JSON key of the same name.
 */
package com.nortetro.swipetask.model.Responce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SuperTaskStatusResponse {

    /**
     * The explicit 0 matches the default for long, so a count missing from the reply stays 0 and
     * looks the same as a real zero. The five values are independent fields, and none is computed
     * from the others.
     */
    @Expose
    @SerializedName("rejected")
    private long rejected = 0;

    @Expose
    @SerializedName("supertask")
    private long supertask = 0;

    @Expose
    @SerializedName("accepted")
    private long accepted = 0;

    @Expose
    @SerializedName("completed")
    private long completed = 0;

    @Expose
    @SerializedName("open")
    private long open = 0;


    public long getAccepted() {
        return accepted;
    }


    public long getCompleted() {
        return completed;
    }


    public long getOpen() {
        return open;
    }


    public long getRejected() {
        return rejected;
    }


    public long getSupertask() {
        return supertask;
    }


    public void setAccepted(long accepted) {
        this.accepted = accepted;
    }


    public void setCompleted(long completed) {
        this.completed = completed;
    }


    public void setOpen(long open) {
        this.open = open;
    }


    public void setRejected(long rejected) {
        this.rejected = rejected;
    }


    public void setSupertask(long supertask) {
        this.supertask = supertask;
    }
}
