/*
 * Binds one match row with team names and shields, goals, optional penalty counts and a green
 * background on the winning side. Teams come from TeamDao by id. The phase's Group from
 * GroupRepository decides whether the match is treated as knockout, and for knockout matches
 * MatchDatabase supplies the winner. The background is set only after both teams, the scores and
 * the winner are known. Every branch sets both sides, so a reused row never keeps a stale color.
 */
package app.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dao.GroupRepository;
import app.dao.MatchDatabase;
import app.dao.TeamDao;
import model.Group;
import model.Match;
import model.Team;
import app.tabela.util.ShieldUtils;

import br.com.meldario.tabelamexicano.R;

public class FinalsTableAdapter extends CursorAdapter {

    public FinalsTableAdapter(Context context, Cursor c) {
        super(context, c);
    }

    /**
     * Sets the name text and loads the shield by code into the given views, for either the home or
     * the away side.
     */
    private void bindTeam(ImageView rowJogoBandeira, TextView rowJogoNome, String nome, String codigo, Context context) {
        rowJogoNome.setText(nome);

        /** Carrega o escudo do time */
        ShieldUtils.loadShield(context, rowJogoBandeira, codigo);
    }
    
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        
        TextView rowFase = (TextView) view.findViewById(R.id.row_fase);
        LinearLayout rowJogo = (LinearLayout) view.findViewById(R.id.row_jogo);
        
        // The phase header view is always hidden in this adapter, so each row shows only the
        // match.
        rowFase.setText("");
        rowFase.setVisibility(View.GONE);
        
        rowJogo.setVisibility(View.VISIBLE);

        LinearLayout rowCasa    = (LinearLayout) view.findViewById(R.id.row_casa);
        LinearLayout rowVisitante = (LinearLayout) view.findViewById(R.id.row_visitante);

        ImageView rowJogoBandeiraCasa = (ImageView) view.findViewById(R.id.row_jogo_bandeira_casa);
        TextView rowJogoNomeCasa = (TextView) view.findViewById(R.id.row_jogo_nome_casa);
        TextView txtResultadoVisitante = (TextView) view.findViewById(R.id.txtResultadoVisitante);
        TextView txtResultadoVisitantePenaltis = (TextView) view.findViewById(R.id.txtResultadoVisitantePenalts);
        ImageView rowJogoBandeiraVisitante = (ImageView) view.findViewById(R.id.row_jogo_bandeira_visitante);
        TextView rowJogoNomeVisitante = (TextView) view.findViewById(R.id.row_jogo_nome_visitante);
        TextView txtResultadoCasa = (TextView) view.findViewById(R.id.txtResultadoCasa);
        TextView txtResultadoCasaPenaltis = (TextView) view.findViewById(R.id.txtResultadoCasaPenalts);

        // A side whose id resolves to no stored team, such as an undecided knockout slot, stays
        // unbound, and the row gets no highlight.
        long idCasa = cursor.getLong(cursor.getColumnIndex("idCasa"));
        Team timeCasa = TeamDao.getInstance(context).getTeamById(idCasa);
        if (timeCasa != null) {
            bindTeam(rowJogoBandeiraCasa, rowJogoNomeCasa, timeCasa.getName(), timeCasa.getCode(), context);
        }

        long idVisitante = cursor.getLong(cursor.getColumnIndex("idVisitante"));
        Team timeVisitante = TeamDao.getInstance(context).getTeamById(idVisitante);
        if (timeVisitante != null) {
            bindTeam(rowJogoBandeiraVisitante, rowJogoNomeVisitante, timeVisitante.getName(), timeVisitante.getCode(), context);
        }

        txtResultadoCasa.setText("");
        int placarCasa = 0;
        // A null string marks a score that is not yet recorded. The column is read as an int only
        // after that check, so an unplayed match shows an empty box rather than 0.
        String resultadoCasa = cursor.getString(cursor.getColumnIndex("resultado_casa"));

        if (resultadoCasa != null) {
            placarCasa = cursor.getInt(cursor.getColumnIndex("resultado_casa"));
            txtResultadoCasa.setText(String.valueOf(placarCasa));
        }

        txtResultadoCasaPenaltis.setText("");
        // The penalty view is cleared and hidden first and shown again only when a value exists,
        // so a reused row does not keep an earlier match's penalties.
        txtResultadoCasaPenaltis.setVisibility(View.GONE);
        String resultadoCasaPenaltis = cursor.getString(cursor.getColumnIndex("resultado_casa_penalt"));

        if (resultadoCasaPenaltis != null) {
            // Penalties are added to the goal total used for highlighting, so 1-1 with penalties
            // 4-3 gives placarCasa 5 and placarVisitante 4, and the home side turns green. In
            // knockout rows this total is replaced later.
            placarCasa += cursor.getInt(cursor.getColumnIndex("resultado_casa_penalt"));
            txtResultadoCasaPenaltis.setText(String.valueOf(cursor.getInt(cursor.getColumnIndex("resultado_casa_penalt"))));
            txtResultadoCasaPenaltis.setVisibility(View.VISIBLE);
        }

        txtResultadoVisitante.setText("");
        int placarVisitante = 0;
        String resultadoVisitante = cursor.getString(cursor.getColumnIndex("resultado_visitante"));

        if (resultadoVisitante != null) {
            placarVisitante = cursor.getInt(cursor.getColumnIndex("resultado_visitante"));
            txtResultadoVisitante.setText(String.valueOf(placarVisitante));
        }

        txtResultadoVisitantePenaltis.setText("");
        txtResultadoVisitantePenaltis.setVisibility(View.GONE);
        String resultadoVisitantePenaltis = cursor.getString(cursor.getColumnIndex("resultado_visitante_penalt"));

        if (resultadoVisitantePenaltis != null) {
            placarVisitante += cursor.getInt(cursor.getColumnIndex("resultado_visitante_penalt"));
            txtResultadoVisitantePenaltis.setText(String.valueOf(cursor.getInt(cursor.getColumnIndex("resultado_visitante_penalt"))));
            txtResultadoVisitantePenaltis.setVisibility(View.VISIBLE);
        }

        /** Obtem a fase */
        String fase = cursor.getString(cursor.getColumnIndex("fase"));
        
        /** Obtem o grupo baseado na fase */
        Group group = GroupRepository.getInstance(context).getGroup(fase);
        
        // These stay false and 0 for non-knockout phases; they are only read when the knockout
        // flag is "T".
        boolean isMatchFinished = false;
        long idVencedor = 0L;
        // getGroup must return a group for every phase in the cursor, since its flags are
        // read directly.
        if (group.getKnockoutFlag().equals("T")) {
            long matchId = cursor.getLong(cursor.getColumnIndex("_id"));
            // A positive position sends the winner lookup through getDecidingMatchResult. The
            // second element of its result is taken as the winner id, and the match then counts as
            // finished whatever that id is.
            int pos = MatchDatabase.getInstance(context).findMatchPosition(fase, matchId);
            Match match = MatchDatabase.getInstance(context).getMatch(matchId);

            if (pos > 0) {
                long[] result = MatchDatabase.getInstance(context).getDecidingMatchResult(fase, pos);
                idVencedor = result[1];
                isMatchFinished = true;
            } else {                
                // With no positive position, a winner is looked up only when the phase's penalties
                // flag is not "T". Otherwise the match stays unfinished and both sides are left
                // transparent.
                if (!group.getPenaltiesFlag().equals("T")) {
                    long winnerId = MatchDatabase.getInstance(context).getMatchWinnerId(match);
                    // A winner id of 0 or less means no winner yet, which leaves the row without a
                    // highlight.
                    isMatchFinished = (winnerId > 0L);
                    idVencedor = winnerId;
                }
            }
        }

        /** Destaca o vencedor apenas quando os dois times estão ativos */
        if (timeVisitante != null && timeCasa != null
                && timeVisitante.getActiveFlag().equals("T")
                && timeCasa.getActiveFlag().equals("T")
                && (!group.getKnockoutFlag().equals("T") || isMatchFinished)) {
            // In knockout rows the goals are replaced by a 1-0 for idVencedor's side. A home id
            // that doesn't equal idVencedor, 0 included, marks the away side green.
            if (group.getKnockoutFlag().equals("T")) {
                placarCasa = 0;
                placarVisitante = 0;

                // Example: home id 7 with idVencedor 7 gives 1-0 and a green home side, while
                // idVencedor 9 gives 0-1 and a green away side.
                if (timeCasa.getId() == idVencedor) {
                    placarCasa = 1;
                } else {
                    placarVisitante = 1;
                }
            }

            if (placarCasa > placarVisitante) {
                int color = context.getResources().getColor(R.color.verde_fundo_tabela);
                rowCasa.setBackgroundColor(color);
                rowVisitante.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            } else if (placarCasa == placarVisitante) {
                int color = context.getResources().getColor(android.R.color.transparent);
                rowCasa.setBackgroundColor(color);
                rowVisitante.setBackgroundColor(color);
            } else {
                rowCasa.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                rowVisitante.setBackgroundColor(context.getResources().getColor(R.color.verde_fundo_tabela));
            }

        } else {
            // Missing or inactive teams, or an unfinished knockout match, clear both sides, so a
            // recycled row loses any old highlight.
            int color = context.getResources().getColor(android.R.color.transparent);
            rowCasa.setBackgroundColor(color);
            rowVisitante.setBackgroundColor(color);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_tabela_finais, null);
        bindView(view, context, cursor);
        return view;
    }
}
