/*
 * Maps two JSON arrays of help models, "company_specific_documents" and "swipetask_documents",
 * onto separate lists. They share an element type but are never merged here. Neither list has an
 * initializer, so a missing key leaves that list null.
 */
package com.nortetro.swipetask.model.Responce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.nortetro.swipetask.model.HelpModel;

import java.util.List;

public class HelpResponse {

    @Expose
    @SerializedName("company_specific_documents")
    private List<HelpModel> company_specific_documents;
    @Expose
    @SerializedName("swipetask_documents")
    private List<HelpModel> swipetask_documents;

    /**
     * Returns the stored list itself, so changes made by the caller are seen by this object.
     */
    public List<HelpModel> getCompany_specific_documents() {
        return company_specific_documents;
    }

    public List<HelpModel> getSwipetask_documents() {
        return swipetask_documents;
    }

    public void setCompany_specific_documents(List<HelpModel> company_specific_documents) {
        this.company_specific_documents = company_specific_documents;
    }

    public void setSwipetask_documents(List<HelpModel> swipetask_documents) {
        this.swipetask_documents = swipetask_documents;
    }
}
