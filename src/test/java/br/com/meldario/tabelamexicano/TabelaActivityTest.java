/*
 * Robolectric tests of the standings screen, TabelaActivity. Each test starts from
 * TestSupport.newProcess and startStub, then opens the screen and checks the group table, the
 * knockout match rows, the phase navigation, the side drawer and the ads. The helpers cell and
 * background read a row's text and colour from a freshly built adapter view.
 */
package br.com.meldario.tabelamexicano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

import com.google.android.gms.ads.AdView;
import app.dao.MatchDatabase;
import app.dao.TeamDao;
import app.tabela.util.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class TabelaActivityTest {

    /**
     * Colour in ARGB form that marks the side going through, compared with ColorDrawable colours.
     */
    private static final int GREEN = 0xFF9CCC65;

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
        TestSupport.startStub();
    }

    /**
     * Builds the row's view afresh from the adapter, with no recycled view, then reads the text of
     * the child with the given id; a child that is missing or not a TextView throws.
     */
    static String cell(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    /**
     * A view with no background gives 0; any other background must be a ColorDrawable or the cast
     * throws.
     */
    static int background(View view) {
        return view.getBackground() == null ? 0 : ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void firstOpenShowsTheStandingsOfTheCurrentPhase() throws Exception {
        TabelaActivity table = TestSupport.openTable();
        ListView list = table.getListView();

        assertEquals("Clausura", ((TextView) table.findViewById(R.id.lblFases)).getText().toString());
        assertEquals(5, list.getAdapter().getCount());
        // Adapter row 0 is a header whose points column reads "P", so the four teams sit at rows 1
        // to 4 and the count is 5.
        assertEquals("P", cell(list, 0, R.id.row_time_pontos));
        String[][] expected = {
                {"1", "Aztecas", "6", "2", "5", "0", "5"},
                {"2", "Halcones Rojos", "4", "2", "3", "2", "1"},
                {"3", "Tiburones", "1", "2", "2", "5", "-3"},
                {"4", "Jaguares", "0", "2", "0", "3", "-3"}};
        // Column order matches expected: position, name, points, games, goals for, goals against,
        // goal difference; for example Tiburones 2 for and 5 against gives 2 - 5 = -3.
        int[] ids = {R.id.row_time_posicao, R.id.row_grupo_time_nome, R.id.row_time_pontos, R.id.row_time_jogos,
                R.id.row_time_gols_pro, R.id.row_time_gols_contra, R.id.row_time_saldo_gols};
        for (int row = 0; row < 4; row++)
            for (int c = 0; c < ids.length; c++)
                assertEquals(expected[row][c], cell(list, row + 1, ids[c]));
        // The header has no background; the second-placed team at row 2 is light green and the
        // fourth-placed at row 4 light red.
        assertEquals(0, background(list.getAdapter().getView(0, null, list)));
        assertEquals(0xFFA5D6A7, background(list.getAdapter().getView(2, null, list)));
        assertEquals(0xFFEF9A9A, background(list.getAdapter().getView(4, null, list)));

        // The shared TeamDao gives the same standings as the screen's own connection.
        Cursor standings = TeamDao.getInstance(table).getGroupStandings("F3");
        assertEquals(5, standings.getCount());
        standings.close();
    }

    @Test
    public void knockoutPhaseListsMatchesAndHighlightsTheSideThatGoesThrough() throws Exception {
        TabelaActivity table = TestSupport.openTable();
        // Going back from Clausura lands on the knockout phase, Liguilla.
        table.onClickVoltaJogos(null);
        ListView list = table.getListView();

        assertEquals("Liguilla", ((TextView) table.findViewById(R.id.lblFases)).getText().toString());
        assertEquals(4, list.getAdapter().getCount());
        // Second leg Tiburones 0-1 Aztecas after 2-1: level on aggregate, Tiburones scored more away.
        View secondLeg = list.getAdapter().getView(2, null, list);
        assertEquals("Tiburones", ((TextView) secondLeg.findViewById(R.id.row_jogo_nome_casa)).getText().toString());
        assertEquals(GREEN, background(secondLeg.findViewById(R.id.row_casa)));
        assertEquals(0, background(secondLeg.findViewById(R.id.row_visitante)));
        // Halcones 1-1 Jaguares after 1-3: Jaguares through on aggregate.
        View otherLeg = list.getAdapter().getView(3, null, list);
        assertEquals(GREEN, background(otherLeg.findViewById(R.id.row_visitante)));
        // A first leg decides nothing.
        View firstLeg = list.getAdapter().getView(0, null, list);
        assertEquals(0, background(firstLeg.findViewById(R.id.row_casa)));
        assertEquals(0, background(firstLeg.findViewById(R.id.row_visitante)));

        // An undecided slot: the visitor is no stored team. The row shows its home side, unmarked.
        MatchDatabase.getInstance(table).insertMatches(new String[][] {
                {"99", "2026-02-21 19:00", "1", "99", "", "Estádio Sol", "6", "F2", "", "", "", ""}});
        // Rereads the phase so the inserted match shows as the fifth item, index 4.
        table.showPhase(1);
        View undecided = list.getAdapter().getView(4, null, list);
        assertEquals("Aztecas", ((TextView) undecided.findViewById(R.id.row_jogo_nome_casa)).getText().toString());
        assertEquals(0, background(undecided.findViewById(R.id.row_casa)));
    }

    @Test
    public void nextWrapsToTheFirstPhaseWhoseTitleStillListsEveryPhase() throws Exception {
        TabelaActivity table = TestSupport.openTable();
        // Clausura is the last phase, so next wraps to Apertura, and back returns to Clausura.
        table.onClickAvancaJogos(null);
        assertEquals("Apertura", ((TextView) table.findViewById(R.id.lblFases)).getText().toString());
        table.onClickVoltaJogos(null);
        assertEquals("Clausura", ((TextView) table.findViewById(R.id.lblFases)).getText().toString());
        table.onClickAvancaJogos(null);

        table.onClickTitulo(null);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The title popup lists the three phases in phase order, Liguilla second; clicking it must
        // switch the screen even after the wrap.
        assertEquals(3, menu.getMenu().size());
        assertEquals("Liguilla", menu.getMenu().getItem(1).getTitle().toString());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(1));
        assertEquals("Liguilla", ((TextView) table.findViewById(R.id.lblFases)).getText().toString());
    }

    /** Runs the drawer's slide to its end. */
    private static void settle(DrawerLayout drawer) {
        // 40 rounds of 50 ms give 2 s of looper time; computeScroll in each round moves the
        // drawer's slide one step.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
    }

    @Test
    public void drawerMenuOpensEachEntry() throws Exception {
        TabelaActivity table = TestSupport.openTable();
        DrawerLayout drawer = table.findViewById(R.id.drawer_layout);
        ListView menu = table.findViewById(R.id.left_drawer);
        table.onClickMenu(null);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // The drawer holds 9 entries, with the supporters meter third.
        assertEquals(9, menu.getAdapter().getCount());
        assertEquals(table.getString(R.string.menu_torcidometro),
                ((TextView) menu.getAdapter().getView(2, null, menu).findViewById(R.id.txtTitulo)).getText().toString());

        Class<?>[] screens = {SeuTimeActivity.class, AproveitamentoActivity.class, TorcidometroActivity.class,
                TitulosActivity.class};
        // Each click must start exactly one intent, since getNextStartedActivity takes them in
        // order: entries 0 to 3 open the four screens in turn, 5 and 6 a chooser, and 4, 7 and 8 a
        // view intent.
        for (int i = 0; i < 9; i++) {
            shadowOf(menu).performItemClick(i);
            Intent started = shadowOf(table).getNextStartedActivity();
            if (i < 4)
                assertEquals(screens[i].getName(), started.getComponent().getClassName());
            else if (i == 5 || i == 6)
                assertEquals(Intent.ACTION_CHOOSER, started.getAction());
            else
                assertEquals(Intent.ACTION_VIEW, started.getAction());
        }
        settle(drawer);
        // After the clicks the drawer has slid shut.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void bannersShowAndTheInterstitialShowsWhenDue() throws Exception {
        AppConstants.interstitialAllowed = true;
        ActivityController<TabelaActivity> controller = Robolectric.buildActivity(TabelaActivity.class).setup();
        TabelaActivity table = controller.get();
        // The first open fetches the league in the background; it ends here, not in the next test.
        TestSupport.waitUntil(() -> table.getListAdapter() != null);
        LinearLayout top = table.findViewById(R.id.bannerTop);
        LinearLayout bottom = table.findViewById(R.id.bannerBottom);
        // Exactly one banner holder is visible; it holds an AdView first, and the other one is
        // gone.
        LinearLayout shown = top.getVisibility() == View.VISIBLE ? top : bottom;
        assertTrue(shown.getChildAt(0) instanceof AdView);
        assertEquals(View.GONE, (shown == top ? bottom : top).getVisibility());
        // The first open shows no interstitial, even with the flag raised.
        assertNull(AppConstants.lastInterstitialShown);

        AppConstants.interstitialAllowed = true;
        // The flag is raised again before the resume, which must then record
        // lastInterstitialShown.
        controller.pause().resume();
        assertNotNull(AppConstants.lastInterstitialShown);
    }
}
