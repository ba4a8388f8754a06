/*
 * Walks one child's profile edit through the My Kids screen. It opens the profile from the list
 * and checks the prefilled fields. It attaches a camera photo by feeding results to the capture
 * and crop intents, changes name, place and gender, and uploads, checking the JSON body that
 * BackendServer recorded and the renamed row in the list. A second round reopens the profile and
 * takes a gallery photo. It makes the stub refuse one save, to check that the screen stays and
 * shows the error, then saves again with mobile and email cleared.
 */
package com.torvobex.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.torvobex.parent.activity.KidProfileFragment;
import com.torvobex.parent.activity.MainActivity;
import com.torvobex.parent.activity.MyKidFragment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class KidsJobTest {

    @Test
    public void aChildsProfileIsEditedAndSavedWithANewPhoto() throws Exception {
        MainActivity main = TestSupport.loginToHome();
        TestSupport.openDrawerItem(main, main.getString(R.string.nav_item_my_kids));
        assertTrue(TestSupport.current(main) instanceof MyKidFragment);
        TestSupport.settle();
        // Tapping the row replaces the list fragment with the profile fragment.
        TestSupport.tap((ListView) TestSupport.current(main).getView().findViewById(R.id.attendanceListView), "Aisha Haddad");
        assertTrue(TestSupport.current(main) instanceof KidProfileFragment);
        View profile = TestSupport.current(main).getView();
        assertEquals("Aisha Haddad", TestSupport.text(profile, R.id.FirstET));
        assertEquals("ADM1001", TestSupport.text(profile, R.id.admnoET));
        assertEquals("Rana Haddad", TestSupport.text(profile, R.id.mothernameet));
        // the parent's own contact comes from the profile request
        assertEquals("0501234567", TestSupport.text(profile, R.id.mobileET));
        assertEquals("samir.haddad@mail.example", TestSupport.text(profile, R.id.emailET));

        // a photo from the camera, cropped
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The permission is granted before the click, so the next started activity is expected to
        // be the capture intent itself.
        profile.findViewById(R.id.imageView).performClick();
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The app names the output file through EXTRA_OUTPUT. No camera runs under Robolectric, so
        // the test writes a real 300 by 300 PNG at that path.
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB), "png", new File(shot.getPath()));
        // A RESULT_OK for the capture makes the app start a crop activity for result; the crop
        // result hands back the same file as its data.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(shot));

        ((EditText) profile.findViewById(R.id.FirstET)).setText("Aisha Samir Haddad");
        ((EditText) profile.findViewById(R.id.placeEt)).setText("Opposite Pond Park");
        ((Spinner) profile.findViewById(R.id.genderEt)).setSelection(2);
        // Spinner position 2 goes out as gender "o". After reopening, it is restored to position
        // 2, the saved "Other".
        profile.findViewById(R.id.uploadBtn).performClick();
        TestSupport.settle();
        List<String> sent = BackendServer.requests("api/student/mobileupdate");
        JSONObject update = new JSONObject(sent.get(sent.size() - 1));
        assertEquals("501", update.getString("student_id"));
        assertEquals("Aisha Samir Haddad", update.getString("student_name"));
        assertEquals("o", update.getString("student_gender"));
        assertEquals("Opposite Pond Park", update.getString("student_place"));
        // photo_flag "A" together with a non-empty picture field shows that the cropped photo
        // travelled with the update.
        assertEquals("A", update.getString("photo_flag"));
        assertFalse(update.getString("student_profilepicture").isEmpty());
        // the country picker was not touched: no nationality is sent
        assertFalse(update.has("student_nationality"));

        // A successful save returns to the list, where the renamed child is at position 0.
        assertTrue(TestSupport.current(main) instanceof MyKidFragment);
        ListView kids = (ListView) TestSupport.current(main).getView().findViewById(R.id.attendanceListView);
        assertEquals(0, TestSupport.row(kids, "Aisha Samir Haddad"));

        // reopened, the child shows as saved ("Other"); a photo from the gallery, cropped, is sent
        TestSupport.tap(kids, "Aisha Samir Haddad");
        profile = TestSupport.current(main).getView();
        assertEquals(2, ((Spinner) profile.findViewById(R.id.genderEt)).getSelectedItemPosition());
        // The gallery picker's result and the crop's result both point at the file written for the
        // camera shot, so the same image is reused.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        profile.findViewById(R.id.imageView2).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(shot));
        crop = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(shot));
        // a failed save stays on the screen and says so
        BackendServer.failNext("api/student/mobileupdate");
        // failNext makes the stub refuse only the next update. The profile fragment stays current
        // and shows the generic error string.
        profile.findViewById(R.id.uploadBtn).performClick();
        TestSupport.settle();
        assertTrue(TestSupport.current(main) instanceof KidProfileFragment);
        assertEquals(main.getString(R.string.Something_went_wrong), ShadowToast.getTextOfLatestToast());
        // mobile and email are both optional
        ((EditText) profile.findViewById(R.id.mobileET)).setText("");
        ((EditText) profile.findViewById(R.id.emailET)).setText("");
        profile.findViewById(R.id.uploadBtn).performClick();
        TestSupport.settle();
        // Three updates are recorded: the first save, the refused one and this one. The last, at
        // index 2, keeps gender "o" and flag "A" from the reopened profile.
        sent = BackendServer.requests("api/student/mobileupdate");
        assertEquals(3, sent.size());
        update = new JSONObject(sent.get(2));
        assertEquals("o", update.getString("student_gender"));
        assertEquals("A", update.getString("photo_flag"));
        // A cleared email is still sent, as an empty string rather than a missing key.
        assertEquals("", update.getString("student_email"));
        assertTrue(TestSupport.current(main) instanceof MyKidFragment);
    }
}
