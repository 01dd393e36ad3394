package app.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import database.DatabaseHelper;

/**
 * Data access object for the "cortabela" table: the colour of each range of table positions of a
 * group. Its methods are synchronized, like TeamDao's.
 */
public class ColorRepository {

	/** Colour for a position no range holds. */
	private static final String TRANSPARENT = "#00000000";

	/** Unique instance */
	private static ColorRepository instance;

	/** DB connector */
	private SQLiteDatabase database;

	/** DB helper */
	private DatabaseHelper helper;

	public ColorRepository(Context context) {
		this.helper = new DatabaseHelper(context);
	}

	public static ColorRepository getInstance(Context context) {
		if (instance == null)
			instance = new ColorRepository(context);

		return instance;
	}

	/**
	 * The colour ("#RRGGBB") of the group's range that holds the position, transparent when none
	 * does.
	 */
	public synchronized String getPositionColor(int position, int group) {
		this.openDatabase();
		Cursor cursor = this.database.rawQuery(
				"select cor from cortabela where numgrupo = ? and inicio <= ? and fim >= ? limit 1",
				new String[] {String.valueOf(group), String.valueOf(position), String.valueOf(position)});
		String color = TRANSPARENT;
		if (cursor.moveToFirst())
			color = cursor.getString(0);
		cursor.close();
		this.close();
		return color;
	}

	/**
	 * Each row holds _id, cor, fim, inicio and numgrupo in its first 5 slots. All rows go in one
	 * transaction.
	 */
	public synchronized void insertColors(String[][] colors) {
		this.openDatabase();
		try {
			database.beginTransaction();
			SQLiteStatement statement = this.database.compileStatement(
					"INSERT INTO cortabela(_id, cor, fim, inicio, numgrupo) VALUES (?,?,?,?,?);");
			for (String[] color : colors) {
				for (int slot = 0; slot < 5; slot++) {
					statement.bindString(slot + 1, color[slot]);
				}
				statement.executeInsert();
				statement.clearBindings();
			}
			statement.close();
			database.setTransactionSuccessful();
		} catch (Exception e) {
			// Rethrown after the rollback, so the caller sees that nothing was stored.
			Log.e("ERRO_INSERT_COR", "Erro durante insert cor", e);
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
