/*
 * Carries a help document's name and directory, mapped by Gson from the JSON keys document_name
 * and document_dir, with one getter and setter for each.
 */
package com.nortetro.swipetask.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HelpModel {


    @Expose
    @SerializedName("document_name")
    private String document_name;

    public String getDocument_dir() {
        return document_dir;
    }



    public String getDocument_name() {
        return document_name;
    }
    public void setDocument_dir(String document_dir) {
        this.document_dir = document_dir;
    }

    public void setDocument_name(String document_name) {
        this.document_name = document_name;
    }

    @Expose
    @SerializedName("document_dir")
    private String document_dir;

}
