/*
 * Tests messages against the requests BackendServer records: the thread list, the new-thread
 * dialog, the chat screen and replies. One test creates a thread to a chosen teacher, opens it and
 * replies, checking the form-encoded fields sent. Another makes sends fail through failNext or
 * TestSupport.cutOff and checks that the user is told and that nothing is shown as sent. It then
 * leaves a thread while a reply is under way. The last test stores a bad API key and expects the
 * server's refusal toast and a list with no adapter.
 */
package com.torvobex.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvobex.parent.activity.ChatFragment;
import com.torvobex.parent.activity.MainActivity;
import com.torvobex.parent.activity.Message_fragment;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MessagesJobTest {

    /**
     * Parses the most recent body recorded for the path. With none recorded, get(-1) throws
     * IndexOutOfBoundsException.
     */
    private static JSONObject last(String path) throws Exception {
        List<String> sent = BackendServer.requests(path);
        return new JSONObject(sent.get(sent.size() - 1));
    }

    @Test
    public void threadsANewThreadToATeacherReadAndReply() throws Exception {
        MainActivity main = TestSupport.loginToHome();
        TestSupport.tapTile(main, main.getString(R.string.title_messages));
        assertTrue(TestSupport.current(main) instanceof Message_fragment);
        ListView threads = (ListView) TestSupport.current(main).getView().findViewById(R.id.attendanceListView);
        assertEquals(2, threads.getAdapter().getCount());
        assertEquals(0, TestSupport.row(threads, "Bus timing change", "John Mathew"));
        assertEquals(1, TestSupport.row(threads, "Homework for Aisha", "Fatima Khan"));

        shadowOf(main).clickMenuItem(R.id.action_new_chat);
        TestSupport.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner teachers = (Spinner) dialog.findViewById(R.id.spinner);
        // The teacher is chosen by the spinner position showing that name. Settling applies the
        // selection before the fields are filled.
        teachers.setSelection(TestSupport.row(teachers, "Mariam Saleh"));
        TestSupport.settle();
        ((EditText) dialog.findViewById(R.id.sub_tv)).setText("Grade 3+4 trip: 50% deposit?");
        ((EditText) dialog.findViewById(R.id.msg_content_tv)).setText("Omar's aunt will pick him up.");
        dialog.findViewById(R.id.ok_Button).performClick();
        TestSupport.settle();
        JSONObject sent = last("api/message/new");
        assertEquals("203", sent.getString("message_to_id"));
        // The subject is sent form-URL-encoded. Spaces become '+', and '+', ':', '%' and '?'
        // become %2B, %3A, %25 and %3F.
        assertEquals("Grade+3%2B4+trip%3A+50%25+deposit%3F", sent.getString("message_subject"));
        // The same list view shows the new thread at position 0, under its plain subject and the
        // teacher's name.
        assertEquals(0, TestSupport.row(threads, "Grade 3+4 trip: 50% deposit?", "Mariam Saleh"));

        // Clicking with a view built from the adapter opens the chat for position 0, the new
        // thread.
        threads.performItemClick(threads.getAdapter().getView(0, null, threads), 0, 0);
        TestSupport.settle();
        assertTrue(TestSupport.current(main) instanceof ChatFragment);
        View chat = TestSupport.current(main).getView();
        assertEquals("Mariam Saleh", ((TextView) chat.findViewById(R.id.name_tv)).getText().toString());
        // Only the end of the subject label is checked, so any prefix the screen puts before the
        // subject is allowed.
        assertTrue(TestSupport.text(chat.findViewById(R.id.subject_tv)).endsWith("Grade 3+4 trip: 50% deposit?"));
        ListView messages = (ListView) chat.findViewById(R.id.attendanceListView);
        assertEquals(0, TestSupport.row(messages, "Omar's aunt will pick him up."));

        ((EditText) chat.findViewById(R.id.editText)).setText("Thank you!");
        chat.findViewById(R.id.button).performClick();
        TestSupport.settle();
        assertEquals("Message sent", ShadowToast.getTextOfLatestToast());
        assertEquals(1, TestSupport.row(messages, "Thank you!"));
        // The reply's parent id must be the message_id of the last detail request, so it belongs
        // to the opened thread. It goes to the same teacher, with '!' sent as %21.
        JSONObject reply = last("api/message/reply");
        assertEquals(last("api/message/detail").getString("message_id"), reply.getString("message_parent_id"));
        assertEquals("203", reply.getString("message_to_id"));
        assertEquals("Thank+you%21", reply.getString("message_content"));
    }

    /** Opens the new-thread dialog, picks the first teacher and sends. */
    private static void newThread(MainActivity main, String subject, String text) {
        shadowOf(main).clickMenuItem(R.id.action_new_chat);
        TestSupport.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.sub_tv)).setText(subject);
        ((EditText) dialog.findViewById(R.id.msg_content_tv)).setText(text);
        dialog.findViewById(R.id.ok_Button).performClick();
        TestSupport.settle();
    }

    @Test
    public void aMessageThatIsNotSentIsNeitherShownAsSentNorLostSilently() throws Exception {
        MainActivity main = TestSupport.loginToHome();
        TestSupport.tapTile(main, main.getString(R.string.title_messages));
        Fragment list = TestSupport.current(main);
        ListView threads = (ListView) list.getView().findViewById(R.id.attendanceListView);
        // a new thread the server refuses, then one sent without a network: the user is told each time
        BackendServer.failNext("api/message/new");
        // failNext makes the stub refuse only this new-thread request, and the server's error text
        // is shown.
        newThread(main, "Bus pass", "Where do we collect it?");
        assertEquals("Server error", ShadowToast.getTextOfLatestToast());
        // After cutOff on the list fragment, the same send shows the try-later string. The list
        // still has its two threads, so neither failed thread was added.
        TestSupport.cutOff(list, "add_msg_thread");
        newThread(main, "Bus pass", "Where do we collect it?");
        assertEquals(main.getString(R.string.try_after_some_time_text), ShadowToast.getTextOfLatestToast());
        assertEquals(2, threads.getAdapter().getCount());

        // a reply without a network stays in the field and is not added to the thread
        threads.performItemClick(threads.getAdapter().getView(0, null, threads), 0, 0);
        TestSupport.settle();
        Fragment chat = TestSupport.current(main);
        ListView messages = (ListView) chat.getView().findViewById(R.id.attendanceListView);
        // The message count before sending is kept, to show that the failed reply was not
        // appended.
        int shown = messages.getAdapter().getCount();
        TestSupport.cutOff(chat, "send_message");
        EditText field = (EditText) chat.getView().findViewById(R.id.editText);
        field.setText("Thank you!");
        chat.getView().findViewById(R.id.button).performClick();
        TestSupport.settle();
        // The reply text stays in the field after the failure.
        assertEquals("Thank you!", field.getText().toString());
        assertEquals(shown, messages.getAdapter().getCount());

        // leaving the thread while a reply is on its way
        TestSupport.pressBack(chat);
        // After Back, the list fragment is current again and the thread is opened anew.
        threads = (ListView) TestSupport.current(main).getView().findViewById(R.id.attendanceListView);
        threads.performItemClick(threads.getAdapter().getView(0, null, threads), 0, 0);
        TestSupport.settle();
        chat = TestSupport.current(main);
        ((EditText) chat.getView().findViewById(R.id.editText)).setText("Thank you!");
        chat.getView().findViewById(R.id.button).performClick();
        // Back comes right after the send, with no settle in between, so the reply is still under
        // way when the thread is left. The list must return, and exactly one reply request must be
        // recorded.
        TestSupport.pressBack(chat);
        assertTrue(TestSupport.current(main) instanceof Message_fragment);
        assertEquals(1, BackendServer.requests("api/message/reply").size());
    }

    @Test
    public void aRefusedRequestShowsTheServersMessage() {
        MainActivity main = TestSupport.loginToHome();
        // commit writes the bad key before the tile is tapped, so the list request uses it.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("api_key", "expired").commit();
        TestSupport.tapTile(main, main.getString(R.string.title_messages));
        assertEquals("Invalid customer id or api key. Please log in again.", ShadowToast.getTextOfLatestToast());
        ListView threads = (ListView) TestSupport.current(main).getView().findViewById(R.id.attendanceListView);
        // With the request refused, no adapter is ever set on the list.
        assertEquals(null, threads.getAdapter());
    }
}
