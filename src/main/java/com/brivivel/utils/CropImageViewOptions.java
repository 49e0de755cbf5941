package com.brivivel.utils;

import android.util.Pair;

import com.theartofdev.edmodo.cropper.CropImageView;

/**
 * All the options to customize {@link com.theartofdev.edmodo.cropper.CropImageView} component.
 */
public final class CropImageViewOptions {

    /**
     * The aspect ratio to set crop window to as initialization.
     * Default: 1/1.
     */
    public Pair<Integer, Integer> aspectRatio = new Pair<>(1, 1);

    /**
     * Whether the guidelines should be on, off, or only showing when resizing. (default: ON_TOUCH)
     */
    public CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON_TOUCH;

    /**
     * The initial scale type of the image in the crop image view (default: CENTER_INSIDE)
     */
    public CropImageView.ScaleType scaleType = CropImageView.ScaleType.CENTER_INSIDE;

    /**
     * The crop shape (default: RECTANGLE)
     */
    public CropImageView.CropShape cropShape = CropImageView.CropShape.RECTANGLE;

    /**
     * Defaults to false. When true, resizing the crop window keeps the aspectRatio above (1:1 by
     * default) instead of letting width and height change freely.
     */
    public boolean fixAspectRatio;
}
