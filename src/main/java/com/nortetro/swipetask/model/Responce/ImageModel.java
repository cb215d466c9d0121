package com.nortetro.swipetask.model.Responce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One image sent in an "images" list: Base64 content when uploaded, a local path while stored.
 * Serializable because QILocalDataModel and NFCRequestLogModel hold lists of it.
 */
public class ImageModel implements Serializable {

    @Expose
    @SerializedName("image")
    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
