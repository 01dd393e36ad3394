/*
 * Lists scheduled matches. For each cursor row it resolves both teams by id through TeamDao and
 * shows their names and shields, the venue and a formatted kick-off time. Goals and penalty counts
 * appear once they are recorded. bindView leaves rows with a negative _id untouched.
 */
package app.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Date;

import app.dao.TeamDao;
import model.Team;
import app.tabela.util.DateUtils;
import app.tabela.util.ShieldUtils;

import br.com.meldario.tabelamexicano.R;

public class MatchListAdapter extends CursorAdapter {

    public MatchListAdapter(Context context, Cursor c) {
        super(context, c);
    }

    private void bindTeam(ImageView rowJogoBandeira, TextView rowJogoNome, String nome, String codigo, Context context) {
        rowJogoNome.setText(nome);

        /** Carrega o escudo do time */
        ShieldUtils.loadShield(context, rowJogoBandeira, codigo);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        /** Obtém o ID do jogo */
        long id_jogo = cursor.getLong(cursor.getColumnIndex("_id"));

        // Only rows with a non-negative _id are bound; for a negative id none of the row's views
        // change.
        if (id_jogo > -1) {
            
            ImageView rowJogoBandeiraCasa = (ImageView) view.findViewById(R.id.row_jogo_bandeira_casa);
            TextView rowJogoNomeCasa = (TextView) view.findViewById(R.id.row_jogo_nome_casa);
            TextView txtResultadoVisitante = (TextView) view.findViewById(R.id.txtResultadoVisitante);
            TextView txtResultadoVisitantePenaltis = (TextView) view.findViewById(R.id.txtResultadoVisitantePenalts);
            ImageView rowJogoBandeiraVisitante = (ImageView) view.findViewById(R.id.row_jogo_bandeira_visitante);
            TextView rowJogoNomeVisitante = (TextView) view.findViewById(R.id.row_jogo_nome_visitante);
            TextView txtResultadoCasa = (TextView) view.findViewById(R.id.txtResultadoCasa);
            TextView txtResultadoCasaPenaltis = (TextView) view.findViewById(R.id.txtResultadoCasaPenalts);
            TextView rowJogoLocal = (TextView) view.findViewById(R.id.row_jogo_local);
            TextView rowJogoHorario = (TextView) view.findViewById(R.id.row_jogo_horario);

            long idCasa = cursor.getLong(cursor.getColumnIndex("idCasa"));
            // The team is looked up again on every bind. An id with no stored team leaves that
            // side's name and shield views unchanged.
            Team timeCasa = TeamDao.getInstance(context).getTeamById(idCasa);
            if (timeCasa != null) {
                bindTeam(rowJogoBandeiraCasa, rowJogoNomeCasa, timeCasa.getName(), timeCasa.getCode(), context);
            }

            long idVisitante = cursor.getLong(cursor.getColumnIndex("idVisitante"));
            Team timeVisitante = TeamDao.getInstance(context).getTeamById(idVisitante);
            if (timeVisitante != null) {
                bindTeam(rowJogoBandeiraVisitante, rowJogoNomeVisitante, timeVisitante.getName(), timeVisitante.getCode(), context);
            }

            /** Obtém o nome local da partida */
            String local = cursor.getString(cursor.getColumnIndex("local"));

            rowJogoLocal.setText(local);

            /** Obtém a data e hora da partida */
            String dateTime = cursor.getString(cursor.getColumnIndex("horario"));
            // horario is parsed as São Paulo time by DateUtils and reformatted with the pattern
            // "EEEE, dd/MM/yy HH:mm". That pattern gives the full weekday name, then
            // day/month/two-digit year, then hour:minute on a 24-hour clock, in the device
            // language.
            Date dateTimeBrasilia = DateUtils.parseSaoPauloDate(dateTime);
            dateTime = DateUtils.formatDate(dateTimeBrasilia, "EEEE, dd/MM/yy HH:mm", false);

            rowJogoHorario.setText(dateTime);

            txtResultadoCasa.setText("");
            // A null string means the score is not yet recorded. The column is read as an int only
            // after that check, so an unplayed match stays blank instead of showing 0.
            String resultadoCasa = cursor.getString(cursor.getColumnIndex("resultado_casa"));

            if (resultadoCasa != null) {
                txtResultadoCasa.setText(String.valueOf(cursor.getInt(cursor.getColumnIndex("resultado_casa"))));
            }

            txtResultadoVisitante.setText("");
            String resultadoVisitante = cursor.getString(cursor.getColumnIndex("resultado_visitante"));

            if (resultadoVisitante != null) {
                String resultadoVisitanteStr = String.valueOf(cursor.getInt(cursor.getColumnIndex("resultado_visitante")));
                txtResultadoVisitante.setText(resultadoVisitanteStr);
            }

            // Both penalty views are hidden before the checks, so a reused row shows penalties
            // only for matches that have them. Each side becomes visible on its own.
            txtResultadoCasaPenaltis.setVisibility(View.GONE);
            txtResultadoVisitantePenaltis.setVisibility(View.GONE);

            txtResultadoCasaPenaltis.setText("");
            String resultadoCasaPenaltis = cursor.getString(cursor.getColumnIndex("resultado_casa_penalt"));

            if (resultadoCasaPenaltis != null) {
                txtResultadoCasaPenaltis.setText(String.valueOf(cursor.getInt(cursor.getColumnIndex("resultado_casa_penalt"))));
                txtResultadoCasaPenaltis.setVisibility(View.VISIBLE);
            }            

            txtResultadoVisitantePenaltis.setText("");
            String resultadoVisitantePenaltis = cursor.getString(cursor.getColumnIndex("resultado_visitante_penalt"));

            if (resultadoVisitantePenaltis != null) {
                txtResultadoVisitantePenaltis.setText(String.valueOf(cursor.getInt(cursor.getColumnIndex("resultado_visitante_penalt"))));
                txtResultadoVisitantePenaltis.setVisibility(View.VISIBLE);
            }

        }        
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // newView binds right away, and CursorAdapter still calls bindView on the returned view,
        // so binding twice must give the same result.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_listagem_jogos, null);
        bindView(view, context, cursor);
        return view;
    }
}
