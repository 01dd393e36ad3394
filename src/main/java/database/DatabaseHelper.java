/*
 * Each repository builds its own helper on tabela.db, and their getWritableDatabase calls run
 * onCreate once, when the file does not yet exist, so every repository sees one schema.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the app's five tables, empty: the first table screen fills them from the server.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "tabela.db";
	/**
	 * SQLiteOpenHelper calls onUpgrade only when the version stored in the file is lower than this
	 * one.
	 */
	private static final int DATABASE_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE time (_id INTEGER PRIMARY KEY, nome TEXT, codigo TEXT, torcedores INTEGER, "
				+ "titulos TEXT, ativo TEXT, real TEXT, escudoprovisorio TEXT);");
		db.execSQL("CREATE TABLE jogo (_id INTEGER PRIMARY KEY, horario TEXT, idCasa INTEGER, idVisitante INTEGER, "
				+ "atualizado_auto INTEGER, local TEXT, resultado_casa INTEGER, resultado_visitante INTEGER, "
				+ "resultado_casa_penalt INTEGER, resultado_visitante_penalt INTEGER, rodada INTEGER, fase TEXT);");
		// Columns follow the ten-slot order that GroupRepository.insertGroups binds, with one row
		// per team of a group.
		db.execSQL("CREATE TABLE grupos (_id INTEGER PRIMARY KEY, numfase INTEGER, fase TEXT, nome TEXT, time TEXT, "
				+ "codfase TEXT, final TEXT, golsfora TEXT, idavolta TEXT, numgrupo INTEGER);");
		// inicio and fim bound an inclusive range of positions: getPositionColor matches rows
		// where inicio <= position <= fim.
		db.execSQL("CREATE TABLE cortabela (_id INTEGER PRIMARY KEY, cor TEXT, fim INTEGER, inicio INTEGER, numgrupo INTEGER);");
		db.execSQL("CREATE TABLE jogadores (_id INTEGER PRIMARY KEY, gols INTEGER, nome TEXT, time TEXT);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
