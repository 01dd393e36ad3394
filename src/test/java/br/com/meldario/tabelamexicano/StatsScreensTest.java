/*
 * Checks the stats screens on a fresh process showing the table. Top scorers are fetched on first
 * open and can be refreshed after a confirmation dialog, and the COD_TIME extra filters them by
 * team. The home/away record is shown with win percentages. The titles list toggles each team's
 * years on tap. The fan meter lists the server's supporter totals.
 */
package br.com.meldario.tabelamexicano;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sync.FavoriteSyncManager;

/** The scorers, home/away, titles and fan meter screens. */
@RunWith(RobolectricTestRunner.class)
public class StatsScreensTest {

    private TabelaActivity table;

    @Before
    public void setUp() throws Exception {
        table = TestSupport.newProcessWithTable();
    }

    private static String cell(ListView list, int row, int id) {
        return TabelaActivityTest.cell(list, row, id);
    }

    @Test
    public void topScorersFetchOnFirstOpenAndFilterByTeam() throws Exception {
        ArtilhariaActivity all = Robolectric.buildActivity(ArtilhariaActivity.class).setup().get();
        ListView list = all.getListView();
        // The adapter must exist right after setup, since the poll calls getCount on it without a
        // null check, and the 6 scorers arrive from the server.
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 6);
        assertEquals("Ramón Castillo", cell(list, 0, R.id.row_jogador));
        assertEquals("7", cell(list, 0, R.id.row_gols));
        // The third row's background is the opaque colour 0xFF9CCC65, and the fourth row has none.
        assertEquals(0xFF9CCC65, TabelaActivityTest.background(list.getAdapter().getView(2, null, list)));
        assertEquals(0, TabelaActivityTest.background(list.getAdapter().getView(3, null, list)));

        // Toasts are reset so the wait sees only the toast that the refresh produces.
        ShadowToast.reset();
        all.onClickAtualizar(null);
        // The refresh asks for confirmation in a dialog before fetching.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirmar).performClick();
        TestSupport.waitUntil(() -> table.getString(R.string.result_atualizado).equals(ShadowToast.getTextOfLatestToast()));

        Intent intent = new Intent(table, ArtilhariaActivity.class).putExtra("COD_TIME", "JAG");
        ListView jaguares = Robolectric.buildActivity(ArtilhariaActivity.class, intent).setup().get().getListView();
        // For JAG the count is asserted without waiting, so the filtered list is filled by the
        // time setup returns.
        assertEquals(2, jaguares.getAdapter().getCount());
        assertEquals("Diego Fuentes", cell(jaguares, 0, R.id.row_jogador));
    }

    @Test
    public void homeAwayRecordRanksByAwayWins() throws Exception {
        ListView list = Robolectric.buildActivity(AproveitamentoActivity.class).setup().get().getListView();
        // The list has 4 rows, and Aztecas, unbeaten away, is first.
        assertEquals(4, list.getAdapter().getCount());
        // Aztecas: home 2 wins, 1 draw, 1 loss; away 3 wins in 3.
        assertEquals("4", cell(list, 0, R.id.row_mandate_jogos));
        // Two wins and one draw make 7 of the 12 points possible in 4 games, and 700 / 12.0 gives
        // about 58.3. The expected text is formatted in the default locale.
        assertEquals(String.format("%.1f", 700 / 12.0), cell(list, 0, R.id.row_mandate_aproveitamento));
        assertEquals("3", cell(list, 0, R.id.row_visitante_vitorias));
        // Three away wins out of three give 9 of 9 points, which is 100.0.
        assertEquals(String.format("%.1f", 100.0), cell(list, 0, R.id.row_visitante_aproveitamento));
    }

    @Test
    public void titlesListTeamsWithTitlesAndTapShowsOrHidesTheYears() throws Exception {
        TitulosActivity titulos = Robolectric.buildActivity(TitulosActivity.class).setup().get();
        ListView list = titulos.getListView();
        // populateItems lays out rows so getChildAt(0) returns a real row view.
        shadowOf(list).populateItems();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Aztecas", cell(list, 0, R.id.row_titulo_nome));
        // The title count is followed by the localized lbl_vezes word.
        assertEquals("3 " + table.getString(R.string.lbl_vezes), cell(list, 0, R.id.row_qtde));
        // The same years view is kept across the clicks, so a tap toggles that row's visibility in
        // place.
        View years = list.getChildAt(0).findViewById(R.id.row_titulo_anos);
        assertEquals(View.GONE, years.getVisibility());
        shadowOf(list).performItemClick(0);
        assertEquals(View.VISIBLE, years.getVisibility());
        shadowOf(list).performItemClick(0);
        assertEquals(View.GONE, years.getVisibility());
    }

    @Test
    public void fanMeterFetchesTheServerTotals() throws Exception {
        ListView list = Robolectric.buildActivity(TorcidometroActivity.class).setup().get().getListView();
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        // The totals are fetched again after the list fills, and the first row must show the
        // server's first total.
        JSONArray totals = FavoriteSyncManager.getInstance(table).fetchSupporterTotals();
        assertEquals("Aztecas", cell(list, 0, R.id.row_time_nome));
        assertEquals(totals.getJSONObject(0).getString("total"), cell(list, 0, R.id.row_torcedores));
        // Tiburones is the last of the 4 rows.
        assertEquals("Tiburones", cell(list, 3, R.id.row_time_nome));
    }
}
