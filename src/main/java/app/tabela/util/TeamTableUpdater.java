/*
 * Refreshes the local championship tables from one remote JSON fetch while a loading dialog is
 * shown. getInstance returns a lazily created shared updater. update overwrites its context and
 * callback and starts an UpdateTask, which fetches the data and then replaces groups, teams, the
 * color table and games in that order, each by deleting all rows and inserting the new ones. A
 * refresh within 120 seconds of the last one skips the network. The outcome is posted to the UI
 * thread: success runs the callback and shows an updated message, and failure shows an error
 * message. The context must be an Activity, since it is cast to one.
 */
package app.tabela.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import app.dao.ColorRepository;
import app.dao.GroupRepository;
import app.dao.MatchDatabase;
import app.dao.TeamDao;

import br.com.meldario.tabelamexicano.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.Team;
import sync.FavoriteSyncManager;

public class TeamTableUpdater {

    private Context context;
    private Runnable callback;

    private static TeamTableUpdater instance;

    public static TeamTableUpdater getInstance() {
        if (instance == null) {
            instance = new TeamTableUpdater();
        }
        return instance;
    }

    public void update(Context context, Runnable callback) {
        this.callback = callback;
        // The context must be set before the task is built, because UpdateTask creates its dialog
        // from it in a field initializer.
        this.context = context;

        // Executando
        UpdateTask task = new UpdateTask();
        // The task reads context and callback from this shared instance, so a later update call
        // changes them for a task that is still running.
        task.execute();
    }

    class UpdateTask extends AsyncTask<String, String, String> {

        /**
         * Built when the task is constructed, on the calling thread, with the panel theme. It is
         * shown in onPreExecute and closed in onPostExecute or by the cancel button.
         */
        private final Dialog dialog = new Dialog(context, android.R.style.Theme_Panel);

        private boolean saveColorTable(JSONArray jsonTable) throws JSONException {

            // Eleven columns are allocated but only 0 to 4 are filled, and the rest stay null.
            // Column 0 is a 1-based row number, so the third element gets "3".
            String[][] colortables = new String[jsonTable.length()][11];

            int count = 0;
            for (int i = 0; i < jsonTable.length(); i++) {
                // A cancel stops the loop before the delete, leaving the table as it was.
                if (isCancelled()) {
                    return false;
                }
                String id_grupo = jsonTable.getJSONObject(i).getString("num_grupo");
                String cor = jsonTable.getJSONObject(i).getString("cor");
                String ini = jsonTable.getJSONObject(i).getString("ini");
                String end = jsonTable.getJSONObject(i).getString("end");

                count += 1;
                colortables[count - 1][0] = String.valueOf(count);
                colortables[count - 1][1] = cor;
                colortables[count - 1][2] = end;
                colortables[count - 1][3] = ini;
                colortables[count - 1][4] = id_grupo;

            }


            // Rows are deleted only after every element has been read, so a missing key mid-array
            // throws before any change and the old rows stay.
            ColorRepository.getInstance(context).execute("DELETE FROM cortabela;");
            ColorRepository.getInstance(context).insertColors(colortables);

            // Returns false whether it finishes or is cancelled. False lets doInBackground go on
            // to the next table.
            return false;
        }

        private boolean saveGroups(JSONArray jsonGroups) throws JSONException {

            // Ten columns: row number, phase number, phase name, group name, team code, phase
            // code, the three flags as received, and the group number last.
            String[][] groups = new String[jsonGroups.length()][10];

            int count = 0;
            for (int i = 0; i < jsonGroups.length(); i++) {
                if (isCancelled()) {
                    return false;
                }
                int id_fase = jsonGroups.getJSONObject(i).getInt("num_fase");
                int id_grupo = jsonGroups.getJSONObject(i).getInt("num_grupo");
                String fase = jsonGroups.getJSONObject(i).getString("fase");
                String grupo = jsonGroups.getJSONObject(i).getString("nome");
                String cod_time = jsonGroups.getJSONObject(i).getString("cod_time");
                String codFase = jsonGroups.getJSONObject(i).getString("codFase");
                String isFinal = jsonGroups.getJSONObject(i).getString("isFinal");
                String isGolsFora = jsonGroups.getJSONObject(i).getString("isGolsFora");
                String isIdaVolta = jsonGroups.getJSONObject(i).getString("isIdaVolta");

                count += 1;
                groups[count - 1][0] = String.valueOf(count);
                groups[count - 1][1] = String.valueOf(id_fase);
                groups[count - 1][2] = fase;
                groups[count - 1][3] = grupo;
                groups[count - 1][4] = cod_time;
                groups[count - 1][5] = codFase;
                groups[count - 1][6] = isFinal;
                groups[count - 1][7] = isGolsFora;
                groups[count - 1][8] = isIdaVolta;
                groups[count - 1][9] = String.valueOf(id_grupo);

            }


            GroupRepository.getInstance(context).execute("DELETE FROM grupos;");
            GroupRepository.getInstance(context).insertGroups(groups);

            return false;
        }

        private boolean saveGames(JSONArray jsonGames) throws JSONException {

            String[][] games = new String[jsonGames.length()][12];

            // Fetched here, after doInBackground has already run saveTeams, so c_cod and v_cod are
            // looked up among the teams just written through TeamDao.
            HashMap<String, Team> teamsMap = TeamDao.getInstance(context).getTeamMap();

            int count = 0;
            for (int i = 0; i < jsonGames.length(); i++) {
                if (isCancelled()) {
                    return false;
                }
                String rodada = jsonGames.getJSONObject(i).getString("rodada");
                String data = jsonGames.getJSONObject(i).getString("data");
                String fase_jogo = jsonGames.getJSONObject(i).getString("fase");
                String cod1 = jsonGames.getJSONObject(i).getString("c_cod");
                String cod2 = jsonGames.getJSONObject(i).getString("v_cod");
                // Scores, penalties, field and city are optional: a missing key leaves an empty
                // string, unlike the keys read with plain getString above.
                String res1 = "";
                if (jsonGames.getJSONObject(i).has("c_resu")) {
                    res1 = jsonGames.getJSONObject(i).getString("c_resu");
                }
                String res2 = "";
                if (jsonGames.getJSONObject(i).has("v_resu")) {
                    res2 = jsonGames.getJSONObject(i).getString("v_resu");
                }
                String pen1 = "";
                if (jsonGames.getJSONObject(i).has("c_resu_p")) {
                    pen1 = jsonGames.getJSONObject(i).getString("c_resu_p");
                }
                String pen2 = "";
                if (jsonGames.getJSONObject(i).has("v_resu_p")) {
                    pen2 = jsonGames.getJSONObject(i).getString("v_resu_p");
                }
                String campo = "";
                if (jsonGames.getJSONObject(i).has("campo")) {
                    campo = jsonGames.getJSONObject(i).getString("campo");
                }
                String cidade = "";
                if (jsonGames.getJSONObject(i).has("cidade")) {
                    cidade = jsonGames.getJSONObject(i).getString("cidade");
                }

                // Appends the city to the field, so field "A" and city "B" give "A - B". With no
                // field, the result is " - B".
                if (!cidade.equals("")) {
                    campo = campo + " - " + cidade;
                }

                count += 1;
                games[count - 1][0] = String.valueOf(count);
                games[count - 1][1] = data;
                // Columns 2 and 3 store the ids of the c_cod and v_cod teams, found by code, not
                // the codes themselves.
                games[count - 1][2] = String.valueOf(teamsMap.get(cod1).getId());
                games[count - 1][3] = String.valueOf(teamsMap.get(cod2).getId());
                // Column 4 is "1" only when both c_resu and v_resu are non-empty. For example,
                // c_resu "2" with v_resu missing gives "".
                games[count - 1][4] = (res1.equals("") || res2.equals("")) ? "" : "1";
                games[count - 1][5] = campo;
                games[count - 1][6] = rodada;
                games[count - 1][7] = fase_jogo;
                games[count - 1][8] = res1;
                games[count - 1][9] = res2;
                games[count - 1][10] = pen1;
                games[count - 1][11] = pen2;

            }

            teamsMap.clear();

            // A true result makes doInBackground report failure without touching the jogo table.
            if (count < games.length) {
                return true;
            }

            MatchDatabase.getInstance(context).executeSql("DELETE FROM jogo;");
            MatchDatabase.getInstance(context).insertMatches(games);

            return false;
        }

        private boolean saveTeams(JSONArray jsonTeams) throws JSONException {
            // Columns 0 to 6 hold row number, name, code, titles, real name, shield and active
            // flag, in that order. Columns 7 to 10 stay null.
            String[][] teams = new String[jsonTeams.length()][11];

            int count = 0;
            for (int i = 0; i < jsonTeams.length(); i++) {
                if (isCancelled()) {
                    return false;
                }
                String nome = jsonTeams.getJSONObject(i).getString("nome");
                String sigla = jsonTeams.getJSONObject(i).getString("cod_time");
                String titulos = jsonTeams.getJSONObject(i).getString("titulos");
                String ativo = jsonTeams.getJSONObject(i).getString("ativo");
                String nome_real = jsonTeams.getJSONObject(i).getString("real");
                String escudo = jsonTeams.getJSONObject(i).getString("esc");

                count += 1;
                teams[count - 1][0] = String.valueOf(count);
                teams[count - 1][1] = nome;
                teams[count - 1][2] = sigla;
                teams[count - 1][3] = titulos;
                teams[count - 1][4] = nome_real;
                teams[count - 1][5] = escudo;
                teams[count - 1][6] = ativo;

            }

            TeamDao.getInstance(context).execute("DELETE FROM time;");
            TeamDao.getInstance(context).insertTeams(teams);

            return false;
        }

        @Override
        protected String doInBackground(String... params) {

            boolean erro;

            // lastRefreshMs is 0 until the first refresh. For example, with the last refresh at
            // 500,000 ms elapsed and a call at 560,000 ms, 620,000 > 560,000, so the fetch is
            // skipped and counted as success, and the callback still runs.
            if (AppConstants.lastRefreshMs != 0 && (AppConstants.lastRefreshMs + 120000) > SystemClock.elapsedRealtime()) {
                // Not refreshing
                erro = false;
                try {
                    // The short sleep keeps the dialog up briefly. cancel(true) interrupts it,
                    // which lands in the catch below.
                    Thread.sleep(400);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {

                // Refreshing
                AppConstants.lastRefreshMs = SystemClock.elapsedRealtime();

                // The timestamp is taken before fetching, so a failed fetch also starts the 120
                // second window.
                try {
                    JSONObject jsonObjectData = FavoriteSyncManager.getInstance(context).fetchData();

                    // All four arrays are read before any save, so a missing key fails the update
                    // without deleting anything.
                    JSONArray jsonGames = jsonObjectData.getJSONArray("jogos");
                    JSONArray jsonGroups = jsonObjectData.getJSONArray("grupos");
                    JSONArray jsonTeams = jsonObjectData.getJSONArray("times");
                    JSONArray jsonTable = jsonObjectData.getJSONArray("cortabela");

                    // This is the last cancel check before the first table delete.
                    if (isCancelled()) {
                        return null;
                    }

                    // Each later save runs only while erro is still false, so a true from one save
                    // skips the rest.
                    erro = saveGroups(jsonGroups);
                    if (!erro) {
                        erro = saveTeams(jsonTeams);
                    }

                    if (!erro) {
                        erro = saveColorTable(jsonTable);
                    }

                    if (!erro) {
                        erro = saveGames(jsonGames);
                    }


                } catch (Exception e) {
                    // Any exception, from the fetch or from a missing or mistyped JSON value,
                    // marks failure. Tables already replaced by earlier saves stay replaced.
                    Log.e("ERRO_ATULIZACAO", "Erro durante a atualização", e);
                    erro = true;
                }
            }

            // false means success, which runs the callback.
            final boolean failed = erro;
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Skips the callback and the message for a cancelled task. onCancelled shows
                    // its own message instead.
                    if (isCancelled()) {
                        return;
                    }

                    int text;
                    if (!failed) {
                        callback.run();
                        text = R.string.result_atualizado;
                    } else {
                        text = R.string.problema_arquivo;
                    }

                    Toast.makeText(context, text, Toast.LENGTH_LONG).show();
                }
            });

            return null;
        }


        @Override
        protected void onPostExecute(String erro) {
            // Runs only for tasks that were not cancelled. On cancel, the button's handler
            // dismisses the dialog itself.
            dialog.dismiss();
        }

        @Override
        protected void onCancelled() {
            Toast.makeText(context, R.string.result_cancelado, Toast.LENGTH_LONG).show();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The back key cannot close the dialog, so the cancel button is the only way out while
            // loading.
            dialog.setCancelable(false);

            dialog.setContentView(R.layout.dialog_carregando);
            Button cancel = (Button) dialog.findViewById(R.id.btnCancelar);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cancel(true) also interrupts the background thread, so the later isCancelled
                    // checks stop the saves.
                    cancel(true);
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }
}
