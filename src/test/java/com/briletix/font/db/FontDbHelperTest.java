/*
 * Writes a row into the records table through FontDbHelper and reads it back through
 * FontSQLiteOpenHelper. This only passes if both helpers open the same database file and agree on
 * the records table with its name and updatetime columns.
 */
package com.briletix.font.db;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FontDbHelperTest {
    @Test
    public void recordsTableKeepsSearchHistory() {
        SQLiteDatabase db = new FontDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", "楷体");
        values.put("updatetime", 1L);
        db.insert("records", null, values);
        // The writable handle is closed first, so the second helper opens the file afresh and
        // reads the committed row.
        db.close();

        // the older helper opens the same file
        SQLiteDatabase again = new FontSQLiteOpenHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        try (Cursor c = again.rawQuery("select name from records", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("楷体", c.getString(0));
        }
    }
}
