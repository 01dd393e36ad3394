/*
 * Lists matches from the local match database and lets the user enter or clear their scores. The
 * list shows all matches, one team's, one group's or one round's, and every query sorts by kickoff
 * time. Whichever load method ran last stores its id, and reloadGames, the arrow handlers and the
 * title menu use those ids to decide what to re-run or step to. Each load closes the previous
 * cursor before querying through the database field, which is opened in onCreate and closed in
 * onDestroy. Tapping a row opens a result dialog whose penalty fields appear or hide as scores are
 * typed; saving writes through the MatchDatabase singleton and then reloads the list.
 */
package br.com.meldario.tabelamexicano;

import app.adapters.MatchListAdapter;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;

import model.Group;
import model.Match;
import model.Team;

import app.dao.GroupRepository;
import app.dao.MatchDatabase;
import app.dao.TeamDao;

import app.tabela.util.AdBanner;
import app.tabela.util.AppConstants;
import app.tabela.util.DateUtils;
import app.tabela.util.ShieldUtils;
import app.tabela.util.TeamTableUpdater;

public class JogosActivity extends ListActivity {

    /**
     * Private instance opened in onCreate and closed in onDestroy, used for the list queries;
     * single-match reads and writes go through MatchDatabase.getInstance instead.
     */
    private MatchDatabase database;
    /**
     * Cursor behind the current list adapter. Each load method stops managing and closes it before
     * replacing it, and onDestroy closes the last one.
     */
    private Cursor cursor = null;

    /**
     * Filter ids, where zero means unused. Each load method stores its own argument, and
     * reloadGames tests team, then group, then round, falling back to all games.
     */
    private long teamId = 0;
    private long roundId = 0;
    private int groupId = 0;

    /**
     * Upper bounds for the arrows and the title menu, read once in onCreate. Team ids are stepped
     * over 1..lastTeamId, which is the active-team count, and rounds over 1..lastRoundId, the
     * highest round.
     */
    private int lastTeamId = 0;
    private int lastRoundId = 0;

    /**
     * Group codes; group id n selects phases[n - 1], so with 8 codes group 1 reads phases[0] and
     * group 8 reads phases[7]. The title menu labels item n from getGroupByPosition(n), so the two
     * orders are taken to line up. Re-read in onResume.
     */
    String[] phases = null;

    /**
     * Fills one side of the result dialog: the team's name as text and the shield image looked up
     * by team code.
     */
    private void setTeamInfo(ImageView bandeira, TextView nome, String nomeTime, String sigla, Context ctx) {
        nome.setText(nomeTime);
        ShieldUtils.loadShield(ctx, bandeira, sigla);
    }

    /**
     * Sets the penalty panel's first state from the stored row, then attaches one key listener to
     * both score fields that re-decides on every key release whether penalties must be entered.
     * onListItemClick fills the score fields before calling this, and their text is read here.
     */
    private void setupResultDialog(final Dialog dialog, final Cursor cursor) {
        final LinearLayout linearPenalts = dialog.findViewById(R.id.linearPenalts);

        final EditText txtResultadoCasaPenalts = dialog.findViewById(R.id.txtResultadoCasaPenalts);
        final EditText txtResultadoVisitantePenalts = dialog.findViewById(R.id.txtResultadoVisitantePenalts);
        final EditText resultadoVisitante = dialog.findViewById(R.id.txtResultadoVisitante);
        final EditText resultadoCasa = dialog.findViewById(R.id.txtResultadoCasa);

        // limpa campos de penalts
        txtResultadoCasaPenalts.setText("");
        txtResultadoVisitantePenalts.setText("");

        // Stored penalties and the phase come from the cursor row; the match is loaded by id only
        // to get its phase for the group lookup.
        final long matchId = cursor.getLong(cursor.getColumnIndex("_id"));
        String homeScore = resultadoCasa.getText().toString();
        String awayScore = resultadoVisitante.getText().toString();

        String homePenalties = cursor.getString(cursor.getColumnIndex("resultado_casa_penalt"));
        String awayPenalties = cursor.getString(cursor.getColumnIndex("resultado_visitante_penalt"));

        final String phase = cursor.getString(cursor.getColumnIndex("fase"));
        Match match = MatchDatabase.getInstance(this).getMatch(matchId);

        // First state: the panel is shown with the stored penalties only when the group's penalty
        // flag is "T" and both stored penalty values are present. Every other path hides it and
        // blanks both penalty fields.
        if (GroupRepository.getInstance(this).getGroup(match.getPhase()).getPenaltiesFlag().equals("T")) {	// este jogo tem penalts?
            if (homeScore != null && awayScore != null) {		// informou?
                if (homePenalties != null && awayPenalties != null) {	// já informou os penalts?
                    linearPenalts.setVisibility(View.VISIBLE);
                    txtResultadoCasaPenalts.setText(homePenalties);
                    txtResultadoVisitantePenalts.setText(awayPenalties);
                } else {	// não informou os pênaltis
                    linearPenalts.setVisibility(View.GONE);
                    txtResultadoCasaPenalts.setText("");
                    txtResultadoVisitantePenalts.setText("");
                }
            } else {
                linearPenalts.setVisibility(View.GONE);
                txtResultadoCasaPenalts.setText("");
                txtResultadoVisitantePenalts.setText("");
            }
        } else {  // este jogo não tem penalts...
            linearPenalts.setVisibility(View.GONE);
            txtResultadoCasaPenalts.setText("");
            txtResultadoVisitantePenalts.setText("");
        }

        // Runs on key release in either score field. It works on a freshly loaded copy of the
        // match with the typed scores applied and does not save it; a blank field leaves that
        // side's stored score on the copy.
        final View.OnKeyListener keyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    EditText resultadoCasa = dialog.findViewById(R.id.txtResultadoCasa);
                    EditText resultadoVisitante = dialog.findViewById(R.id.txtResultadoVisitante);

                    String homeScore = resultadoCasa.getText().toString();
                    String awayScore = resultadoVisitante.getText().toString();

                    // verifica se o jogo acabou no tempo normal... (para isso verifica se a rodada é da primeira fase
                    int ordem = MatchDatabase.getInstance(JogosActivity.this).findMatchPosition(phase, matchId);

                    boolean tempoNormal = true;

                    Match newMatch = MatchDatabase.getInstance(JogosActivity.this).getMatch(matchId);
                    if (!homeScore.equals("")) {
                        newMatch.setHomeScore(Integer.parseInt(homeScore));
                    }

                    if (!awayScore.equals("")) {
                        newMatch.setVisitorScore(Integer.parseInt(awayScore));
                    }

                    Group group = GroupRepository.getInstance(JogosActivity.this).getGroup(phase);

                    if (ordem <= 0) {			// não é da primeira fase, verifica se a fase permite prorrogação
                        if (group.getExtraTimeFlag().equals("T")) {	// nesta fase, permite prorrogação?
                            tempoNormal = false;			// ainda pode acabar no tempo de prorrogação
                        } else {
                            tempoNormal = true;				// não permite prorrogação
                        }
                    }

                    // vencedor stays 0 when extra time is possible, so getMatchWinner is called
                    // only when the match is taken to end in normal time.
                    long vencedor = 0;
                    if (tempoNormal) {
                        vencedor = MatchDatabase.getInstance(JogosActivity.this).getMatchWinner(phase, ordem, newMatch);
                    }

                    //se existe penalt e for tempo normal ou jogo empatou na prorrogação pede para informar o resultado dos pênaltis
                    if (group.getPenaltiesFlag().equals("T") && tempoNormal && !homeScore.equals("") && !awayScore.equals("") && vencedor == 0) {
                        linearPenalts.setVisibility(View.VISIBLE);
                    } else {	// não existem penalts ou este jogo não tem pênaltis, portanto não exibe os pênaltis
                        linearPenalts.setVisibility(View.GONE);
                        txtResultadoCasaPenalts.setText("");
                        txtResultadoVisitantePenalts.setText("");
                    }
                }
                // Returning false lets the key still reach the EditText, so typing works as usual.
                return false;
            }
        };
        resultadoCasa.setOnKeyListener(keyListener);
        resultadoVisitante.setOnKeyListener(keyListener);
    }

    /**
     * Re-runs the current filter. Team takes precedence over group, and group over round.
     */
    public void reloadGames() {
        if (teamId != 0)
            loadTeam(teamId);
        else if (groupId != 0)
            loadGroup(groupId);
        else if (roundId != 0)
            loadRound(roundId);
        else
            loadAllGames();
    }

    /**
     * Shows every match. Both arrow buttons are disabled and blanked because this mode has nothing
     * to step through.
     */
    public void loadAllGames() {
        //fecha o cursor anterior
        if (cursor != null) {
            stopManagingCursor(cursor);
            cursor.close();
            System.gc();
        }

        // An empty selection with an empty argument array selects all rows, ordered by kickoff
        // time.
        cursor = database.queryMatches("", new String[]{}, "horario ASC ");
        startManagingCursor(cursor);
        ListAdapter mAdapter = new MatchListAdapter(this, cursor);
        setListAdapter(mAdapter);

        TextView lblJogos = (TextView) findViewById(R.id.lblJogos);
        lblJogos.setText(getResources().getString(R.string.lbl_jogos));

        Button btnVoltaJogos = (Button) findViewById(R.id.btnVoltarJogo);
        btnVoltaJogos.setEnabled(false);
        btnVoltaJogos.setText("");

        Button btnAvancaJogos = (Button) findViewById(R.id.btnAvancarJogo);
        btnAvancaJogos.setEnabled(false);
        btnAvancaJogos.setText("");
    }

    @Override
    public void finish() {
        AppConstants.interstitialAllowed = true;
        super.finish();
    }

    /**
     * Dismisses the given dialog, if any, on both paths. With a network it starts TeamTableUpdater
     * with reloadGames as the callback, so the list is redrawn from updated data; the dialog is
     * dismissed as soon as update returns.
     */
    public void refreshFromServer(final Dialog pDialog) {
        if (!ShieldUtils.isNetworkAvailable(JogosActivity.this)) {
            if (pDialog != null) {
                pDialog.dismiss();
            }
            ShieldUtils.showMessageDialog(R.layout.dialog_sem_conexao_noticias, JogosActivity.this);
        } else {
            TeamTableUpdater.getInstance().update(JogosActivity.this, new Runnable() {
                @Override
                public void run() {
                    reloadGames();
                }
            });

            if (pDialog != null) {
                pDialog.dismiss();
            }
        }
    }

    /**
     * vGroupId is 1-based, so 1 reads phases[0]. The title shows the group's name from
     * GroupRepository.
     */
    public void loadGroup(int vGroupId) {
        groupId = vGroupId;

        //fecha o cursor anterior
        if (cursor != null) {
            stopManagingCursor(cursor);
            cursor.close();
        }

        cursor = database.queryMatches("fase = ?", new String[]{phases[vGroupId - 1]}, "horario ASC ");
        startManagingCursor(cursor);
        ListAdapter mAdapter = new MatchListAdapter(JogosActivity.this, cursor);
        setListAdapter(mAdapter);

        Group group = GroupRepository.getInstance(this).getGroup(phases[vGroupId - 1]);
        TextView lblJogos = (TextView) findViewById(R.id.lblJogos);
        lblJogos.setText(group.getName());
    }

    /**
     * Lists matches whose rodada column equals vRoundId; the title is the round label, a space and
     * the number, so round 5 ends in " 5".
     */
    public void loadRound(long vRoundId) {
        roundId = vRoundId;

        String phase = "";

        //fecha o cursor anterior
        if (cursor != null) {
            stopManagingCursor(cursor);
            cursor.close();
        }

        cursor = database.queryMatches("rodada = ?", new String[]{String.valueOf(vRoundId)}, "horario ASC ");
        startManagingCursor(cursor);
        ListAdapter mAdapter = new MatchListAdapter(JogosActivity.this, cursor);
        setListAdapter(mAdapter);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            phase = cursor.getString(cursor.getColumnIndex("fase"));
        }

        TextView lblJogos = (TextView) findViewById(R.id.lblJogos);
        lblJogos.setText(getString(R.string.lbl_rodada) + " " + vRoundId);
    }

    /**
     * Matches where the team plays at home or away, with the id bound to both placeholders; the
     * title is the team's name from TeamDao.
     */
    public void loadTeam(long vTeamId) {
        teamId = vTeamId;

        //fecha o cursor anterior
        if (cursor != null) {
            stopManagingCursor(cursor);
            cursor.close();
        }

        cursor = database.queryMatches("idCasa = ? OR idVisitante = ?", new String[]{String.valueOf(vTeamId), String.valueOf(vTeamId)}, "horario ASC ");
        startManagingCursor(cursor);
        ListAdapter mAdapter = new MatchListAdapter(JogosActivity.this, cursor);
        setListAdapter(mAdapter);

        String teamName = TeamDao.getInstance(this).getTeamById(vTeamId).getName();

        TextView lblJogos = (TextView) findViewById(R.id.lblJogos);
        lblJogos.setText(teamName);
    }

    /**
     * Asks for confirmation in a dialog that cannot be cancelled by back; confirm hands the dialog
     * to refreshFromServer, which dismisses it.
     */
    public void onClickAtualizar(@SuppressWarnings("unused") View v) {
        if (!ShieldUtils.isNetworkAvailable(JogosActivity.this)) {
            ShieldUtils.showMessageDialog(R.layout.dialog_sem_conexao_noticias, JogosActivity.this);
        } else {
            final Dialog dialog = new Dialog(this, android.R.style.Theme_Panel);
            dialog.setCancelable(false);

            dialog.setContentView(R.layout.dialog_atualiza_result_jogo);

            Button btnConfirmar = (Button) dialog.findViewById(R.id.btnConfirmar);
            btnConfirmar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshFromServer(dialog);
                }
            });

            Button btnCancelar = (Button) dialog.findViewById(R.id.btnCancelar);
            btnCancelar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Moves to the next item of the current mode, wrapping, so with lastRoundId 38 round 38 goes
     * to round 1. Does nothing in all-games mode.
     */
    public void onClickAvancaJogos(@SuppressWarnings("unused") View v) {
        if (groupId != 0) {
            if (groupId == phases.length)
                loadGroup(1);
            else
                loadGroup(groupId + 1);
        } else if (teamId != 0) {
            if (teamId == lastTeamId)
                loadTeam(1);
            else
                loadTeam(teamId + 1);
        } else if (roundId != 0) {
            if (roundId == lastRoundId)
                loadRound(1);
            else
                loadRound(roundId + 1);
        }
    }

    /**
     * Builds a popup with every item of the current mode. Menu item ids are 1-based and passed
     * straight to the matching load method, so item 4 in group mode loads phases[3].
     */
    public void onClickTitulo(@SuppressWarnings("unused") View v) {
        TextView textView = (TextView) findViewById(R.id.lblJogos);
        final PopupMenu popup = new PopupMenu(this, textView);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (teamId != 0) {
                    loadTeam(item.getItemId());
                } else if (groupId != 0) {
                    loadGroup(item.getItemId());
                } else if (roundId != 0) {
                    loadRound(item.getItemId());
                }
                return false;
            }
        });

        int i;
        if (teamId != 0) {	// times
            // Team names are fetched by id, from 1 to lastTeamId.
            for (i = 1; i <= lastTeamId; i++) {
                Team team = TeamDao.getInstance(this).getTeamById(i);
                popup.getMenu().add(0, i, i, team.getName());
            }
        } else if (groupId != 0) {	// grupos
            for (i = 1; i <= phases.length; i++) {
                Group group = GroupRepository.getInstance(this).getGroupByPosition(i);
                popup.getMenu().add(0, i, i, group.getCode() + " " + group.getName());
            }
        } else if (roundId != 0) {	// rodadas
            for (i = 1; i <= lastRoundId; i++) {
                // The number is appended straight after the round label, without the space used in
                // loadRound's title.
                popup.getMenu().add(0, i, i, getString(R.string.lbl_rodada) + i);
            }
        }

        popup.show();
    }

    /**
     * Moves to the previous item, wrapping from 1 to the last one: phases.length, lastTeamId or
     * lastRoundId.
     */
    public void onClickVoltaJogos(@SuppressWarnings("unused") View v) {
        if (groupId != 0) {
            if (groupId == 1)
                loadGroup(phases.length);
            else
                loadGroup(groupId - 1);
        } else if (teamId != 0) {
            if (teamId == 1)
                loadTeam(lastTeamId);
            else
                loadTeam(teamId - 1);
        } else if (roundId != 0) {
            if (roundId == 1)
                loadRound(lastRoundId);
            else
                loadRound(roundId - 1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_jogos);

        AdBanner.loadBanner((LinearLayout) findViewById(R.id.bannerTop), (LinearLayout) findViewById(R.id.bannerBottom), R.string.id_editor_jogos);

        // number of teams
        lastTeamId = TeamDao.getInstance(this).countActiveTeams();

        // number of rounds
        lastRoundId = MatchDatabase.getInstance(this).getMaxRound();

        //banco de dados
        database = new MatchDatabase(this);
        // Must be open before the load calls below, since they query through this instance.
        database.openDatabase();

        // Must be set before loadGroup, which reads phases[vGroupId - 1].
        phases = GroupRepository.getInstance(this).getGroupCodes();

        //paramentros do gerenciador
        Bundle parameters = getIntent().getExtras();

        //obtem o id do time
        long vTeamId = parameters.getLong("ID_TIME");
        // Bundle getters return 0 for a missing key, so an intent carrying none of the three ids
        // shows all games.
        long vRoundId = parameters.getLong("ID_RODADA");
        int vGroupId = parameters.getInt("ID_GRUPO");

        // Only the first non-zero id is used, in the same team, group, round order as reloadGames.
        if (vTeamId != 0) {			//informe o id do time
            loadTeam(vTeamId);
        } else if (vGroupId != 0) {		//informe o id do grupo
            loadGroup(vGroupId);
        } else if (vRoundId != 0) {	//informe o id da rodada
            loadRound(vRoundId);
        } else {
            loadAllGames();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //fecha o cursor
        if (cursor != null) {
            stopManagingCursor(cursor);
            cursor.close();
        }

        //fecha o banco de dados
        if (database != null)
            database.closeDatabase();

        System.gc();
        Runtime.getRuntime().gc();
    }

    /**
     * Builds the result dialog from the adapter's cursor: both teams' names and shields, kickoff
     * date and venue, stored scores with null shown as empty, then the penalty logic through
     * setupResultDialog and the three buttons.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        ListView listView = (ListView) findViewById(android.R.id.list);
        ListAdapter listAdapter = listView.getAdapter();

        final Cursor cursor = ((MatchListAdapter) listAdapter).getCursor();
        final long matchId = cursor.getInt(cursor.getColumnIndex("_id"));

        if (matchId > -1) {
            final Dialog dialog = new Dialog(JogosActivity.this, android.R.style.Theme_Panel);
            dialog.setCancelable(false);

            dialog.setContentView(R.layout.dialog_resultado_jogo);

            //casa
            ImageView bandeira = (ImageView) dialog.findViewById(R.id.row_jogo_bandeira_casa);
            TextView nome = (TextView) dialog.findViewById(R.id.row_jogo_nome_casa);
            Team timeCasa = TeamDao.getInstance(this).getTeamById(cursor.getLong(cursor.getColumnIndex("idCasa")));
            if (timeCasa != null)
                setTeamInfo(bandeira, nome, timeCasa.getName(), timeCasa.getCode(), this);

            //visitante
            bandeira = (ImageView) dialog.findViewById(R.id.row_jogo_bandeira_visitante);
            nome = (TextView) dialog.findViewById(R.id.row_jogo_nome_visitante);
            Team timeVisitante = TeamDao.getInstance(this).getTeamById(cursor.getLong(cursor.getColumnIndex("idVisitante")));
            if (timeVisitante != null)
                setTeamInfo(bandeira, nome, timeVisitante.getName(), timeVisitante.getCode(), this);

            //data, hora e local
            TextView vLocal = (TextView) dialog.findViewById(R.id.row_jogo_local);
            // horario is parsed as a São Paulo date and shown as weekday, day/month/year and time,
            // with the venue on a second line.
            Date dataJogo = DateUtils.parseSaoPauloDate(cursor.getString(cursor.getColumnIndex("horario")));
            vLocal.setText(DateUtils.formatDate(dataJogo, "EEEE, dd/MM/yy HH:mm", false) + "\n" + cursor.getString(cursor.getColumnIndex("local")));

            EditText txtResultadoCasa = (EditText) dialog.findViewById(R.id.txtResultadoCasa);
            String golsCasa = cursor.getString(cursor.getColumnIndex("resultado_casa"));
            if (golsCasa == null) {
                txtResultadoCasa.setText("");
            } else {
                txtResultadoCasa.setText(golsCasa);
            }

            EditText txtResultadoVisitante = (EditText) dialog.findViewById(R.id.txtResultadoVisitante);
            String golsVisitante = cursor.getString(cursor.getColumnIndex("resultado_visitante"));
            if (golsVisitante == null) {
                txtResultadoVisitante.setText("");
            } else {
                txtResultadoVisitante.setText(golsVisitante);
            }

            setupResultDialog(dialog, cursor);

            // Confirm checks in order that both scores are filled, that both penalties are filled
            // if the panel is visible, and that visible penalties differ, so 4 and 4 is refused.
            // Only then is the match saved.
            Button btnConfirmar = (Button) dialog.findViewById(R.id.btnConfirmar);
            btnConfirmar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView txtResultadoCasa = (TextView) dialog.findViewById(R.id.txtResultadoCasa);
                    TextView txtResultadoVisitante = (TextView) dialog.findViewById(R.id.txtResultadoVisitante);
                    TextView txtResultadoCasaPenalts = (TextView) dialog.findViewById(R.id.txtResultadoCasaPenalts);
                    TextView txtResultadoVisitantePenalts = (TextView) dialog.findViewById(R.id.txtResultadoVisitantePenalts);
                    LinearLayout linearPenalts = (LinearLayout) dialog.findViewById(R.id.linearPenalts);

                    //valida o resultado dos jogos
                    if (txtResultadoCasa.getText().toString().equals("") || txtResultadoVisitante.getText().toString().equals("")) {
                        txtResultadoCasa.requestFocus();
                        Toast.makeText(JogosActivity.this, R.string.msg_placar_vazio, Toast.LENGTH_LONG).show();
                    } else if (linearPenalts.getVisibility() == View.VISIBLE
                            && (txtResultadoCasaPenalts.getText().toString().equals("") || txtResultadoVisitantePenalts.getText().toString().equals(""))) {
                        txtResultadoCasa.requestFocus();
                        Toast.makeText(JogosActivity.this, R.string.msg_placar_vazio, Toast.LENGTH_LONG).show();
                    } else if (txtResultadoCasaPenalts.getText().toString().equals(txtResultadoVisitantePenalts.getText().toString())
                            && linearPenalts.getVisibility() == View.VISIBLE) {
                        txtResultadoCasa.requestFocus();
                        Toast.makeText(JogosActivity.this, R.string.msg_placar_igual, Toast.LENGTH_LONG).show();
                    } else {	// informou o resultado ou bem os campos dos pênaltis
                        Match match = MatchDatabase.getInstance(JogosActivity.this).getMatch(matchId);
                        match.setHomeScore(Integer.parseInt(txtResultadoCasa.getText().toString()));
                        match.setVisitorScore(Integer.parseInt(txtResultadoVisitante.getText().toString()));

                        // An empty penalty field is stored as -1, which happens whenever the panel
                        // was hidden, since hiding it blanks both fields.
                        if (!txtResultadoCasaPenalts.getText().toString().equals("")) {
                            match.setHomePenalties(Integer.parseInt(txtResultadoCasaPenalts.getText().toString()));
                        } else {
                            match.setHomePenalties(-1);
                        }

                        if (!txtResultadoVisitantePenalts.getText().toString().equals("")) {
                            match.setVisitorPenalties(Integer.parseInt(txtResultadoVisitantePenalts.getText().toString()));
                        } else {
                            match.setVisitorPenalties(-1);
                        }

                        MatchDatabase.getInstance(JogosActivity.this).updateMatch(match);
                        reloadGames();
                        // Moves the recorded refresh time 120000 ms, two minutes, earlier after
                        // the local change.
                        AppConstants.lastRefreshMs -= 120000L;
                        dialog.dismiss();
                    }
                }
            });

            // Clear resets the match's results in the database and reloads the list, with the same
            // refresh-time shift as confirm.
            Button btnLimpar = (Button) dialog.findViewById(R.id.btnLimpar);
            btnLimpar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Match match = MatchDatabase.getInstance(JogosActivity.this).getMatch(matchId);

                    MatchDatabase.getInstance(JogosActivity.this).resetMatchResults(match);
                    reloadGames();
                    AppConstants.lastRefreshMs -= 120000L;
                    dialog.dismiss();
                }
            });

            Button btnCancelar = (Button) dialog.findViewById(R.id.btnCancelar);
            btnCancelar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    @Override
    protected void onResume() {
        // Phase codes are re-read and the list is redrawn before super.onResume, so edits made on
        // other screens show up.
        phases = GroupRepository.getInstance(this).getGroupCodes();

        // The redraw reuses the adapter's current cursor; no new query is run here.
        BaseAdapter adapter = ((BaseAdapter) getListAdapter());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }
}
