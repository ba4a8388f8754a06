/*
 * One Robolectric test of student registration, reached from the navigation drawer of the
 * logged-in home screen. It checks the first listed student, opens the form through a menu item
 * and a confirming dialog, and submits once with an empty name and once filled in. The test checks
 * toasts, the recorded backend requests, and the list and detail screens that follow.
 */
package com.torvobex.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torvobex.parent.activity.MainActivity;
import com.torvobex.parent.activity.Registered_StudentView;
import com.torvobex.parent.activity.RegistrationFormFragment;
import com.torvobex.parent.activity.StudentRegistrationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Student registration: list, add (school, then the form), view. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationJobTest {

    @Test
    public void registeredStudentIsListedAndViewed() {
        MainActivity main = TestSupport.loginToHome();
        TestSupport.openDrawerItem(main, main.getString(R.string.nav_reg_stud));
        ListView list = (ListView) main.findViewById(R.id.attendanceListView);
        // The adapter builds row 0 directly, so the check does not wait on layout of the list.
        View layla = list.getAdapter().getView(0, null, list);
        assertTrue(TestSupport.shows(layla, "Layla Haddad"));
        // the row's second line is the admission number (the model's mobile slot)
        assertEquals("GV-2201", ((TextView) layla.findViewById(R.id.mobile_tv)).getText().toString());

        // The menu item first shows a dialog, and only its OK button leads on to the form.
        shadowOf(main).clickMenuItem(R.id.action_new_guardian);
        TestSupport.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_Button).performClick();
        TestSupport.settle();
        assertTrue(TestSupport.current(main) instanceof RegistrationFormFragment);

        // An empty name shows a message and sends nothing.
        main.findViewById(R.id.reg_submit).performClick();
        TestSupport.settle();
        assertEquals(main.getString(R.string.reg_name_empty), ShadowToast.getTextOfLatestToast());
        // No request to the register endpoint is recorded, so validation stops the submit before
        // anything is sent.
        assertTrue(backend.BackendServer.requests("api/student/register").isEmpty());

        ((EditText) main.findViewById(R.id.reg_student_name)).setText("Zara Haddad");
        ((EditText) main.findViewById(R.id.reg_admission_num)).setText("ADM1003");
        main.findViewById(R.id.reg_submit).performClick();
        TestSupport.settle();
        // The success toast names the student that was entered.
        assertTrue(ShadowToast.showedToast("Zara Haddad registered"));
        // A successful submit returns to the registered-students list, not to the form.
        assertTrue(TestSupport.current(main) instanceof StudentRegistrationFragment);

        // The new student shows up in the list and can be tapped from there.
        TestSupport.tap((ListView) main.findViewById(R.id.attendanceListView), "Zara Haddad");
        assertTrue(TestSupport.current(main) instanceof Registered_StudentView);
        assertEquals("Zara Haddad", ((TextView) main.findViewById(R.id.reg_view_name)).getText().toString());
        // The detail view echoes both fields exactly as they were typed into the form.
        assertEquals("ADM1003", ((TextView) main.findViewById(R.id.reg_view_admission_num)).getText().toString());
    }
}
