package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the image cropper's CropImage (the cropper library is not served). It starts the image
 * pick and the crop as requests for a result; no screen of its own answers them: a test answers, e.g.
 * with Robolectric's ShadowActivity.receiveResult and an intent whose data is the picked or cropped
 * image's Uri.
 */
public final class CropImage {
    public static final int PICK_IMAGE_CHOOSER_REQUEST_CODE = 7101;
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 7102;
    /** The crop request's action; its data is the image to crop. */
    public static final String ACTION_CROP = "com.theartofdev.edmodo.cropper.CROP";

    private CropImage() {
    }

    /** Asks for an image (any app that gives image content). */
    public static void startPickImageActivity(Activity activity) {
        // The real call offers a chooser of camera and gallery apps; this asks only for image
        // content.
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"),
                PICK_IMAGE_CHOOSER_REQUEST_CODE);
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** Builds the crop request of an image; its options go along as extras named after them. */
    public static final class ActivityBuilder {
        private final Intent intent;

        private ActivityBuilder(Uri uri) {
            intent = new Intent(ACTION_CROP, uri);
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            intent.putExtra("guidelines", guidelines.name());
            return this;
        }

        public ActivityBuilder setMultiTouchEnabled(boolean multiTouchEnabled) {
            intent.putExtra("multiTouchEnabled", multiTouchEnabled);
            return this;
        }

        public void start(Activity activity) {
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }
}
