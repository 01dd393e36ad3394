/*
 * Shows a team's home and away records side by side: games, wins, draws and a points percentage
 * for each. bindView derives the percentage from the cursor's counts at three points per win and
 * one per draw, then formats it with one decimal place.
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

import app.tabela.util.ShieldUtils;

import br.com.meldario.tabelamexicano.R;

public class HomeStatsAdapter extends CursorAdapter {

    public HomeStatsAdapter(Context context, Cursor c) {
        super(context, c);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ImageView rowTimeEscudo = (ImageView) view.findViewById(R.id.row_time_escudo);
        TextView rowMandateJogos = (TextView) view.findViewById(R.id.row_mandate_jogos);
        TextView rowMandateVitorias = (TextView) view.findViewById(R.id.row_mandate_vitorias);
        TextView rowMandateEmpates = (TextView) view.findViewById(R.id.row_mandate_empates);
        TextView rowMandateAproveitamento = (TextView) view.findViewById(R.id.row_mandate_aproveitamento);
        TextView rowVisitanteJogos = (TextView) view.findViewById(R.id.row_visitante_jogos);
        TextView rowVisitanteVitorias = (TextView) view.findViewById(R.id.row_visitante_vitorias);
        TextView rowVisitanteEmpates = (TextView) view.findViewById(R.id.row_visitante_empates);
        TextView rowVisitanteAproveitamento = (TextView) view.findViewById(R.id.row_visitante_aproveitamento);

        String codigo = cursor.getString(cursor.getColumnIndex("codigo"));

        int jogosMandante = cursor.getInt(cursor.getColumnIndex("jogos_mandante"));
        int vitoriasMandante = cursor.getInt(cursor.getColumnIndex("vitorias_mandante"));
        int empatesMandante = cursor.getInt(cursor.getColumnIndex("empates_mandante"));
        // The percentage stays 0.0 when no games were played. The guard keeps a team with no games
        // at 0.0 instead of the NaN that 0.0 divided by 0 would give.
        double aproveitamentoMandante = 0d;

        if (jogosMandante > 0) {
            int totalMandatePointsConquered = (vitoriasMandante * 3) + empatesMandante;
            // Points are multiplied by 100 in int arithmetic and cast to double before dividing by
            // the maximum points. For example, 3 wins and 1 draw in 5 games give 10 points, and
            // 1000 / 15 = 66.666..., shown as "66.7".
            aproveitamentoMandante = ((double) (totalMandatePointsConquered * 100) / (jogosMandante * 3));
        }

        int jogosVisitante = cursor.getInt(cursor.getColumnIndex("jogos_visitante"));
        int vitoriasVisitante = cursor.getInt(cursor.getColumnIndex("vitorias_visitante"));
        int empatesVisitante = cursor.getInt(cursor.getColumnIndex("empates_visitante"));
        double aproveitamentoVisitante = 0d;

        if (jogosVisitante > 0) {
            int totalVisitantePointsConquered = (vitoriasVisitante * 3) + empatesVisitante;
            // The same formula is used for away matches: 1 win and 2 draws in 4 games give 5
            // points, and 500 / 12 = 41.666..., shown as "41.7".
            aproveitamentoVisitante = ((double) (totalVisitantePointsConquered * 100) / (jogosVisitante * 3));
        }

        /** Carrega o escudo do time */
        ShieldUtils.loadShield(context, rowTimeEscudo, codigo);
        rowMandateJogos.setText(String.valueOf(jogosMandante));
        rowMandateVitorias.setText(String.valueOf(vitoriasMandante));
        rowMandateEmpates.setText(String.valueOf(empatesMandante));
        // String.format uses the default locale, so the decimal separator follows the device
        // language, for example "66,7" under Portuguese.
        rowMandateAproveitamento.setText(String.format("%.1f", aproveitamentoMandante));
        rowVisitanteJogos.setText(String.valueOf(jogosVisitante));
        rowVisitanteVitorias.setText(String.valueOf(vitoriasVisitante));
        rowVisitanteEmpates.setText(String.valueOf(empatesVisitante));
        rowVisitanteAproveitamento.setText(String.format("%.1f", aproveitamentoVisitante));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_aproveitamento, null);
        bindView(view, context, cursor);
        return view;
    }
}
