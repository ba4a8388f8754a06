package com.torvobex.parent.activity;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class RegisterParentActivity {

    /**
     * The image as JPEG, base64 encoded on one line, as the update calls send photos.
     */
    public static String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 keeps the photo at full JPEG quality, so the encoded text grows with the
        // image size.
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
    }
}
