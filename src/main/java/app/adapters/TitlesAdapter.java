/*
 * Shows each team's titles: the name, the raw titulos text, the number of entries in that text
 * followed by the lbl_vezes label, and the team shield.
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

public class TitlesAdapter extends CursorAdapter {

    public TitlesAdapter(Context context, Cursor c) {
        super(context, c);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ImageView rowTituloTipo = (ImageView) view.findViewById(R.id.row_titulo_tipo);
        TextView rowTituloNome = (TextView) view.findViewById(R.id.row_titulo_nome);
        TextView rowTituloAnos = (TextView) view.findViewById(R.id.row_titulo_anos);
        TextView rowQtde = (TextView) view.findViewById(R.id.row_qtde);

        String codigo = cursor.getString(cursor.getColumnIndex("codigo"));
        String titulos = cursor.getString(cursor.getColumnIndex("titulos"));
        String nome = cursor.getString(cursor.getColumnIndex("nome"));

        // The count is the number of comma-separated entries, so "a,b,c" gives 3. split drops
        // trailing empty strings, so a trailing comma adds nothing.
        int qtdeTitles = titulos.split(",").length;

        rowTituloNome.setText(nome);
        rowTituloAnos.setText(titulos);
        // The number is followed by a space and then the lbl_vezes text, as in "3 " plus that
        // label.
        rowQtde.setText(String.valueOf(qtdeTitles) + " " + context.getString(R.string.lbl_vezes));

        /** Carrega o escudo do time */
        ShieldUtils.loadShield(context, rowTituloTipo, codigo);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_titulo, null);
        bindView(view, context, cursor);
        return view;
    }
}
