/*
 * Gson-mapped, Serializable reply with two training counts and two TrainingModel lists, one under
 * "training_lib" and one under "required_trainings", each reached through a plain getter and
 * setter.
 */
package com.nortetro.swipetask.model.Responce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.nortetro.swipetask.model.TrainingModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrainingRoomResponse implements Serializable {

    /**
     * Both counts are separate values taken from the reply; neither is derived from the size of
     * the lists below, so the two can disagree.
     */
    @Expose
    @SerializedName("training_required")
    private long training_required = 0;

    @Expose
    @SerializedName("training_completed")
    private long training_completed = 0;

    /**
     * Both lists start empty, so an absent key still gives a non-null list; each getter returns
     * the stored list itself, not a copy.
     */
    @Expose
    @SerializedName("training_lib")
    private List<TrainingModel> training_lib = new ArrayList<>();

    @Expose
    @SerializedName("required_trainings")
    private List<TrainingModel> required_trainings = new ArrayList<>();


    public List<TrainingModel> getRequired_trainings() {
        return required_trainings;
    }


    public long getTraining_completed() {
        return training_completed;
    }


    public List<TrainingModel> getTraining_lib() {
        return training_lib;
    }


    public long getTraining_required() {
        return training_required;
    }


    public void setRequired_trainings(List<TrainingModel> required_trainings) {
        this.required_trainings = required_trainings;
    }


    public void setTraining_completed(long training_completed) {
        this.training_completed = training_completed;
    }


    public void setTraining_lib(List<TrainingModel> training_lib) {
        this.training_lib = training_lib;
    }


    public void setTraining_required(long training_required) {
        this.training_required = training_required;
    }
}
