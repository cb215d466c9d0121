/*
 * Wraps a single image URL string. The only constructor requires the URL, and the setter can swap
 * it later.
 */
package com.nortetro.swipetask.model.Cart;

public class ImageURLModel {

    String imageURL = "";

    public ImageURLModel(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }
}
