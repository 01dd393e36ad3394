/*
 * Reads and writes the teams table and builds group standings and home and away statistics from
 * the games table. Most methods open the connection through openDatabase, run their query or
 * write, map rows field by field into Team objects, and close the connection before returning.
 * getGroupStandings returns its cursor with the connection still open. queryTeams and
 * getHomeAwayStats only use whatever connection is already open. insertTeams loads many rows
 * inside one transaction.
 */
package app.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.HashMap;

import database.DatabaseHelper;
import model.Team;

/**
 * Data access object for the teams table. Its methods are synchronized: the update task and the
 * screens use the same instance from two threads.
 */
public class TeamDao {

	/** Unique instance */
	private static TeamDao instance;
	
	/** DB connector */
	private SQLiteDatabase database;
	
	/** DB helper */
	private DatabaseHelper helper;
	
	/** Android context */
	private Context context;

	/** Columns for teams */
	private String[] columns = new String[] {
			"_id",
			"nome",
			"codigo",
			"torcedores",
			"titulos",
			"ativo",
			"real",
			"escudoprovisorio"
			};

	/**
	 * Constructor.
	 */
	public TeamDao(Context context) {
		// Only the helper is built here; no connection exists until openDatabase asks the helper
		// for one.
		this.helper = new DatabaseHelper(context);
		this.context = context;
	}

	/**
	 * Creates the shared instance on first use with the given context and returns that same object
	 * afterwards; contexts passed on later calls are ignored.
	 */
	public static TeamDao getInstance(Context context){
		if (instance == null)
			instance = new TeamDao(context);

		return instance;
	}

	/**
	 * Get active teams.
	 * 
	 * @return List of teams
	 */
	public synchronized Team[] getActiveTeams() {
		// queryTeams does not open a connection itself, so this call must come first.
		this.openDatabase();
		
		// Only rows whose real and ativo flags are both the text T qualify, sorted by name; no
		// matching rows gives an empty array.
		Cursor cursor = this.queryTeams("real = ? AND ativo = ?", new String[] {"T","T"}, "nome ASC");
		// The array is sized from the row count, and the loop then fills one slot per row in
		// cursor order.
		Team[] teams = new Team[cursor.getCount()];
		
		cursor.moveToFirst();
		Team team;

		for (int i = 0; i < cursor.getCount(); i++) {
			team = new Team();
			// Columns are looked up by name, so the order of the columns field does not matter
			// here.
			team.setId(cursor.getLong(cursor.getColumnIndex("_id")));
			team.setName(cursor.getString(cursor.getColumnIndex("nome")));
			team.setCode(cursor.getString(cursor.getColumnIndex("codigo")));
			team.setSupporters(cursor.getLong(cursor.getColumnIndex("torcedores")));
			team.setTitles(cursor.getString(cursor.getColumnIndex("titulos")));
			team.setActive(cursor.getString(cursor.getColumnIndex("ativo")));
			team.setReal(cursor.getString(cursor.getColumnIndex("real")));
			team.setProvisionalCrest(cursor.getString(cursor.getColumnIndex("escudoprovisorio")));
			teams[i] = team;
			cursor.moveToNext();
		}
		cursor.close();
		// All values were read into the Team objects before the cursor and connection are closed,
		// so the returned array no longer depends on either.
		this.close();

		return teams;
	}
	
	/**
	 * Get a team by id.
	 * 
	 * @param teamId Team id
	 * @return Team, null if team not found
	 * @throws SQLException
	 */
	public synchronized Team getTeamById(long teamId) throws SQLException {
		this.openDatabase();
				
		String whereClause = "_id = ? ";
		String[] whereArgs = new String[]{String.valueOf(teamId)};
		
		Cursor cursor = this.database.query("time", this.columns, whereClause, whereArgs, null, null, null);
		// moveToFirst on an empty cursor just returns false, so the count check below chooses
		// between a Team and null; if several rows match, only the first is used.
		cursor.moveToFirst();
		
		Team team;
		if (cursor.getCount() > 0) {
			team = new Team();
			team.setId(cursor.getLong(cursor.getColumnIndex("_id")));
			team.setName(cursor.getString(cursor.getColumnIndex("nome")));
			team.setCode(cursor.getString(cursor.getColumnIndex("codigo")));
			team.setSupporters(cursor.getLong(cursor.getColumnIndex("torcedores")));
			team.setTitles(cursor.getString(cursor.getColumnIndex("titulos")));
			team.setActive(cursor.getString(cursor.getColumnIndex("ativo")));
			team.setReal(cursor.getString(cursor.getColumnIndex("real")));
			team.setProvisionalCrest(cursor.getString(cursor.getColumnIndex("escudoprovisorio")));
		} else {
			team = null;
		}
		
		cursor.close();
		this.close();
		return team;
	}
	
	/**
	 * Get a team by code.
	 * 
	 * @param teamCode Team code
	 * @return Team, null if team not found
	 * @throws SQLException
	 */
	public synchronized Team getTeamByCode(String teamCode) throws SQLException {
		this.openDatabase();
		
		String whereClause = "codigo = ? ";
		// The code is upper-cased before comparing, so only codes stored in upper case can match;
		// a null code throws NullPointerException here before any query runs.
		String[] whereArgs = new String[]{teamCode.toUpperCase()};
		
		Cursor cursor = this.database.query("time", this.columns, whereClause, whereArgs, null, null, null);
		cursor.moveToFirst();
		
		Team team;
		if (cursor.getCount() > 0) {
			team = new Team();
			team.setId(cursor.getLong(cursor.getColumnIndex("_id")));
			team.setName(cursor.getString(cursor.getColumnIndex("nome")));
			team.setCode(cursor.getString(cursor.getColumnIndex("codigo")));
			team.setSupporters(cursor.getLong(cursor.getColumnIndex("torcedores")));
			team.setTitles(cursor.getString(cursor.getColumnIndex("titulos")));
			team.setActive(cursor.getString(cursor.getColumnIndex("ativo")));
			team.setReal(cursor.getString(cursor.getColumnIndex("real")));
			team.setProvisionalCrest(cursor.getString(cursor.getColumnIndex("escudoprovisorio")));
		} else {
			team = null;
		}
		
		cursor.close();
		this.close();
		return team;
	}
	
	/**
	 * Close default database.
	 */
	public synchronized void close() {
		// The field keeps the closed object, and openDatabase checks isOpen to decide whether a
		// new connection is needed.
		if (this.database != null){
			this.database.close();
		}
	}
	
	public synchronized int countActiveTeams(){
		this.openDatabase();
		int count = 0;
		
		// count(*) always yields exactly one row, so count is always overwritten; the flags match
		// the filter in getActiveTeams, so both methods count the same teams.
		Cursor cursor = this.database.rawQuery(
				"select count(*) from time where real = 'T' AND ativo = 'T'", 
				null);
		cursor.moveToFirst();
		
		if (cursor.getCount() > 0){
			count = cursor.getInt(0);
		}
		
		cursor.close();
		this.close();
		return count;
	}
	
	public synchronized long countTeamsWithoutSupporters(){
		this.openDatabase();
		long count = 0;
		
		// insertTeams never sets the supporters column, so teams inserted there are counted here
		// until that column is filled in.
		Cursor cursor = this.database.rawQuery(
				"select count(1) from time where torcedores is null ", 
				null);
		cursor.moveToFirst();
		
		if (cursor.getCount() > 0){
			count = cursor.getLong(0);
		}
		
		cursor.close();
		this.close();
		return count;
	}

	public synchronized void insertTeams(String[][] teamsToInsert) {
		this.openDatabase();

		// The column order differs from the columns field. Each inner array must hold at least
		// seven strings: id, name, code, titles, real, provisional crest, active. The supporters
		// column is left out and stays null.
		String sql = "INSERT INTO time(_id, nome, codigo, titulos, real, escudoprovisorio, ativo) VALUES (?,?,?,?,?,?,?);";

		try {
			database.beginTransaction();

			// One compiled statement is reused for every row; clearBindings after each insert
			// resets the placeholders before the next row is bound.
			SQLiteStatement statement = this.database.compileStatement(sql);

			for (int i = 0; i < teamsToInsert.length; i++) {
				// A non-numeric id throws NumberFormatException. The catch below then skips
				// setTransactionSuccessful, every row inserted so far is rolled back, and the
				// exception goes on to the caller.
				statement.bindLong(1, Integer.valueOf(teamsToInsert[i][0]));
				// Android's bindString rejects a null value with IllegalArgumentException, which
				// also lands in the catch and rolls back the whole batch.
				statement.bindString(2, teamsToInsert[i][1]);
				statement.bindString(3, teamsToInsert[i][2]);
				statement.bindString(4, teamsToInsert[i][3]);
				statement.bindString(5, teamsToInsert[i][4]);
				statement.bindString(6, teamsToInsert[i][5]);
				statement.bindString(7, teamsToInsert[i][6]);

				statement.executeInsert();
				statement.clearBindings();
			}
			statement.close();
			// Marking success is the last step in the try block, so endTransaction commits only
			// when every row was inserted.
			database.setTransactionSuccessful();
		} catch (Exception e) {
			// Rethrown after the rollback, so the caller sees that no team was stored.
			Log.e("ERRO_INSERT_TIME", "Erro durante insert time", e);
			throw e;
		} finally {
			// Runs on both paths: it commits after setTransactionSuccessful and rolls back
			// otherwise.
			database.endTransaction();
		}
		this.close();
	}

	/**
	 * Execute a SQL request.
	 */
	public synchronized void execute(String request) {
		// Runs one statement with no bind arguments and returns nothing; it opens and closes the
		// connection around the call like the query methods.
		this.openDatabase();
		this.database.execSQL(request);
		this.close();
	}

	public synchronized Cursor getGroupStandings(String codgrupo) {
		// Offset for the per-group header rows built in the last part of the query. With 20 active
		// teams, base is 2020, so group 1's header gets _id and pontos 2021. That points value
		// sorts it above every team in the same group name.
		long base = TeamDao.getInstance(context).countActiveTeams() + 2000;
		// countActiveTeams closes its connection, which is this one when called on the singleton.
		this.openDatabase();
		// The phase code fills every placeholder below, in order
		String phase = String.valueOf(codgrupo);
		// Each game yields two rows: one for the home side and one for the away side. A 2-1 home
		// win gives the home team 3 points, 1 win, 2 for and 1 against, and the away team 0
		// points, 1 loss, 1 for and 2 against. With null scores every case falls to 0, so unplayed
		// games add nothing. Headers show a group name only when the phase has more than one
		// group.
		Cursor cursor = database.rawQuery(
				"select t._id _id, " +
						"t.nome nome, " +
						"t.codigo codigo, " +
						"tot.fase fase, " +
						"g.nome gruponome, " +
						"g.numgrupo gruponumero, " +
						"sum(tot.vitoria) vitorias, " +
						"sum(tot.empate) empate, " +
						"sum(tot.derrota) derrota, " +
						"sum(tot.pontos) pontos, " +
						"sum(tot.gols_pro) gols_pro, " +
						"sum(tot.gols_contra) gols_contra, " +
						"(sum(tot.gols_pro) - sum(tot.gols_contra)) saldo, " +
						"(sum(tot.jogo)) jogos " +
						"from ( " +
						"select j.idcasa _id, " +
						"j.fase, " +
						"(case when j.resultado_casa > j.resultado_visitante then 3 when j.resultado_casa = j.resultado_visitante then 1 else 0 end) pontos, " +
						"(j.resultado_casa) gols_pro, " +
						"(j.resultado_visitante) gols_contra, " +
						"(case when j.resultado_casa > j.resultado_visitante then 1 else 0 end) vitoria, " +
						"(case when j.resultado_casa = j.resultado_visitante then 1 else 0 end) empate, " +
						"(case when j.resultado_casa < j.resultado_visitante then 1 else 0 end) derrota, " +
						"(case when j.resultado_casa is not null then 1 else 0 end) jogo " +
						"from jogo j " +
						"where j.fase = ? " +
						"union all " +
						"select j.idVisitante _id, j.fase, " +
						"(case when j.resultado_casa < j.resultado_visitante then 3 when j.resultado_casa = j.resultado_visitante then 1 else 0 end) pontos, " +
						"(j.resultado_visitante) gols_pro, " +
						"(j.resultado_casa) gols_contra, " +
						"(case when j.resultado_casa < j.resultado_visitante then 1 else 0 end) vitoria, " +
						"(case when j.resultado_casa = j.resultado_visitante then 1 else 0 end) empate, " +
						"(case when j.resultado_casa > j.resultado_visitante then 1 else 0 end) derrota, " +
						"(case when j.resultado_visitante is not null then 1 else 0 end) jogo " +
						"from jogo\tj " +
						"where j.fase = ? " +
						") tot " +
						"join time t on (t._id = tot._id) " +
						"join grupos g on (t.codigo = g.time and tot.fase = g.codfase) " +
						"group by tot._id, t.nome " +
						"union all " +

						"select "+base+" + g.numgrupo _id, " +
						"'' nome, " +
						"'' codigo, " +
						"g.codfase fase, " +
						"(case when (select count(distinct numgrupo) from grupos where codfase = ?) > 1 then g.nome else '' end) gruponome, " +
						"g.numgrupo gruponumero, " +
						"0 vitorias, " +
						"0 empate, " +
						"0 derrota, " +
						""+base+" + g.numgrupo pontos, " +
						"0 gols_pro, " +
						"0 gols_contra, " +
						"0 saldo, " +
						"0 jogos " +
						"from grupos g " +
						"where g.codfase = ? " +
						"group by g.codfase, g.nome, g.numgrupo " +
						"order by g.nome asc, pontos desc, vitorias desc, saldo desc, gols_pro desc, jogos desc",
				new String[] {phase, phase, phase, phase});
		// The caller owns the cursor and must close it; the connection stays open because the
		// cursor still reads from it.
		return cursor;
	}

	public synchronized Cursor queryTeams(String selection, String[] selectionArgs, String orderBy) {
		// Uses the connection as it is, so callers must have called openDatabase first; the
		// returned cursor is the caller's to close.
		Cursor cursor = database.query("time", columns, selection, selectionArgs, null, null, orderBy);
		return cursor;
	}

	public synchronized Cursor getHomeAwayStats() {
		// Covers every game in every phase for active real teams only. Home rows carry zeros in
		// the away columns and away rows zeros in the home columns, so the sums keep the two sides
		// apart. Rows sort by away wins, then home wins, then away and home draws. No connection
		// is opened here, so one must already be open.
		Cursor cursor = this.database.rawQuery(
				"select t._id, t.nome, t.codigo, " +
						"sum(tot.vitoria_mandante) vitorias_mandante, " +
						"sum(tot.empate_mandante) empates_mandante, " +
						"sum(tot.jogo_mandante) jogos_mandante, " +
						"sum(tot.vitoria_visitante) vitorias_visitante, " +
						"sum(tot.empate_visitante) empates_visitante, " +
						"sum(tot.jogo_visitante) jogos_visitante " +
						"from ( " +
						"select j.idcasa _id, " +
						"(case when j.resultado_casa > j.resultado_visitante then 1 else 0 end) vitoria_mandante, " +
						"(case when j.resultado_casa = j.resultado_visitante then 1 else 0 end) empate_mandante, " +
						"(case when j.resultado_casa is not null then 1 else 0 end) jogo_mandante, " +
						"0 vitoria_visitante, " +
						"0 empate_visitante, " +
						"0 jogo_visitante " +
						"from jogo j " +

						"union all " +

						"select j.idVisitante _id, " +
						"0 vitoria_mandante, " +
						"0 empate_mandante, " +
						"0 jogo_mandante, " +
						"(case when j.resultado_casa < j.resultado_visitante then 1 else 0 end) vitoria_visitante, " +
						"(case when j.resultado_casa = j.resultado_visitante then 1 else 0 end) empate_visitante, " +
						"(case when j.resultado_visitante is not null then 1 else 0 end) jogo_visitante " +
						"from jogo\tj " +

						") tot " +
						"join time t on (t._id = tot._id) " +
						"where t.real = 'T' and t.ativo = 'T' " +
						"group by tot._id, t.nome, t.codigo " +
						"order by vitorias_visitante desc, vitorias_mandante desc, empates_visitante desc, empates_mandante desc", null);
		return cursor;
	}

	public synchronized HashMap<String, Team> getTeamMap() {
		HashMap<String, Team> teamHashMap = new HashMap<String, Team>();

		this.openDatabase();

		// An empty selection adds no WHERE clause, so every team is read, active or not.
		Cursor cursor = this.queryTeams("", new String[0], "nome ASC");
		cursor.moveToFirst();

		for (int i = 0; i < cursor.getCount(); i++) {
			Team team = new Team();
			team.setId(cursor.getLong(cursor.getColumnIndex("_id")));
			team.setName(cursor.getString(cursor.getColumnIndex("nome")));
			team.setCode(cursor.getString(cursor.getColumnIndex("codigo")));
			team.setSupporters(cursor.getLong(cursor.getColumnIndex("torcedores")));
			team.setTitles(cursor.getString(cursor.getColumnIndex("titulos")));
			team.setActive(cursor.getString(cursor.getColumnIndex("ativo")));
			team.setReal(cursor.getString(cursor.getColumnIndex("real")));
			team.setProvisionalCrest(cursor.getString(cursor.getColumnIndex("escudoprovisorio")));
			// Keyed by code: if two rows share a code, the one later in name order replaces the
			// earlier.
			teamHashMap.put(team.getCode(), team);
			cursor.moveToNext();
		}
		cursor.close();
		this.close();

		return teamHashMap;
	}

	public synchronized void openDatabase() {
		// Reuses the current connection while it is open and asks the helper for a writable one
		// otherwise, so calls made after close reopen it.
		if (this.database == null || !this.database.isOpen())
			this.database = this.helper.getWritableDatabase();
	}
}
