/*
 * Fills a standings table in which each cursor row is either a group header or a team line, told
 * apart by the points column. A team line shows the shield and statistics. Its position is
 * computed from the cursor position and the index of the team's group within its phase, and
 * ColorRepository picks the background for that position and group. A header line shows the group
 * name when present and the column titles from string resources, on a transparent background.
 */
package app.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.dao.ColorRepository;
import app.dao.GroupRepository;
import app.dao.TeamDao;
import app.tabela.util.ShieldUtils;

import br.com.meldario.tabelamexicano.R;

public class StandingsAdapter extends CursorAdapter {

    public StandingsAdapter(Context context, Cursor c) {
        super(context, c);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        long pontos = cursor.getLong(cursor.getColumnIndex("pontos"));
        
        /** Obtém a descricao do time */
        String descricao = cursor.getString(cursor.getColumnIndex("nome"));

        /** Obtém o nome do grupo */
        String grupoNome = cursor.getString(cursor.getColumnIndex("gruponome"));
        
        ImageView rowGrupoTimeBandeira = (ImageView) view.findViewById(R.id.row_grupo_time_bandeira);
        TextView rowGrupo = (TextView) view.findViewById(R.id.row_grupo);
        TextView rowGrupoTimeNome = (TextView) view.findViewById(R.id.row_grupo_time_nome);
        TextView rowTimePosicao = (TextView) view.findViewById(R.id.row_time_posicao);
        TextView rowTimePontos = (TextView) view.findViewById(R.id.row_time_pontos);
        TextView rowTimeJogos = (TextView) view.findViewById(R.id.row_time_jogos);
        TextView rowTimeVitorias = (TextView) view.findViewById(R.id.row_time_vitorias);
        TextView rowTimeEmpates = (TextView) view.findViewById(R.id.row_time_empates);
        TextView rowTimeDerrotas = (TextView) view.findViewById(R.id.row_time_derrotas);
        TextView rowTimeGolsPro = (TextView) view.findViewById(R.id.row_time_gols_pro);
        TextView rowTimeGolsContra = (TextView) view.findViewById(R.id.row_time_gols_contra);
        TextView rowTimeSaldoGols = (TextView) view.findViewById(R.id.row_time_saldo_gols);
        
        int color;
        
        // A points value below 2000 plus the number of active teams marks a team line, and any
        // value at or above it makes the row a header. With 20 active teams, for example, the
        // cut-off is 2020. TeamDao is queried for the count on every bind.
        if(pontos < ((2000 + TeamDao.getInstance(context).countActiveTeams()))) {
            /*
             * Renderizo a linha do time na tabela
             */
            rowGrupo.setVisibility(View.GONE);

            /** Obtém o código para exibir a bandeira */
            String codigo = cursor.getString(cursor.getColumnIndex("codigo"));

            /** Obtém o valor dos gols marcados*/
            int  golsPro = cursor.getInt(cursor.getColumnIndex("gols_pro"));

            /** Obtém o valor dos gols sofridos */
            int golsContra = cursor.getInt(cursor.getColumnIndex("gols_contra"));
            
            /** Obtém o número do grupo */
            int grupoNumero = cursor.getInt(cursor.getColumnIndex("gruponumero"));
            
            /** Obtém a fase */
            String fase = cursor.getString(cursor.getColumnIndex("fase"));
            
            /*
             * Insere as informações na linha
             */
            rowGrupoTimeNome.setText(descricao);

            /** Carrega o escudo do time */
            ShieldUtils.loadShield(context, rowGrupoTimeBandeira, codigo);
            
            /*
             * Calculo a posição do time na tabela, obtendo a fase e o grupo do time avaliado
             */
            int grupoId = 1;
            
            // grupoId ends as the index of the last entry in getGroupIds that equals gruponumero.
            // If no entry matches, it keeps its starting value of 1.
            long[] arrGrupos = GroupRepository.getInstance(context).getGroupIds(fase);
            
            for(int i=0;i<arrGrupos.length;i++) {
                if(arrGrupos[i] == grupoNumero) {
                    grupoId = i;
                }
            }
            
            int totalGruposPorFase = GroupRepository.getInstance(context).getGroupCount(fase);
            
            // The formula subtracts totalGruposPorFase + 1 rows for each group index. Example:
            // with 4 groups per phase, a team in the group at index 2 at cursor position 12 gets
            // 12 - 5 * 2 = 2. For the group at index 0 nothing is subtracted, so cursor position 1
            // shows 1.
            int posicao = (cursor.getPosition() - ((totalGruposPorFase+1)*grupoId));
            
            rowTimePosicao.setText(String.valueOf(posicao));
            
            /*
             * Pontos totais do time
             */
            
            rowTimePontos.setText(String.valueOf(pontos));
            
            /*
             * Total de jogos disputados
             */
            long totalJogos = cursor.getLong(cursor.getColumnIndex("jogos"));
            rowTimeJogos.setText(String.valueOf(totalJogos));
            
            /*
             * Total de jogos ganhos
             */
            long totalJogosGanhos = cursor.getLong(cursor.getColumnIndex("vitorias"));
            rowTimeVitorias.setText(String.valueOf(totalJogosGanhos));
            
            /*
             * Total de jogos empatados
             */
            long totalJogosEmpatados = cursor.getLong(cursor.getColumnIndex("empate"));
            rowTimeEmpates.setText(String.valueOf(totalJogosEmpatados));
            
            /*
             * Total de jogos perdidos
             */
            long totalJogosPerdidos = cursor.getLong(cursor.getColumnIndex("derrota"));
            rowTimeDerrotas.setText(String.valueOf(totalJogosPerdidos));
            
            /*
             * Gols marcados (pro)
             */
            rowTimeGolsPro.setText(String.valueOf(golsPro));
            
            /*
             * Gols sofridos (contra)
             */
            rowTimeGolsContra.setText(String.valueOf(golsContra));
            
            /*
             * Calculando o saldo de gols (pro - contra)
             */
            rowTimeSaldoGols.setText(String.valueOf(golsPro-golsContra));

            /** Obtém a cor para a posição especificada */
            color = Color.parseColor(ColorRepository.getInstance(context).getPositionColor(posicao, grupoNumero));
        } else {
            /*
             * Cabeçalho da tabela
             */

            /*
             * Se possuir o nome do grupo diferente de vazio insiro ele
             */
            if(!grupoNome.equals("")) {
                // The group name line is shown only for headers with a non-empty gruponome. Team
                // lines always hide it.
                rowGrupo.setVisibility(View.VISIBLE);
                rowGrupo.setText(grupoNome);
            } else {
                rowGrupo.setVisibility(View.GONE);
            }
            
            rowGrupoTimeNome.setText(context.getString(R.string.head_time));
            // Setting a transparent resource clears a shield left over in a reused row that was a
            // team line before.
            rowGrupoTimeBandeira.setImageResource(android.R.color.transparent);
            rowTimePosicao.setText(context.getString(R.string.head_posicao));
            rowTimePontos.setText(context.getString(R.string.head_pontos));
            rowTimeJogos.setText(context.getString(R.string.head_jogos));
            rowTimeVitorias.setText(context.getString(R.string.head_vitorias));
            rowTimeEmpates.setText(context.getString(R.string.head_empates));
            rowTimeDerrotas.setText(context.getString(R.string.head_derrotas));
            rowTimeGolsPro.setText(context.getString(R.string.head_gols_pro));
            rowTimeGolsContra.setText(context.getString(R.string.head_gols_contra));
            rowTimeSaldoGols.setText(context.getString(R.string.head_saldo_gols));
            color = context.getResources().getColor(android.R.color.transparent);
        }

        // The team-line color arrives from ColorRepository as a string for Color.parseColor, which
        // throws IllegalArgumentException on text it cannot parse. Setting the color on every bind
        // resets reused rows.
        view.setBackgroundColor(color);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_tabela, null);
        bindView(view, context, cursor);
        return view;
    }
}
