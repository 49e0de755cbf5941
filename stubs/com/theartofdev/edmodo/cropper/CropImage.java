// Stand-in for Android-Image-Cropper's CropImage (com.theartofdev.edmodo.cropper): the members of
// its crop activity that this app names. That activity is not part of the stand-in, so no result of
// it ever comes back.
package com.theartofdev.edmodo.cropper;

import android.content.Intent;

public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    public static ActivityResult getActivityResult(Intent data) {
        return null;
    }

    public static final class ActivityResult extends CropImageView.CropResult {
        ActivityResult() {
            super(null, null);
        }
    }
}
