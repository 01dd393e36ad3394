/*
 * Stores and reads match rows: kick-off time, home and visitor team ids, scores, penalties, round
 * and phase. It also works out who advances from a knockout tie. The tie logic reads a phase's
 * matches in kick-off order and treats a position in that list (1-based "ordem") as the first leg.
 * The second leg is the later row with home and visitor swapped. findMatchPosition produces that
 * position, and getMatchWinner and getDecidingMatchResult consume it, using the phase's Group
 * flags for two legs and away goals. Cursor-returning queries need the connection opened by the
 * caller, while the other database methods open and close it themselves.
 */
package app.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import database.DatabaseHelper;
import model.Group;
import model.Match;
import app.tabela.util.DateUtils;

/**
 * This reads and writes the "jogo" table. Most methods open the shared connection and close it
 * again before returning. They are synchronized, since the update task and the screens use the same
 * instance from two threads.
 */
public class MatchDatabase {

    /**
     * Kept after closeDatabase so openDatabase can detect a closed handle through isOpen and
     * reopen it.
     */
    private SQLiteDatabase db;
    private DatabaseHelper dbHelper;
    /**
     * Used only to reach GroupRepository when the tie logic needs the phase's rules.
     */
    private Context context;
    /**
     * Columns returned by getMatch and queryMatches; values are looked up by name, so their order
     * here is free.
     */
    private String[] matchColumns = new String[] { "_id", "horario",
            "idCasa", "idVisitante", "atualizado_auto", "local",
            "resultado_casa", "resultado_visitante", "resultado_casa_penalt",
            "resultado_visitante_penalt", "rodada", "fase" };

    /**
     * Created lazily by getInstance; the public constructor can still make separate instances with
     * their own handle.
     */
    private static MatchDatabase instance = null;

    public static MatchDatabase getInstance(Context context) {
        if (instance == null)
            instance = new MatchDatabase(context);
        return instance;
    }

    public MatchDatabase(Context context) {
        this.dbHelper = new DatabaseHelper(context);
        this.context = context;
    }

    /**
     * Looks for the first leg of the tie whose second leg is match id. It scans only the first
     * half of the phase's time-ordered rows for a row whose home team is that match's visitor and
     * whose visitor is its home team. It returns the 1-based position, or 0 when no row matches.
     * For example, with 8 matches and the swap found at index 2, it returns 3.
     */
    public synchronized int findMatchPosition(String fase, long id) {

        int ordem = -1;
        openDatabase();

        Cursor jogos = queryMatches("fase = ?", new String[] { fase },
                "horario ASC ");

        jogos.moveToFirst();

        // Reads the given match so its two team ids can be compared against each candidate row.
        Match jogo1 = getMatch(id);

        if (jogos.getCount() > 0) {
            // Integer division limits the scan, so with 7 rows only indexes 0 to 2 are checked.
            for (int i = 0; i < jogos.getCount() / 2; i++) {
                jogos.moveToPosition(i);
                long idVis = jogos.getLong(jogos.getColumnIndex("idVisitante"));
                long idCasa = jogos.getLong(jogos.getColumnIndex("idCasa"));

                if (idCasa == jogo1.getVisitorTeamId() && idVis == jogo1.getHomeTeamId()) {
                    ordem = i;
                    break;
                }
            }
        }
        jogos.close();
        closeDatabase();
        return ordem + 1;
    }

    public long winnerOnAggregate(long opCasaId, long opVisitanteId,
            int resultCasa, int resultVisitante, int resultCasaVolta,
            int resultVisitanteVolta) {
        // The second leg (volta) is played with the sides swapped, so each team's aggregate is its
        // own first-leg goals plus its second-leg goals scored as the other side. For example, 2-1
        // then 1-1 gives home 2+1=3 and visitor 1+1=2, so the home team wins. A level aggregate
        // returns 0.
        int totalCasa = resultCasa + resultVisitanteVolta;
        int totalVisitante = resultVisitante + resultCasaVolta;
        if (totalCasa > totalVisitante)
            return opCasaId;
        else if (totalCasa < totalVisitante)
            return opVisitanteId;
        else
            return 0;
    }

    public long winnerByScore(long opCasaId, long opVisitanteId,
            int resultCasa, int resultVisitante) {
        if (resultCasa > resultVisitante)
            return opCasaId;
        else if (resultCasa < resultVisitante)
            return opVisitanteId;
        else
            return 0; // nenhum ganhador pra esse jogo...
    }

    public long winnerOnAggregateThenAwayGoals(long opCasaId, long opVisitanteId,
            int resultCasa, int resultVisitante, int resultCasaVolta,
            int resultVisitanteVolta) {
        // This is the same aggregate as winnerOnAggregate.
        int totalCasa = resultCasa + resultVisitanteVolta;
        int totalVisitante = resultCasaVolta + resultVisitante;
        if (totalCasa > totalVisitante)
            return opCasaId;
        else if (totalCasa < totalVisitante)
            return opVisitanteId;
        else {
            // When the aggregate is level, the side with more away goals goes through: the first
            // leg's home side scored resultVisitanteVolta away, its visitor scored resultVisitante.
            // If those are equal too, no winner is returned.
            if (resultVisitanteVolta > resultVisitante)
                return opCasaId;
            else if (resultVisitanteVolta < resultVisitante)
                return opVisitanteId;
            else
                return 0; // nenhum ganhador pra esse jogo...
        }
    }

    /**
     * Returns null when no row has this id. Each nullable result column is tested with getString
     * first, so a NULL score leaves the Match field as the Match class sets it rather than reading
     * it as a number.
     */
    public synchronized Match getMatch(long id) throws SQLException {

        openDatabase();

        Match jogo = null;

        Cursor cursor = db.query("jogo", matchColumns, "_id = ? ",
                new String[] { String.valueOf(id) }, null, null, null);

        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            jogo = new Match();
            jogo.setId(cursor.getLong(cursor.getColumnIndex("_id")));
            // The stored text is parsed as São Paulo local time; updateMatch writes it back
            // through formatDate with the flag set.
            jogo.setDate(DateUtils.parseSaoPauloDate(cursor.getString(cursor
                    .getColumnIndex("horario"))));
            jogo.setAutoUpdated(cursor.getInt(cursor.getColumnIndex("atualizado_auto")));
            jogo.setHomeTeamId(cursor.getInt(cursor.getColumnIndex("idCasa")));
            jogo.setRound(cursor.getInt(cursor.getColumnIndex("rodada")));
            jogo.setPhase(cursor.getString(cursor.getColumnIndex("fase")));
            jogo.setVisitorTeamId(cursor.getInt(cursor.getColumnIndex("idVisitante")));
            jogo.setLocation(cursor.getString(cursor.getColumnIndex("local")));

            if (cursor.getString(cursor
                    .getColumnIndex("resultado_casa")) != null)
                jogo.setHomeScore(cursor.getInt(cursor
                        .getColumnIndex("resultado_casa")));

            if (cursor.getString(cursor
                    .getColumnIndex("resultado_visitante")) != null)
                jogo.setVisitorScore(cursor.getInt(cursor
                        .getColumnIndex("resultado_visitante")));

            if (cursor.getString(cursor
                    .getColumnIndex("resultado_casa_penalt")) != null)
                jogo.setHomePenalties(cursor.getInt(cursor
                        .getColumnIndex("resultado_casa_penalt")));

            if (cursor.getString(cursor
                    .getColumnIndex("resultado_visitante_penalt")) != null)
                jogo.setVisitorPenalties(cursor.getInt(cursor
                        .getColumnIndex("resultado_visitante_penalt")));
        }
        cursor.close();

        closeDatabase();

        return jogo;

    }

    /**
     * Closes the handle but keeps the reference; calling it while a cursor from queryMatches is
     * still in use leaves that cursor without its connection.
     */
    public synchronized void closeDatabase() {

        if (db != null)
            db.close();

    }

    /**
     * Overwrites the row with this match's fields and returns the same object. atualizado_auto is
     * not written, so its stored value stays.
     */
    public synchronized Match updateMatch(Match match) throws SQLException {

        openDatabase();

        ContentValues args = new ContentValues();

        args.put("_id", match.getId());
        // The date was shifted from São Paulo time when read, so it is shifted back to be stored.
        args.put("horario", DateUtils.formatDate(match.getDate(),
                "yyyy-MM-dd HH:mm", true));
        args.put("idVisitante", match.getVisitorTeamId());
        args.put("idCasa", match.getHomeTeamId());
        args.put("rodada", match.getRound());
        args.put("fase", match.getPhase());
        args.put("local", match.getLocation());

        args.put("resultado_casa", match.getHomeScore());
        args.put("resultado_visitante", match.getVisitorScore());
        // A penalty count of -1 means no shoot-out and is stored as NULL. Any other value,
        // including 0, is stored as a number.
        if (match.getHomePenalties() == -1)
            args.putNull("resultado_casa_penalt");
        else
            args.put("resultado_casa_penalt", match.getHomePenalties());

        if (match.getVisitorPenalties() == -1)
            args.putNull("resultado_visitante_penalt");
        else
            args.put("resultado_visitante_penalt", match.getVisitorPenalties());

        db.update(
                "jogo",
                args,
                "_id = ? ",
                new String[] { String.valueOf(match.getId()) });

        closeDatabase();

        return match;

    }

    /**
     * Clears all four result columns of the row, keeping its teams, round and phase. Time, venue
     * and atualizado_auto are left as stored.
     */
    public synchronized Match resetMatchResults(Match m) throws SQLException {

        openDatabase();

        ContentValues args = new ContentValues();

        args.put("_id", m.getId());
        args.put("idVisitante", m.getVisitorTeamId());
        args.put("idCasa", m.getHomeTeamId());
        args.put("rodada", m.getRound());
        args.put("fase", m.getPhase());

        // reset the results
        args.putNull("resultado_casa");
        args.putNull("resultado_visitante");
        args.putNull("resultado_casa_penalt");
        args.putNull("resultado_visitante_penalt");

        db.update("jogo", args,
                "_id = ? ",
                new String[] { String.valueOf(m.getId()) });

        closeDatabase();

        return m;
    }

    /**
     * Each inner array holds 12 strings in the order of the INSERT column list: id, time, home,
     * visitor, auto flag, venue, round, phase, then the four results. A row whose id is null is
     * skipped. An empty string in slot 4 or slots 8 to 11 becomes NULL. All rows share one
     * transaction, so a bad number in any row stores none of them.
     */
    public synchronized void insertMatches(String[][] jogos) {

        openDatabase();

        try {
            db.beginTransaction();

            SQLiteStatement sql = db
                    .compileStatement("INSERT INTO jogo(_id, horario, idCasa, idVisitante, atualizado_auto, local, rodada, fase, resultado_casa, resultado_visitante, resultado_casa_penalt, resultado_visitante_penalt) VALUES(?,?,?,?,?,?,?,?,?,?,?,?);");

            for (int j = 0; j < jogos.length; j++) {

                if (jogos[j][0] == null)
                    continue;

                // Integer.valueOf throws NumberFormatException on text that is not an int, which
                // reaches the catch below.
                sql.bindLong(1, Integer.valueOf(jogos[j][0]));
                sql.bindString(2, jogos[j][1]);
                sql.bindLong(3, Integer.valueOf(jogos[j][2]));
                sql.bindLong(4, Integer.valueOf(jogos[j][3]));

                if (jogos[j][4].equals(""))
                    sql.bindNull(5);
                else
                    sql.bindLong(5, Integer.valueOf(jogos[j][4]));
                sql.bindString(6, jogos[j][5]);
                sql.bindLong(7, Integer.valueOf(jogos[j][6]));
                sql.bindString(8, jogos[j][7]);

                if (jogos[j][8].equals(""))
                    sql.bindNull(9);
                else
                    sql.bindLong(9, Integer.valueOf(jogos[j][8]));
                if (jogos[j][9].equals(""))
                    sql.bindNull(10);
                else
                    sql.bindLong(10, Integer.valueOf(jogos[j][9]));
                if (jogos[j][10].equals(""))
                    sql.bindNull(11);
                else
                    sql.bindLong(11, Integer.valueOf(jogos[j][10]));
                if (jogos[j][11].equals(""))
                    sql.bindNull(12);
                else
                    sql.bindLong(12, Integer.valueOf(jogos[j][11]));

                sql.executeInsert();
                // Cleared so the next row cannot carry over a binding from this one.
                sql.clearBindings();
            }
            sql.close();

            // Without this call, endTransaction in the finally block rolls back every insert.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Rethrown after the rollback, so the caller sees that no match was stored.
            Log.e("ERRO_INSERT", "Erro durante insert", e);
            throw e;
        } finally {
            db.endTransaction();
        }

        closeDatabase();

    }

    /**
     * Runs one statement with no bound arguments and no result rows; failures propagate as
     * SQLException.
     */
    public synchronized void executeSql(String sql) {

        openDatabase();

        db.execSQL(sql);

        closeDatabase();

    }

    /**
     * Takes the last automatically updated round and the highest fase code among that round's
     * matches. It looks that code up in grupos and returns its numfase minus one. For example,
     * numfase 3 gives 2. With no matching group row the result is 0.
     */
    public synchronized int getPhaseNumber() {

        // Called before openDatabase because getLastPlayedRound opens and closes the connection
        // itself.
        long rodada = getLastPlayedRound();

        openDatabase();

        Cursor cursor = db
                .rawQuery(
                        "select numfase from grupos where codfase = (select max(fase) from jogo where rodada = ?)",
                        new String[] { String.valueOf(rodada) });

        cursor.moveToFirst();

        int faseAnterior = 0;
        if (cursor.getCount() > 0)
            faseAnterior = cursor.getInt(0) - 1;

        cursor.close();

        closeDatabase();

        return faseAnterior;

    }

    /**
     * Returns the team that advances after the deciding match jogo2, or 0 for no winner. In a
     * single-leg phase only jogo2's score counts. Otherwise the row at 1-based position ordem in
     * the phase's time order is taken as the first leg and jogo2 as the second. The two are
     * combined by aggregate, with an away-goals tie-break when the group enables it. Penalties are
     * not consulted here.
     */
    public synchronized long getMatchWinner(String fase, int ordem, Match jogo2) {

        GroupRepository groupRepository = GroupRepository.getInstance(context);

        Group grupo = groupRepository.getGroup(fase);

        long winner = 0;
        if (!grupo.getTwoLegs().equals("T")) {
            winner = winnerByScore(jogo2.getHomeTeamId(), jogo2.getVisitorTeamId(),
                    jogo2.getHomeScore(), jogo2.getVisitorScore());
        } else {
            openDatabase();

            Cursor jogos = queryMatches("fase = ?",
                    new String[] { fase }, "horario ASC ");

            // With ordem 0 or beyond the row count the cursor is not on a row; only the count
            // check guards the reads below.
            jogos.moveToPosition(ordem - 1);
            if (jogos.getCount() > 0) {
                long idVisitante = jogos.getLong(jogos
                        .getColumnIndex("idVisitante"));
                int resultVisitante = jogos.getInt(jogos
                        .getColumnIndex("resultado_visitante"));
                long idCasa = jogos.getLong(jogos.getColumnIndex("idCasa"));
                int resultCasa = jogos.getInt(jogos
                        .getColumnIndex("resultado_casa"));

                if (grupo.getAwayGoals().equals("T"))
                    winner = winnerOnAggregateThenAwayGoals(idCasa, idVisitante, resultCasa,
                            resultVisitante, jogo2.getHomeScore(), jogo2.getVisitorScore());
                else
                    winner = winnerOnAggregate(idCasa, idVisitante, resultCasa,
                            resultVisitante, jogo2.getHomeScore(), jogo2.getVisitorScore());

            }

            jogos.close();

            closeDatabase();
        }

        return winner;
    }

    /**
     * Returns a pair: the id of the second-leg match and the advancing team, or 0 when undecided.
     * Both are 0 when the phase has no matches. The first leg is the row at position ordem. The
     * second leg is the first later row with the teams swapped. If none is found, the values of
     * the last row read remain in use. Penalties always come from that second row.
     */
    public synchronized long[] getDecidingMatchResult(String fase, int ordem) {

        long idCasa;
        long idVisitante;
        long idVisitanteVolta;
        long idCasaVolta;

        int resultCasa;
        int resultVisitante;
        int resultVisitanteVolta;
        int resultCasaVolta;
        int penaltVisitanteVolta;
        int penaltCasaVolta;

        long idJogoVolta = 0;
        long vencedor = 0;

        openDatabase();

        Cursor jogos = queryMatches("fase = ?", new String[] { fase },
                "horario ASC ");

        jogos.moveToPosition(ordem - 1);

        if (jogos.getCount() > 0) {
            idVisitante = jogos.getLong(jogos.getColumnIndex("idVisitante"));
            resultVisitante = jogos.getInt(jogos
                    .getColumnIndex("resultado_visitante"));

            idCasa = jogos.getLong(jogos.getColumnIndex("idCasa"));
            resultCasa = jogos.getInt(jogos.getColumnIndex("resultado_casa"));

            // Starts the search one row after the first leg. If the first leg is the last row, the
            // loop below never runs and all second-leg values stay 0.
            jogos.moveToNext();

            idVisitanteVolta = 0;
            resultVisitanteVolta = 0;
            penaltVisitanteVolta = 0;
            idCasaVolta = 0;
            resultCasaVolta = 0;
            penaltCasaVolta = 0;

            while (!jogos.isAfterLast()) {

                idVisitanteVolta = jogos.getLong(jogos
                        .getColumnIndex("idVisitante"));
                resultVisitanteVolta = jogos.getInt(jogos
                        .getColumnIndex("resultado_visitante"));
                penaltVisitanteVolta = jogos.getInt(jogos
                        .getColumnIndex("resultado_visitante_penalt"));

                idCasaVolta = jogos.getLong(jogos.getColumnIndex("idCasa"));
                resultCasaVolta = jogos.getInt(jogos
                        .getColumnIndex("resultado_casa"));

                penaltCasaVolta = jogos.getInt(jogos
                        .getColumnIndex("resultado_casa_penalt"));
                idJogoVolta = jogos.getLong(jogos.getColumnIndex("_id"));

                // Teams swapped relative to the first leg marks the return match, so the scan
                // stops with its values loaded.
                if (idCasa == idVisitanteVolta && idVisitante == idCasaVolta)
                    break;

                jogos.moveToNext();
            }

            long vencedor_jogo2 = 0;
            // winner by this match's score alone, in a single-leg phase
            long vencedor_placar = 0;
            GroupRepository groupRepository = GroupRepository.getInstance(context);
            Group grupo = groupRepository.getGroup(fase);

            if (grupo.getTwoLegs().equals("T")) {
                if (grupo.getAwayGoals().equals("T"))
                    vencedor_jogo2 = winnerOnAggregateThenAwayGoals(idCasa, idVisitante, resultCasa,
                            resultVisitante, resultCasaVolta, resultVisitanteVolta);
                else
                    vencedor_jogo2 = winnerOnAggregate(idCasa, idVisitante, resultCasa,
                        resultVisitante, resultCasaVolta, resultVisitanteVolta);
            } else
                vencedor_jogo2 = vencedor_placar = winnerByScore(idCasa, idVisitante, resultCasa,
                        resultVisitante);

            // A level aggregate, or a level single-leg score, falls back to the penalties read from
            // the later match. If those are equal too, no winner is returned.
            if (vencedor_jogo2 == 0) {
                // Penalty columns are those of the later match, so idVisitanteVolta is the first
                // leg's home team. For example, after 1-0 and 0-1 with penalties 4 for the return
                // home side and 3 for its visitor, idCasaVolta advances.
                if (penaltVisitanteVolta > penaltCasaVolta)
                    vencedor_jogo2 = idVisitanteVolta;
                else if (penaltVisitanteVolta < penaltCasaVolta)
                    vencedor_jogo2 = idCasaVolta;
                else
                    vencedor_jogo2 = vencedor_placar;
            }
            vencedor = vencedor_jogo2;

        }

        jogos.close();
        closeDatabase();
        return new long[] { idJogoVolta, vencedor };
    }

    /**
     * Decides from one Match without the database: the score first, then penalties when the score
     * is level. With equal penalties, including both -1 for none, it returns 0.
     */
    public long getMatchWinnerId(Match match) {

        if (match.getHomeScore() > match.getVisitorScore())
            return match.getHomeTeamId();
        else if (match.getHomeScore() < match.getVisitorScore())
            return match.getVisitorTeamId();
        else {
            if (match.getHomePenalties() > match.getVisitorPenalties())
                return match.getHomeTeamId();
            else if (match.getHomePenalties() < match.getVisitorPenalties())
                return match.getVisitorTeamId();
            else
                return 0;
        }

    }

    /**
     * Highest round among rows with atualizado_auto set. A result read as 0 becomes round 1, so
     * callers always get a round of at least 1.
     */
    public synchronized long getLastPlayedRound() {

        long rodada = 1;

        openDatabase();

        Cursor jogos = db
                .rawQuery(
                        "select max(rodada) from jogo where atualizado_auto IS NOT NULL",
                        null);

        jogos.moveToFirst();
        if (jogos.getCount() > 0)
            rodada = jogos.getLong(0);
        if (rodada == 0)
            rodada = 1;
        jogos.close();
        closeDatabase();

        return rodada;

    }

    /**
     * Highest round over all matches, with the same floor of 1 as getLastPlayedRound.
     */
    public synchronized int getMaxRound() {

        int maxRound = 1;

        openDatabase();

        Cursor last_round = db.rawQuery("select max(rodada) from jogo", null);

        last_round.moveToFirst();
        if (last_round.getCount() > 0)
            maxRound = last_round.getInt(0);

        if (maxRound == 0)
            maxRound = 1;

        last_round.close();

        closeDatabase();

        return maxRound;

    }

    /**
     * Does not open the connection. The caller must call openDatabase first and close the cursor
     * before closeDatabase, as the tie methods do.
     */
    public synchronized Cursor queryMatches(String selection, String[] selectionArgs,
            String orderBy) {

        return db.query("jogo", matchColumns, selection,
                selectionArgs, null, null, orderBy);

    }

    /**
     * Takes phase codes joined by quote-comma-quote, for example "1a' , '1b", splits them into
     * separate bound arguments and builds one placeholder per piece ("?,?"). The limit -1 keeps
     * empty trailing pieces as arguments. Like queryMatches, it needs an open connection from the
     * caller.
     */
    public synchronized Cursor queryMatchesByPhase(String fase) {

        String[] fases = fase.split("'\\s*,\\s*'", -1);
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < fases.length; i++) {
            if (i > 0)
                placeholders.append(',');
            placeholders.append('?');
        }

        return db
                .rawQuery(
                        "select _id, idCasa, idVisitante, resultado_casa, resultado_casa_penalt, resultado_visitante, resultado_visitante_penalt, horario, fase from jogo where fase IN ("
                                + placeholders + ") order by horario ASC, _id", fases);

    }

    /**
     * Reopens only when there is no handle or it was closed, so repeated calls within one method
     * reuse the same connection.
     */
    public synchronized void openDatabase() {

        if (db == null || !db.isOpen())
            db = dbHelper.getWritableDatabase();

    }

    /**
     * Total number of match rows, or 0 if the count query returns no row.
     */
    public synchronized long countMatches() {

        long jogos = 0;

        openDatabase();

        Cursor cursor = db.rawQuery("select count(1) from jogo", null);

        cursor.moveToFirst();
        if (cursor.getCount() > 0)
            jogos = cursor.getLong(0);

        cursor.close();

        closeDatabase();

        return jogos;

    }

}
