/*
 * Serializable Gson model carrying a category id, a list of images, a note and a priority. Each
 * field maps to the JSON key named in its SerializedName annotation, and all four are marked
 * Expose, so they are kept even by a Gson that requires that mark.
 */
package com.nortetro.swipetask.model.nfc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.nortetro.swipetask.model.Responce.ImageModel;

import java.io.Serializable;
import java.util.List;

public class NFCRequestLogModel implements Serializable {

    @Expose
    @SerializedName("category_id")
    private long category_id;

    @Expose
    @SerializedName("images")
    private List<ImageModel> images;

    @Expose
    @SerializedName("note")
    private String note;

    /**
     * The JSON key is capitalized as Priority, unlike the other keys; getPriority and setPriority
     * still read and write this field.
     */
    @Expose
    @SerializedName("Priority")
    private String Priority;

    public long getCategory_id() {
        return category_id;
    }

    public void setCategory_id(long category_id) {
        this.category_id = category_id;
    }

    public List<ImageModel> getImages() {
        return images;
    }

    public void setImages(List<ImageModel> images) {
        this.images = images;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getPriority() {
        return Priority;
    }

    public void setPriority(String priority) {
        Priority = priority;
    }
}
