package com.theartofdev.edmodo.cropper;

/**
 * Stand-in for the image cropper's CropImageView (the cropper library is not served): only the
 * Guidelines option that CropImage.activity takes.
 */
public final class CropImageView {
    private CropImageView() {
    }

    /** When the crop window shows its guide lines. */
    public enum Guidelines {
        ON
    }
}
