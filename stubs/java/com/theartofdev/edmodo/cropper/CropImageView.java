/*
 * Stand-in for com.theartofdev.edmodo.cropper.CropImageView: callers only name its Guidelines
 * setting when they start the crop screen, so only that is here.
 */
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    /** When crop guidelines are drawn; the stand-in crop screen draws none. */
    public enum Guidelines {
        ON
    }
}
