/*
 * Launches the login activity under Robolectric with native graphics, lays out its window at 1080
 * by 1920 and prints each visible text. It then renders the screen to a PNG. The decor view is
 * measured and laid out by hand because no display sizes it, and printTexts walks the view tree
 * depth first.
 */
package com.torvobex.parent;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvobex.parent.activity.LoginActivity;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the backend stand-in, launches the launcher activity under
 * Robolectric, prints the texts visible on its screen and writes a picture of it to
 * target/screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws IOException {
        LoginActivity activity = TestSupport.launch();
        // Lets pending main-thread work finish, so the screen is complete before it is measured.
        TestSupport.settle();
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs force the root to 1080 by 1920 whatever its content asks for.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // The canvas draws into the bitmap; the native graphics mode set on the class makes this
        // produce real pixels.
        root.draw(new android.graphics.Canvas(bitmap));
        // Try-with-resources closes the stream even if compress throws; the target directory must
        // already exist or the stream cannot open.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/screen.png");
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text prints its hint in parentheses instead; a missing hint prints "(null)"
            // through string concatenation.
            String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
            System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
