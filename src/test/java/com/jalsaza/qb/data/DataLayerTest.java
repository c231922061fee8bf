/*
 * Tests the data layer directly: which tables DatabaseHelper creates for each integer database
 * type, how HistoryDao maps a HistoryEntry to columns, and that TaskHandler keeps running queued
 * DbTasks after one throws. Each test opens its own helper on the Robolectric application, so no
 * state is shared between them.
 */
package com.jalsaza.qb.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.HandlerThread;
import android.os.Message;

import com.jalsaza.qb.data.dao.HistoryDao;
import com.jalsaza.qb.data.entry.HistoryEntry;
import com.jalsaza.qb.data.util.DatabaseHelper;
import com.jalsaza.qb.data.util.TaskHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    private static List<String> tables(SQLiteDatabase db) {
        List<String> names = new ArrayList<>();
        // sqlite_master lists every table of the database, including any the platform adds itself,
        // so the tests only check that names are present or absent.
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null);
        while (c.moveToNext()) {
            names.add(c.getString(0));
        }
        c.close();
        return names;
    }

    @Test
    public void eachDatabaseTypeCreatesItsTablesAndTheKnowledgeTableIsDropped() {
        // Type 1 must create the listed tables and no "knowledge" table; type 2 must create
        // "recommend".
        SQLiteDatabase user = new DatabaseHelper(RuntimeEnvironment.getApplication(), "user.db", 1).getWritableDatabase();
        List<String> names = tables(user);
        assertTrue(names.containsAll(java.util.Arrays.asList("user", "course", "homepage", "resource")));
        assertTrue(!names.contains("knowledge"));
        assertTrue(tables(new DatabaseHelper(RuntimeEnvironment.getApplication(), "r.db", 2).getWritableDatabase()).contains("recommend"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void anUnregisteredDatabaseTypeIsRefused() {
        // Type 9 has no table set, so the constructor throws before any database is opened.
        new DatabaseHelper(RuntimeEnvironment.getApplication(), "x.db", 9);
    }

    @Test
    public void aHistoryRowIsWrittenThroughItsSchemaAndReadBack() {
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication(), "log.db", 0);
        SQLiteDatabase db = helper.getWritableDatabase();
        HistoryEntry entry = new HistoryEntry();
        entry.id = 7;
        entry.logId = 1234567890123L;
        entry.courseName = "数学";
        entry.correctRate = "0.75";
        entry.questionNum = 8;
        // The DAO is looked up by table name and maps fields to columns: id to _id, logId to lid,
        // courseName to course, correctRate to correct_rate, questionNum to number.
        ContentValues values = ((HistoryDao) helper.tables.get("history")).toContentValues(entry);
        db.insert("history", null, values);
        // Selection arguments are strings, so the long logId is matched as its decimal text.
        Cursor c = db.query("history", null, "lid = ?", new String[]{"1234567890123"}, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals(7, c.getLong(c.getColumnIndex("_id")));
        assertEquals("数学", c.getString(c.getColumnIndex("course")));
        assertEquals("0.75", c.getString(c.getColumnIndex("correct_rate")));
        assertEquals(8, c.getInt(c.getColumnIndex("number")));
        c.close();
        // The history schema also creates an index on lid under this name.
        Cursor index = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'index' AND name = ?", new String[]{"history_index_lid"});
        assertTrue(index.moveToFirst());
        index.close();
    }

    @Test
    public void taskHandlerRunsADbTaskAndSurvivesOneThatFails() {
        HandlerThread thread = new HandlerThread("db");
        thread.start();
        TaskHandler handler = new TaskHandler(thread.getLooper());
        final int[] runs = {0};
        // The first task throws; the second runs only if the handler catches the failure and goes
        // on to the next message.
        handler.sendMessage(Message.obtain(handler, 0, (com.jalsaza.qb.data.common.DbTask) () -> {
            throw new IllegalStateException("broken task");
        }));
        handler.sendMessage(Message.obtain(handler, 0, (com.jalsaza.qb.data.common.DbTask) () -> runs[0]++));
        // Idling the thread's looper runs both queued messages on the test thread, so the count
        // can be checked at once.
        shadowOf(thread.getLooper()).idle();
        assertEquals(1, runs[0]);
        thread.quit();
    }
}
