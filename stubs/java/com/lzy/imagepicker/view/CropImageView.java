/*
 * Stand-in for imagepicker's CropImageView (com.lzy.imagepicker): only its crop-frame styles.
 */
package com.lzy.imagepicker.view;

public class CropImageView {

    public enum Style {
        RECTANGLE
    }
}
