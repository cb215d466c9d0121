/*
 * Mutable record linking a category to a task: a category id and name, free-text notes, a priority
 * string, two long ids and an upload flag. Every field passes through an unchecked getter and
 * setter pair, and nothing here validates or converts values.
 */
package com.nortetro.swipetask.model.nfc;

public class NFCCategoryModel {
    private long category_id;
    private String category_name;
    private String notes;
    private String priority;
    private long sr_id;
    private long task_id;
    /**
     * Defaults to false until setUpload is called; the class itself never changes it.
     */
    private boolean upload;

    public long getCategory_id() {
        return category_id;
    }

    public void setCategory_id(long category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public long getSr_id() {
        return sr_id;
    }

    public void setSr_id(long sr_id) {
        this.sr_id = sr_id;
    }

    public long getTask_id() {
        return task_id;
    }

    public void setTask_id(long task_id) {
        this.task_id = task_id;
    }

    public boolean isUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }
}
