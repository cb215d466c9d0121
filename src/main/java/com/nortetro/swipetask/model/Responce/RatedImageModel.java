/*
 * Gson-mapped record of one image with its file name, notes and url strings; it is Serializable,
 * so an instance can also be written by Java serialization.
 */
package com.nortetro.swipetask.model.Responce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RatedImageModel implements Serializable {

    /**
     * All three strings stay null when the matching key is absent from the reply.
     */
    @Expose
    @SerializedName("file")
    private String file;

    @Expose
    @SerializedName("notes")
    private String notes;

    @Expose
    @SerializedName("url")
    private String url;


    public String getFile() {
        return file;
    }


    public String getNotes() {
        return notes;
    }


    public String getUrl() {
        return url;
    }


    public void setFile(String file) {
        this.file = file;
    }


    public void setNotes(String notes) {
        this.notes = notes;
    }


    public void setUrl(String url) {
        this.url = url;
    }
}
