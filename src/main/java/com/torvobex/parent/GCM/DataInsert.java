/*
 * Wraps the StudentRegister database from DatabaseHelper. It writes and deletes push-notification
 * rows in GCMTable, and it saves and reads the logged-in students kept in LoginDetails. Each other
 * method opens a writable handle with openDB, runs one statement or query, and closes it with
 * closeDB, so the shared database field is live only during that call. getGcmDetails is the
 * exception: it uses the field as it finds it and leaves the database open. Lookups by student id
 * or admission number return the value from the last matching row, or an empty string when nothing
 * matches.
 */
package com.torvobex.parent.GCM;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.torvobex.parent.R;

import java.util.ArrayList;
import java.util.List;

public class DataInsert {
    SQLiteDatabase database;
    DatabaseHelper dbHelper;

    public DataInsert(Context context) {
        this.dbHelper = new DatabaseHelper(context);
    }

    /**
     * Sets the shared database field. getGcmDetails needs this call first, and its caller must
     * later close the returned cursor and call closeDB.
     */
    public void openDB() throws SQLiteException {
        this.database = this.dbHelper.getWritableDatabase();
    }

    /**
     * Must follow openDB; on an instance that was never opened, the database field is still null.
     */
    public void closeDB() {
        this.dbHelper.close();
        this.database.close();
    }

    /**
     * Writes only the user id and the raw payload text columns; the time, date, message and type
     * columns stay empty.
     */
    public void insertGCmDetails(String notification_id, String topuch_text) {
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.User_Id, notification_id);
        values.put(DatabaseHelper.Notification_obj, topuch_text);
        openDB();
        this.database.insert(DatabaseHelper.GCM_Table, null, values);
        Log.e("insertedddddddddddddddd", "insert" + topuch_text);
        closeDB();
    }

    /**
     * Puts the Time, Date, Msg and Type columns of GCMTable; the raw payload column stays empty.
     */
    public void insertGCmDetails(String notification_id, String time, String date, String Message, String type) {
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.User_Id, notification_id);
        values.put(DatabaseHelper.Msg_Recievd_Time, time);
        values.put(DatabaseHelper.Msg_Recievd_Date, date);
        values.put(DatabaseHelper.GCM_Pushnotification_Msg, Message);
        values.put(DatabaseHelper.Msg_Type, type);
        openDB();
        this.database.insert(DatabaseHelper.GCM_Table, null, values);
        Log.e("insertedddddddddddddddd", notification_id + "......" + time + ".... .........." + date + " ....... " + Message + "........" + type);
        closeDB();
    }

    /**
     * Returns only the Notification_Obj column, which the two-argument insertGCmDetails fills.
     * Rows written by the five-argument overload come back with null in it.
     */
    public Cursor getGcmDetails(String notification_id) {
        return this.database.query(DatabaseHelper.GCM_Table, new String[]{DatabaseHelper.Notification_obj}, DatabaseHelper.User_Id + " = ?", new String[]{String.valueOf(notification_id)}, null, null, null);
    }

    public void deletepushnotifications(String user_id) {
        openDB();
        this.database.delete(DatabaseHelper.GCM_Table, DatabaseHelper.User_Id + " = ?", new String[]{user_id});
        closeDB();
    }

    public void deletedetails(String notificatoin_id) {
        openDB();
        // Same delete as deletepushnotifications: every GCMTable row with this UserID is removed.
        this.database.delete(DatabaseHelper.GCM_Table, DatabaseHelper.User_Id + " = ?", new String[]{notificatoin_id});
        closeDB();
    }

    public void InsertLoginDetails(String StudentId, String AdmnNo, String localname, String image) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("student_id", StudentId);
        contentValues.put("admn_no", AdmnNo);
        contentValues.put("local_name", localname);
        contentValues.put("image", image);
        openDB();
        // LoginDetails declares UNIQUE(student_id, admn_no) ON CONFLICT IGNORE. Inserting a pair
        // that is already stored therefore leaves the old row, including its name and image,
        // untouched.
        this.database.insert("LoginDetails", null, contentValues);
        closeDB();
    }

    public String getLoginDetailsOfStudent(String StudentId) {
        String admnNo = "";
        openDB();
        String selectQuery = "SELECT admn_no FROM LoginDetails WHERE student_id=?";
        Cursor cursor = this.database.rawQuery(selectQuery, new String[]{String.valueOf(StudentId)});
        // If several rows share this student_id, each pass overwrites admnNo, so the last row read
        // wins. No match returns "".
        while (cursor.moveToNext()) {
            admnNo = cursor.getString(cursor.getColumnIndex("admn_no"));
            Log.e("ADMISSION NO", admnNo);
        }
        closeDB();
        return admnNo;
    }

    public void deleteLogin() {
        openDB();
        // A null where clause deletes every saved student, not just one.
        this.database.delete("LoginDetails", null, null);
        closeDB();
    }

    public List<List<String>> getLoginDetails() {
        List<String> studendId = new ArrayList<>();
        List<String> NameOfStudent = new ArrayList<>();
        List<String> AdmnNo = new ArrayList<>();
        List<String> image = new ArrayList<>();
        openDB();
        String image_data;
        Cursor cursor1 = this.database.query("LoginDetails", null, null, null, null, null, null);
        while (cursor1.moveToNext()) {
            String StudentId = cursor1.getString(cursor1.getColumnIndex("student_id"));
            String admissionNo = cursor1.getString(cursor1.getColumnIndex("admn_no"));
            String name = cursor1.getString(cursor1.getColumnIndex("local_name"));
            image_data = cursor1.getString(cursor1.getColumnIndex("image"));
            // An empty image is replaced by the decimal string of the R.drawable.ic_profile
            // resource id. The image list therefore mixes stored image strings with resource ids,
            // and callers must tell them apart.
            if (image_data.equals("")) {
                Log.v("image_is:", "null");
                image_data = String.valueOf(R.drawable.ic_profile);
                image.add(image_data);
            } else {
                Log.v("image_datainsert:", image_data);
                image.add(image_data);

            }
            studendId.add(StudentId);
            AdmnNo.add(admissionNo);
            NameOfStudent.add(name);
        }
        // The four lists are parallel and always come in the order name, admission number, student
        // id, image. Index k of each list belongs to the same row, so callers must read them by
        // position.
        List<List<String>> data = new ArrayList<>();
        data.add(NameOfStudent);
        data.add(AdmnNo);
        data.add(studendId);
        data.add(image);
        Log.d("Result", studendId.toString());
        closeDB();
        return data;
    }

    public String getImageOfStudentbyadmissionnumber(String admissionnumber) {
        String selectQuery;
        String image = "";
        openDB();
        selectQuery = "SELECT image FROM LoginDetails WHERE admn_no=?";

        Cursor cursor = this.database.rawQuery(selectQuery, new String[]{String.valueOf(admissionnumber)});
        // The last row with this admission number wins; no match leaves "".
        while (cursor.moveToNext()) {
            image = cursor.getString(cursor.getColumnIndex("image"));
            Log.e("image", image);
        }
        closeDB();
        return image;
    }

    public String getNameOfStudentbyadmissionnumber(String admissionnumber) {
        String selectQuery;
        String name = "";
        openDB();
        selectQuery = "SELECT local_name FROM LoginDetails WHERE admn_no=?";

        Cursor cursor = this.database.rawQuery(selectQuery, new String[]{String.valueOf(admissionnumber)});
        // As with the image lookup, the last match wins and no match returns an empty string.
        while (cursor.moveToNext()) {
            name = cursor.getString(cursor.getColumnIndex("local_name"));
            Log.e("name", name);
        }
        closeDB();
        return name;
    }
}
