/*
 * Starts from a logged-in home screen and uses the navigation drawer to open the About screen,
 * then checks its version text and its date text. It then opens the demo video and fires the
 * video's completion by hand, to show that the app returns to the home screen.
 */
package com.torvobex.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.torvobex.parent.activity.AboutusFragment;
import com.torvobex.parent.activity.DemovideoFragment;
import com.torvobex.parent.activity.HomeFragment;
import com.torvobex.parent.activity.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class AboutJobTest {

    @Test
    public void aboutUsShowsTheVersionAndTheDemoVideoPlaysBackToHome() {
        MainActivity main = TestSupport.loginToHome();
        TestSupport.openDrawerItem(main, main.getString(R.string.nav_item_aboutus));
        assertTrue(TestSupport.current(main) instanceof AboutusFragment);
        View about = TestSupport.current(main).getView();
        assertEquals("2.7", ((TextView) about.findViewById(R.id.textView_version)).getText().toString());
        // The date line is expected to show today's date as day-month-year, computed when the
        // assertion runs.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()),
                ((TextView) about.findViewById(R.id.textView_date_updated)).getText().toString());

        TestSupport.openDrawerItem(main, main.getString(R.string.nav_item_demo_video));
        assertTrue(TestSupport.current(main) instanceof DemovideoFragment);
        ShadowVideoView video = shadowOf((VideoView) TestSupport.current(main).getView().findViewById(R.id.videoViewdemo_video));
        // The expected path is built from the package name and the raw resource id, in the form
        // the video view was given.
        assertEquals("android.resource://" + main.getPackageName() + "/" + R.raw.demo_video, video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // The completion listener is called with a null player; settle lets the fragment switch
        // run before the home check.
        video.getOnCompletionListener().onCompletion(null);
        TestSupport.settle();
        assertTrue(TestSupport.current(main) instanceof HomeFragment);
    }
}
