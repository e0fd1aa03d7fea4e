/*
 * Imports countdown entries from an older SQLite database named ITIME into ObjectBox as Moment
 * rows. Each PROJECT row is read by column name, turned into a Moment and saved through
 * MomentService.put, which also stamps updateAt. The file is deleted afterwards, so a later call
 * finds no file and returns at once.
 */
package com.example.countdown.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.example.countdown.bean.Moment;
import com.example.countdown.bean.enumeration.DateType;
import com.example.countdown.util.DateUtils;
import com.example.countdown.util.StringUtils;

import java.io.File;
import java.util.Date;

import org.joda.time.DateTime;

/**
 * Migration 數據遷移，從舊的 ITIME 數據庫導入
 */
public class DbMigrate {
    private static String TABLE_NAME_PROJECT = "PROJECT";
    private static String NAME = "NAME";
    private static String NOTE = "NOTE";
    private static String CYCLE_TYPE = "CYCLE_TYPE";
    private static String DATE_TYPE = "DATE_TYPE";
    private static String ID = "ID";
    private static String CREATE_TIME = "CREATE_TIME";
    private static String IMAGE = "IMAGE";
    private static String DATE = "DATE";
    private static String VISIBLE = "VISIBLE";

    public static void migrate(Context context) {
        try {
            File file = context.getDatabasePath("ITIME");
            if (file == null || !file.exists()) {
                return;
            }
            SQLiteDatabase database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
            Cursor cursor = database.rawQuery("select * from " + TABLE_NAME_PROJECT, null);
            Moment moment;
            while (cursor.moveToNext()) {
                // A failure on one row is logged and skipped, so the remaining rows are still
                // imported.
                try {
                    String name = cursor.getString(cursor.getColumnIndex(NAME));
                    String note = cursor.getString(cursor.getColumnIndex(NOTE));
                    int cycleType = cursor.getInt(cursor.getColumnIndex(CYCLE_TYPE));
                    int dateType = cursor.getInt(cursor.getColumnIndex(DATE_TYPE));
                    long id = cursor.getLong(cursor.getColumnIndex(ID));
                    long createTime = cursor.getLong(cursor.getColumnIndex(CREATE_TIME));
                    String imagePath = cursor.getString(cursor.getColumnIndex(IMAGE));
                    long date = cursor.getLong(cursor.getColumnIndex(DATE));
                    short visible = cursor.getShort(cursor.getColumnIndex(VISIBLE));


                    moment = new Moment();

                    moment.setName(name);
                    moment.setNote(note);
                    moment.setPeriodType(cycleType);
                    moment.setDateType(DateType.valueOf(dateType));
                    // The old id is reused, and a fresh uuid is generated since no uuid is read
                    // from the old row.
                    moment.setId(id);
                    moment.setUuid(StringUtils.generateUuid());
                    // The stored longs are taken as epoch milliseconds by new Date(long).
                    moment.setDateTime(DateUtils.toCalendarDate(new Date(date)));
                    moment.setCreateAt(DateUtils.toCalendarDate(new Date(createTime)));
                    // A null path becomes empty so that new File does not throw.
                    if (imagePath == null) {
                        imagePath = "";
                    }
                    File image = new File(imagePath);
                    if (image.exists()) {
                        moment.setImage(Uri.fromFile(image).toString());
                    } else {
                        moment.setImage(imagePath);
                    }
                    // Rows whose visible flag is not 1 get deleteAt set to now, so the not-deleted
                    // queries in MomentService, which filter on a null deleteAt, leave them out.
                    moment.setDeleteAt(visible == 1 ? null : new DateTime());
                    // Setting needUpdate puts the moment in the results of getUpdateMoments.
                    moment.setNeedUpdate(true);

                    MomentService.put(moment);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
            database.close();
            // Reached only when opening and querying succeed; if the outer catch runs instead, the
            // file stays and a later call tries again.
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
