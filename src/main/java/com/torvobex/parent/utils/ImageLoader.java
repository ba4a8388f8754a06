package com.torvobex.parent.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images off the main thread into ImageViews, keeping them in a memory cache and a file
 * cache. Many callers build it before their context is set, so a null context falls back to a
 * cache folder in the system temp dir.
 */
public class ImageLoader {

    /**
     * A static cache shared by every loader, capped at an eighth of the maximum heap in bitmap
     * bytes. A 256 MB heap gives 32 MB.
     */
    private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Measured in bytes to match the byte-based cap.
            return value.getByteCount();
        }
    };
    /**
     * A static pool shared by every loader, so at most three loads run at once.
     */
    private static final ExecutorService executorService = Executors.newFixedThreadPool(3);

    private File cacheDir;
    /**
     * Maps each view to the URL it was last asked to show. Weak keys let views of closed screens
     * be collected.
     */
    private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Images shown by DisplayImage are scaled down to about this size; 0 keeps the full size.
     */
    int requiredSize = 200;

    public ImageLoader(Context context) {
        File base = context != null ? context.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
        cacheDir = new File(base, "images");
        cacheDir.mkdirs();
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        // Recorded before the cache lookup so any pending load for an older URL on this view is
        // dropped.
        imageViews.put(imageView, url);
        // The key starts with the size, so scaled and full-size copies of one URL are cached
        // apart, for example "200" + url and "0" + url.
        Bitmap bitmap = memoryCache.get(requiredSize + url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                // Skips the work if the view has since been bound to another URL.
                if (imageViewReused(url, imageView)) {
                    return;
                }
                final Bitmap bmp = getBitmap(url, requiredSize);
                // On failure the view keeps whatever it was showing.
                if (bmp == null) {
                    return;
                }
                memoryCache.put(requiredSize + url, bmp);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the main thread because the view may have been rebound
                        // during the load; the bitmap stays cached either way.
                        if (!imageViewReused(url, imageView)) {
                            imageView.setImageBitmap(bmp);
                        }
                    }
                });
            }
        });
    }

    /**
     * Synchronous, full size; null when the image cannot be had. Call it off the main thread.
     */
    public Bitmap getBitmap_with_actualsize(String url) {
        return getBitmap(url, 0);
    }

    private boolean imageViewReused(String url, ImageView imageView) {
        return !url.equals(imageViews.get(imageView));
    }

    private Bitmap getBitmap(String url, int size) {
        // The file is named by the URL's hashCode and always holds the full image; scaling happens
        // only when decoding.
        File f = new File(cacheDir, String.valueOf(url.hashCode()));
        Bitmap bitmap = decodeFile(f, size);
        if (bitmap == null) {
            FileDownloader.downloadFile(url, f);
            bitmap = decodeFile(f, size);
            if (bitmap == null) {
                // An undecodable download is deleted so the next call fetches it again.
                f.delete();
            }
        }
        return bitmap;
    }

    private Bitmap decodeFile(File f, int size) {
        // A missing or empty file counts as not cached.
        if (!f.isFile() || f.length() == 0) {
            return null;
        }
        // The whole file is read into memory so it can be decoded twice: once for bounds, once for
        // pixels.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            FileInputStream is = new FileInputStream(f);
            Utils.CopyStream(is, bytes);
            is.close();
        } catch (IOException e) {
            return null;
        }
        byte[] data = bytes.toByteArray();
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (size > 0) {
            // Read the bounds first and pick the largest power-of-two reduction that stays above size.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int scale = 1;
            // For 1000x800 at size 200, 500x400 passes (scale 2) and 250x200 passes (scale 4);
            // 125x100 fails, so the image decodes at 250x200.
            while (options.outWidth / scale / 2 >= size && options.outHeight / scale / 2 >= size) {
                scale *= 2;
            }
            // Fresh options so inJustDecodeBounds is off for the real decode.
            options = new BitmapFactory.Options();
            options.inSampleSize = scale;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
