package app.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import database.DatabaseHelper;
import model.Group;

/**
 * Data access object for the "grupos" table: one row per team of each group of each phase. A
 * phase is found by its code (codfase). Its methods are synchronized, like TeamDao's.
 */
public class GroupRepository {

	/** Unique instance */
	private static GroupRepository instance;

	/** DB connector */
	private SQLiteDatabase database;

	/** DB helper */
	private DatabaseHelper helper;

	public GroupRepository(Context context) {
		this.helper = new DatabaseHelper(context);
	}

	/**
	 * Returns the first instance ever created. Once it exists, later context arguments are
	 * ignored.
	 */
	public static GroupRepository getInstance(Context context) {
		if (instance == null)
			instance = new GroupRepository(context);

		return instance;
	}

	/**
	 * The phase codes, each once, in phase number order.
	 */
	public synchronized String[] getGroupCodes() {
		this.openDatabase();
		Cursor cursor = this.database.rawQuery(
				"select codfase from grupos group by codfase order by min(numfase), codfase", null);
		String[] codes = new String[cursor.getCount()];
		for (int i = 0; cursor.moveToNext(); i++) {
			codes[i] = cursor.getString(0);
		}
		cursor.close();
		this.close();
		return codes;
	}

	/**
	 * The phase with the given code, or null when no group has it.
	 */
	public synchronized Group getGroup(String phaseCode) {
		this.openDatabase();
		Cursor cursor = this.database.rawQuery(
				"select fase, codfase, final, golsfora, idavolta from grupos where codfase = ? limit 1",
				new String[] {phaseCode});
		Group group = null;
		if (cursor.moveToFirst()) {
			group = new Group(cursor.getString(0), cursor.getString(1), cursor.getString(2),
					cursor.getString(3), cursor.getString(4));
		}
		cursor.close();
		this.close();
		return group;
	}

	/**
	 * The phase at the 1-based position of getGroupCodes.
	 */
	public Group getGroupByPosition(int position) {
		return getGroup(getGroupCodes()[position - 1]);
	}

	/**
	 * The distinct group numbers of a phase, in ascending order.
	 */
	public synchronized long[] getGroupIds(String phaseCode) {
		this.openDatabase();
		Cursor cursor = this.database.rawQuery(
				"select distinct numgrupo from grupos where codfase = ? order by numgrupo",
				new String[] {phaseCode});
		long[] ids = new long[cursor.getCount()];
		for (int i = 0; cursor.moveToNext(); i++) {
			ids[i] = cursor.getLong(0);
		}
		cursor.close();
		this.close();
		return ids;
	}

	public int getGroupCount(String phaseCode) {
		return getGroupIds(phaseCode).length;
	}

	/**
	 * Each row holds the 10 slots _id, numfase, fase, nome, time, codfase, final, golsfora,
	 * idavolta and numgrupo. All rows go in one transaction.
	 */
	public synchronized void insertGroups(String[][] groups) {
		this.openDatabase();
		try {
			database.beginTransaction();
			SQLiteStatement statement = this.database.compileStatement(
					"INSERT INTO grupos(_id, numfase, fase, nome, time, codfase, final, golsfora, idavolta, numgrupo) VALUES (?,?,?,?,?,?,?,?,?,?);");
			for (String[] group : groups) {
				for (int slot = 0; slot < 10; slot++) {
					statement.bindString(slot + 1, group[slot]);
				}
				statement.executeInsert();
				statement.clearBindings();
			}
			statement.close();
			database.setTransactionSuccessful();
		} catch (Exception e) {
			// Rethrown after the rollback, so the caller sees that nothing was stored.
			Log.e("ERRO_INSERT_GRUPO", "Erro durante insert grupo", e);
			throw e;
		} finally {
			database.endTransaction();
		}
		this.close();
	}

	/**
	 * Execute a SQL request.
	 */
	public synchronized void execute(String request) {
		this.openDatabase();
		this.database.execSQL(request);
		this.close();
	}

	public synchronized void close() {
		if (this.database != null)
			this.database.close();
	}

	public synchronized void openDatabase() {
		if (this.database == null || !this.database.isOpen())
			this.database = this.helper.getWritableDatabase();
	}
}
