/*
 * Mutable holder pairing an image path with two long identifiers, one of them category_sr_id.
 * Getters and setters pass values through unchanged.
 */
package com.nortetro.swipetask.model.nfc;

public class NFCImageModel {
    private long category_sr_id;

    private String image_path;

    private long sr_id;

    public long getCategory_sr_id() {
        return category_sr_id;
    }

    public void setCategory_sr_id(long category_sr_id) {
        this.category_sr_id = category_sr_id;
    }

    public String getImage_path() {
        return image_path;
    }

    public void setImage_path(String image_path) {
        this.image_path = image_path;
    }

    public long getSr_id() {
        return sr_id;
    }

    public void setSr_id(long sr_id) {
        this.sr_id = sr_id;
    }
}
