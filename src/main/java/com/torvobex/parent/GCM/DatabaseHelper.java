/*
 * Creates and upgrades the StudentRegister SQLite database and supplies the table and column names
 * that DataInsert uses. onCreate makes two tables: GCMTable for push messages and LoginDetails for
 * saved students.
 */
package com.torvobex.parent.GCM;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {
    public static String Notification_Table = "NotificationTable";
    /**
     * Raising this value makes Android call onUpgrade on devices that hold an older version.
     */
    private static final int DB_VER = 3;
    public static String DIRECTIONAL_API_RESULT = "Directional_api_result";
    public static String GCM_Pushnotification_Msg = "Msg";
    public static String GCM_Table = "GCMTable";
    public static String Login_Table = "LOGINTable";
    public static String Msg_Recievd_Date = "Date";
    public static String Msg_Recievd_Time = "Time";
    public static String Msg_Type = "Type";
    public static String REGISTER_TABLE = "RegisterTable";
    public static String REG_AUTO_ID = "Reg_auto_id";
    public static String ROUTE_ID = "Route_Id";
    public static String TRIP_DETAILS = "Trip_details";
    public static String User_Id = "UserID";
    private static final String DB_NAME = "StudentRegister";
    public static String Notification_obj = "Notification_Obj";

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VER);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String LOGIN_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS LoginDetails(_id integer primary key autoincrement,student_id text,admn_no text,local_name text,image text,UNIQUE(student_id,admn_no) ON CONFLICT IGNORE);";
        // Reg_auto_id is an INTEGER PRIMARY KEY, so SQLite assigns it whenever an insert leaves it
        // out, as every DataInsert insert does.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + GCM_Table + " (" + REG_AUTO_ID + " integer primary key," + User_Id + " Text," + Notification_obj + " Text," + Msg_Recievd_Time + " Text," + Msg_Recievd_Date + " Text," + GCM_Pushnotification_Msg + " Text," + Msg_Type + " Text" + ")");
        db.execSQL(LOGIN_TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w("", "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        // Only GCMTable is dropped. onCreate then recreates it empty, and because of IF NOT
        // EXISTS, LoginDetails and its rows are kept.
        db.execSQL("DROP TABLE IF EXISTS " + GCM_Table);
        onCreate(db);
    }
}
