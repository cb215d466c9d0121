/*
 * Maps a JSON object with a "documents" array and a numeric "userid" onto a list of document
 * models and a long. The list stays null when its key is absent, while userid falls back to 0.
 */
package com.nortetro.swipetask.model.Responce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DocumentResponce {

    @Expose
    @SerializedName("documents")
    private List<DocumentModel> documents;
    @Expose
    @SerializedName("userid")
    private long userid;

    public List<DocumentModel> getDocuments() {
        return documents;
    }

    public long getUserid() {
        return userid;
    }

    public void setDocuments(List<DocumentModel> documents) {
        this.documents = documents;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }
}
