/*
 * Holds one document's name and path, read from the "document_name" and "document_path" keys.
 * Implementing Serializable lets instances go through Java object serialization.
 */
package com.nortetro.swipetask.model.Responce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding or removing
 * fields changes it.
 */
public class DocumentModel implements Serializable {

    @Expose
    @SerializedName("document_name")
    private String document_name;
    @Expose
    @SerializedName("document_path")
    private String document_path;

    public String getDocument_name() {
        return document_name;
    }

    public String getDocument_path() {
        return document_path;
    }

    public void setDocument_name(String document_name) {
        this.document_name = document_name;
    }

    public void setDocument_path(String document_path) {
        this.document_path = document_path;
    }
}
