/*
 * Stores notification records in a local SQLite table and reads them back. SQLiteOpenHelper calls
 * onCreate the first time the database is opened and onUpgrade when DATABASE_VERSION rises, so the
 * schema is built on first use. Each write method opens a writable connection, runs one statement
 * and closes it. getAllItem loads every row into NotificationInfo objects, and their ids are what
 * deleteSingle matches on.
 */
package com.tellatix.Utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tellatix.Model.NotificationInfo;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper   {

    private static final int DATABASE_VERSION = 1;
    /**
     * Column name for the INTEGER PRIMARY KEY. Inserts never set it, so SQLite assigns the value,
     * and getAllItem reads it back as column 0.
     */
    private static final String KEY_ID = "id";

    private static final String TITLE = "title";
    private static final String MESSAGE = "message";
    private static final String UPLOAD_BY = "uploadBy";
    private static final String RECORD_TYPE = "recordType";
    private static final String DATA = "data";
    private static final String DATE = "date";

    private static final String DATABASE_NAME = "contactsManager";


    private static final String NOTIFICATION = "notification";


    public DatabaseHandler(Context context)   {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Column order here fixes the cursor indexes getAllItem uses: id 0, title 1, message 2,
        // uploadBy 3, recordType 4, data 5, date 6. Reordering these columns would put values into
        // the wrong fields.
        String CREATE_TABLE = "CREATE TABLE " + NOTIFICATION + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + TITLE + " TEXT,"
                + MESSAGE + " TEXT," + UPLOAD_BY
                + " TEXT," + RECORD_TYPE + " TEXT," + DATA + " TEXT,"
                + DATE + " TEXT" + ")";
        db.execSQL(CREATE_TABLE);

    }

    /**
     * Any version increase drops the table and rebuilds it empty, so stored notifications are lost
     * rather than migrated.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + NOTIFICATION);
        // Creating tables again
        onCreate(db);
    }


    /**
     * Removes every row but keeps the table, so later inserts still work. Because the key lacks
     * AUTOINCREMENT, new ids start again from 1 once the table is empty.
     */
    public void deleteTable(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete  from "+ NOTIFICATION);
        db.close();
    }
    public void addItem(String title,String message,String upload_by,String record_type,String data,String date) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(TITLE, title);
        values.put(MESSAGE, message);
        values.put(UPLOAD_BY, upload_by);
        values.put(RECORD_TYPE, record_type);
        values.put(DATA, data);
        values.put(DATE, date);

        // Inserting Row
        db.insert(NOTIFICATION, null, values);
        //2nd argument is String containing nullColumnHack
        db.close(); // Closing database connection
    }

    public void addItem(NotificationInfo info) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(TITLE, info.getTitle());
        values.put(MESSAGE, info.getMessage());
        // If any getter below throws, the exception is printed and the remaining puts are skipped.
        // The row is still inserted, with those columns left null.
        try {
            values.put(UPLOAD_BY, info.getUploadBy());
            values.put(RECORD_TYPE, info.getRecordType());
            values.put(DATA, info.getData());
            values.put(DATE, info.getDate());
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Inserting Row
        db.insert(NOTIFICATION, null, values);
        //2nd argument is String containing nullColumnHack
        db.close(); // Closing database connection
    }

    public List<NotificationInfo> getAllItem() {
        List<NotificationInfo> notificationList = new ArrayList<NotificationInfo>();
        String selectQuery = "SELECT  * FROM " + NOTIFICATION;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // moveToFirst returns false on an empty table, so the loop is skipped and an empty list is
        // returned.
        if (cursor.moveToFirst()) {
            do {
                NotificationInfo notificationInfo = new NotificationInfo();

                // The id is read as text and parsed, so a row with id 3 yields the string "3" and
                // then the int 3.
                notificationInfo.setId(Integer.valueOf((cursor.getString(0))));
                notificationInfo.setTitle(cursor.getString(1));
                notificationInfo.setMessage(cursor.getString(2));
                notificationInfo.setUploadBy(cursor.getString(3));
                notificationInfo.setRecordType(cursor.getString(4));
                notificationInfo.setData(cursor.getString(5));
                notificationInfo.setDate(cursor.getString(6));
                notificationList.add(notificationInfo);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return notificationList;
    }

    /**
     * Matches only the id column and ignores the object's other fields. An id with no matching row
     * deletes nothing.
     */
    public void deleteSingle(NotificationInfo notificationInfo) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(NOTIFICATION, KEY_ID + " = ?",
                new String[]{String.valueOf(notificationInfo.getId())});
        db.close();
    }

}
