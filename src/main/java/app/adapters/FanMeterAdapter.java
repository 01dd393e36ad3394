/*
 * Shows one row per cursor record with a team's shield, name and fan count. CursorAdapter calls
 * newView for fresh rows and bindView for reused ones, and both paths end in the same binding.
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

public class FanMeterAdapter extends CursorAdapter {

    public FanMeterAdapter(Context context, Cursor c) {
        super(context, c);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ImageView rowTimeEscudo = (ImageView) view.findViewById(R.id.row_time_escudo);
        TextView rowTimeNome = (TextView) view.findViewById(R.id.row_time_nome);
        TextView rowTorcedores = (TextView) view.findViewById(R.id.row_torcedores);

        // The cursor must expose the columns codigo, nome and torcedores. codigo is only passed to
        // ShieldUtils to pick the shield image.
        String codigo = cursor.getString(cursor.getColumnIndex("codigo"));
        String nome = cursor.getString(cursor.getColumnIndex("nome"));
        long torcedores = cursor.getLong(cursor.getColumnIndex("torcedores"));

        rowTimeNome.setText(nome);
        // torcedores is read as a long and shown as its plain digits, with no grouping separators.
        rowTorcedores.setText(String.valueOf(torcedores));

        /** Carrega o escudo do time */
        ShieldUtils.loadShield(context, rowTimeEscudo, codigo);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_torcidometro, null);
        bindView(view, context, cursor);
        return view;
    }
}
