package com.torvobex.parent.model;

import android.graphics.Bitmap;

/**
 * One cell of the home grid: its icon and its label.
 */
public class Items {
    /**
     * Both fields are set only in the constructor; there are no setters.
     */
    Bitmap image;
    String title;

    public Items(Bitmap image, String title) {
        this.image = image;
        this.title = title;
    }

    public Bitmap getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }
}
