package com.nortetro.swipetask.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Attachment or author image from the server; its address is url + file (or url + filename).
 * Serializable because QICompletedTaskModel and TaskDetailModel, which hold it, travel in Intents.
 */
public class ImageDataModel implements Serializable {

    @Expose
    @SerializedName("url")
    private String url;

    @Expose
    @SerializedName("file")
    private String file;

    @Expose
    @SerializedName("filename")
    private String filename;

    /**
     * Row kind for QIImageAdapter; "data" for every server entry, set by the initialiser that
     * Gson runs through the no-arg constructor.
     */
    private String type = "data";

    public ImageDataModel() {
    }

    public String getUrl() {
        return url;
    }

    public String getFile() {
        return file;
    }

    public String getFilename() {
        return filename;
    }

    public String getType() {
        return type;
    }
}
