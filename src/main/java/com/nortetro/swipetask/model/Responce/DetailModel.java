package com.nortetro.swipetask.model.Responce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Redmine-style {id,name} reference (status, author, project, ...) or {id,name,value} custom field.
 * Serializable because TaskDetailModel, which holds it, travels in a Bundle.
 */
public class DetailModel implements Serializable {

    @Expose
    @SerializedName("id")
    private long id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("value")
    private String value;

    /**
     * Returned as int because some callers keep it in int locals; Redmine ids fit in 32 bits.
     */
    public int getId() {
        return (int) id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
