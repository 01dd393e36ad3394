/*
 * Keeps one lazily built instance per process that opens the database through DatabaseHelper on
 * demand. The count, raw SQL and batch insert methods each open, do their work and close within
 * one synchronized call, so calls on the same instance never interleave. queryScorers opens
 * nothing and hands back a live cursor, so open must come first and the cursor must be closed
 * before close.
 */
package app.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import database.DatabaseHelper;

/**
 * Reads and writes the "jogadores" table of top scorers. Its methods are synchronized, like
 * MatchDatabase's.
 */
public class JogadoresDatabase {

    /**
     * Null until the first open; close leaves it set but closed, and open then sees isOpen false
     * and fetches a new connection.
     */
    private SQLiteDatabase db;
    private DatabaseHelper dbHelper;

    private static JogadoresDatabase instance = null;

    public static JogadoresDatabase getInstance(Context context) {
        if (instance == null)
            instance = new JogadoresDatabase(context);
        return instance;
    }

    public JogadoresDatabase(Context context) {
        this.dbHelper = new DatabaseHelper(context);
    }

    public synchronized void open() {
        if (db == null || !db.isOpen())
            db = dbHelper.getWritableDatabase();
    }

    public synchronized void close() {
        if (db != null)
            db.close();
    }

    /**
     * Reads only the four columns the insert writes; selection, its arguments and orderBy pass
     * straight to SQLiteDatabase.query, and null for any of them drops that clause.
     */
    public synchronized Cursor queryScorers(String selection, String[] selectionArgs, String orderBy) {
        return db.query("jogadores", new String[] { "_id", "gols", "nome", "time" }, selection,
                selectionArgs, null, null, orderBy);
    }

    public synchronized long getScorerCount() {
        open();
        Cursor cursor = db.rawQuery("select count(1) from jogadores", null);
        long count = 0;
        if (cursor.moveToFirst())
            count = cursor.getLong(0);
        cursor.close();
        close();
        return count;
    }

    public synchronized void executeSql(String sql) {
        open();
        db.execSQL(sql);
        close();
    }

    /**
     * Each row holds _id, gols, nome and the team code, in that order. All rows go in one
     * transaction.
     */
    public synchronized void insertScorers(String[][] scorers) {
        open();
        try {
            db.beginTransaction();
            SQLiteStatement sql = db.compileStatement("INSERT INTO jogadores(_id, gols, nome, time) VALUES(?,?,?,?);");
            for (String[] scorer : scorers) {
                // Integer.valueOf throws NumberFormatException for a non-numeric _id or gols; the
                // catch logs and rethrows it, and endTransaction then rolls back every row already
                // inserted in this batch.
                sql.bindLong(1, Integer.valueOf(scorer[0]));
                sql.bindLong(2, Integer.valueOf(scorer[1]));
                sql.bindString(3, scorer[2]);
                sql.bindString(4, scorer[3]);
                sql.executeInsert();
                sql.clearBindings();
            }
            sql.close();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Rethrown after the rollback, so the caller sees that nothing was stored.
            Log.e("ERRO_INSERT", "Erro durante insert", e);
            throw e;
        } finally {
            db.endTransaction();
        }
        close();
    }
}
