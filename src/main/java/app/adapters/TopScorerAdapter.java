/*
 * Lists top scorers with the player name, the goal count and the shield of the player's team,
 * whose code comes from the time column. The first three cursor positions get a green background
 * and every other row a transparent one.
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

public class TopScorerAdapter extends CursorAdapter {

    public TopScorerAdapter(Context context, Cursor c) {
        super(context, c);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ImageView rowTimeEscudo = (ImageView) view.findViewById(R.id.row_time_escudo);
        TextView rowJogador = (TextView) view.findViewById(R.id.row_jogador);
        TextView rowGols = (TextView) view.findViewById(R.id.row_gols);

        long gols = cursor.getLong(cursor.getColumnIndex("gols"));
        String nome = cursor.getString(cursor.getColumnIndex("nome"));
        String codigo = cursor.getString(cursor.getColumnIndex("time"));

        rowJogador.setText(nome);
        rowGols.setText(String.valueOf(gols));

        /** Carrega o escudo do time */
        ShieldUtils.loadShield(context, rowTimeEscudo, codigo);

        /* Cor de fundo verde para a artilharia */
        int colorId = android.R.color.transparent;
        // Positions 0, 1 and 2 are highlighted. The check uses the cursor position, so the
        // highlight follows cursor order, not the goal count.
        int partialStandingsCount = 3;

        if (cursor.getPosition() < partialStandingsCount) {
            colorId = R.color.verde_fundo_tabela;
        }

        // The color is set on every bind, highlighted or not, so a reused row never keeps an
        // earlier highlight.
        view.setBackgroundColor(context.getResources().getColor(colorId));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_artilharia, null);
        bindView(view, context, cursor);
        return view;
    }
}
