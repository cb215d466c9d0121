/*
 * Describes one training item from JSON: id, name, URL and file name, each bound to its key by
 * Gson. Two fields are local state outside that mapping: type, a marker defaulting to "data", and
 * isWatched, which starts false and changes only through setWatched.
 */
package com.nortetro.swipetask.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TrainingModel implements Serializable {

    private String type = "data";

    @Expose
    @SerializedName("training_id")
    private long training_id;
    @Expose
    @SerializedName("training_name")
    private String training_name;
    @Expose
    @SerializedName("training_url")
    private String training_url;
    @Expose
    @SerializedName("training_filename")
    private String training_filename;
    private boolean isWatched = false;

    public String getTraining_filename() {
        return training_filename;
    }

    public long getTraining_id() {
        return training_id;
    }

    public String getTraining_name() {
        return training_name;
    }

    public String getTraining_url() {
        return training_url;
    }

    public String getType() {
        return type;
    }

    public boolean isWatched() {
        return isWatched;
    }

    public void setTraining_filename(String training_filename) {
        this.training_filename = training_filename;
    }

    public void setTraining_id(long training_id) {
        this.training_id = training_id;
    }

    public void setTraining_name(String training_name) {
        this.training_name = training_name;
    }

    public void setTraining_url(String training_url) {
        this.training_url = training_url;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The setter drops the is prefix, pairing with the isWatched() getter above.
     */
    public void setWatched(boolean watched) {
        isWatched = watched;
    }
}
