/*
 * Drives the match list screen on a fresh process that already shows the table. The screen is
 * opened by team, phase, round or all matches through intent extras, and the back and forward
 * handlers step through it. The tests then exercise the result dialog: empty-score and
 * equal-penalty toasts, saving, clearing, cancelling, and the penalties section that a level
 * knockout tie needs. Saved values are read back straight from MatchDatabase. Counts and names
 * follow the league data the server provides.
 */
package br.com.meldario.tabelamexicano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import app.dao.MatchDatabase;
import model.Match;

@RunWith(RobolectricTestRunner.class)
public class JogosActivityTest {

    private TabelaActivity table;

    @Before
    public void setUp() throws Exception {
        // The table activity also serves as the context for building intents and reading strings.
        table = TestSupport.newProcessWithTable();
    }

    /**
     * ID_GRUPO is stored as an int and every other key as a long. Android's typed getters return
     * the default when an extra was stored with another type, so the cast decides whether the
     * screen sees the value.
     */
    private JogosActivity open(String key, long value) {
        Intent intent = new Intent(table, JogosActivity.class);
        if (key.equals("ID_GRUPO"))
            intent.putExtra(key, (int) value);
        else
            intent.putExtra(key, value);
        return Robolectric.buildActivity(JogosActivity.class, intent).setup().get();
    }

    private static String title(JogosActivity jogos) {
        return ((TextView) jogos.findViewById(R.id.lblJogos)).getText().toString();
    }

    /** Taps the row and returns the result dialog. */
    private static Dialog tap(JogosActivity jogos, int row) {
        // The click goes through the list's item click path, so the dialog it opens is the latest
        // one.
        shadowOf(jogos.getListView()).performItemClick(row);
        return ShadowDialog.getLatestDialog();
    }

    private static void type(Dialog dialog, int field, String text) {
        EditText edit = dialog.findViewById(field);
        edit.setText(text);
        // After setText, a key-up event is sent, so any key listener on the field runs as it would
        // for real typing. The penalties section is checked only after these calls.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0));
    }

    @Test
    public void listsByTeamPhaseRoundOrAllAndStepsThroughThem() throws Exception {
        // Team id 1 opens as Aztecas with 8 matches. Back from there lands on Tiburones, and two
        // steps forward from Tiburones land on Jaguares.
        JogosActivity byTeam = open("ID_TIME", 1);
        assertEquals("Aztecas", title(byTeam));
        assertEquals(8, byTeam.getListView().getAdapter().getCount());
        byTeam.onClickVoltaJogos(null);
        assertEquals("Tiburones", title(byTeam));
        byTeam.onClickAvancaJogos(null);
        byTeam.onClickAvancaJogos(null);
        assertEquals("Jaguares", title(byTeam));

        // Phase id 3 is Clausura, and one step forward reaches Apertura with 6 matches.
        JogosActivity byPhase = open("ID_GRUPO", 3);
        assertEquals("Clausura", title(byPhase));
        byPhase.onClickAvancaJogos(null);
        assertEquals("Apertura", title(byPhase));
        assertEquals(6, byPhase.getListView().getAdapter().getCount());

        JogosActivity byRound = open("ID_RODADA", 7);
        // A round's title is the localized round label, a space, then the round number.
        assertEquals(table.getString(R.string.lbl_rodada) + " 7", title(byRound));
        assertEquals(2, byRound.getListView().getAdapter().getCount());
        byRound.onClickTitulo(null);
        // Tapping the title opens a popup menu with 8 entries.
        assertEquals(8, ShadowPopupMenu.getLatestPopupMenu().getMenu().size());
        ListView list = byRound.getListView();
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("3", ((TextView) row.findViewById(R.id.txtResultadoCasa)).getText().toString());
        // The time column uses a dd/MM/yy form. Only "/03/26 " is matched, because the day and
        // hour depend on the device zone.
        assertTrue(((TextView) row.findViewById(R.id.row_jogo_horario)).getText().toString().contains("/03/26 "));

        // Round 0 lists all 16 matches, and the forward button is disabled in this mode.
        JogosActivity all = open("ID_RODADA", 0);
        assertEquals(16, all.getListView().getAdapter().getCount());
        assertFalse(all.findViewById(R.id.btnAvancarJogo).isEnabled());
    }

    @Test
    public void resultEntryRefusesAnEmptyScoreThenSavesAndClears() throws Exception {
        JogosActivity jogos = open("ID_RODADA", 8);
        // The first row's id is captured before any edit so the saved match can be read back from
        // the database.
        long matchId = jogos.getListView().getAdapter().getItemId(0);

        // Drawing another row moves the list's cursor; the tap asks the adapter for the tapped
        // row's id, which moves it back, so the dialog is for the tapped row.
        jogos.getListView().getAdapter().getView(1, null, jogos.getListView());
        Dialog dialog = tap(jogos, 0);
        // Confirming with both scores empty shows msg_placar_vazio and keeps the dialog open. This
        // round match has no penalties section.
        dialog.findViewById(R.id.btnConfirmar).performClick();
        assertEquals(table.getString(R.string.msg_placar_vazio), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.findViewById(R.id.linearPenalts).getVisibility());

        type(dialog, R.id.txtResultadoCasa, "2");
        type(dialog, R.id.txtResultadoVisitante, "1");
        dialog.findViewById(R.id.btnConfirmar).performClick();
        assertFalse(dialog.isShowing());
        Match saved = MatchDatabase.getInstance(jogos).getMatch(matchId);
        assertEquals(2, saved.getHomeScore());
        assertEquals(1, saved.getVisitorScore());
        // A match decided without penalties stores -1 as its home penalties.
        assertEquals(-1, saved.getHomePenalties());

        dialog = tap(jogos, 0);
        assertEquals("2", ((EditText) dialog.findViewById(R.id.txtResultadoCasa)).getText().toString());
        // Clear closes the dialog, and the redrawn row shows an empty home score.
        dialog.findViewById(R.id.btnLimpar).performClick();
        assertFalse(dialog.isShowing());
        ListView list = jogos.getListView();
        assertEquals("", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txtResultadoCasa)).getText().toString());

        dialog = tap(jogos, 0);
        type(dialog, R.id.txtResultadoCasa, "5");
        dialog.findViewById(R.id.btnCancelar).performClick();
        assertFalse(dialog.isShowing());
        // Cancel discards the typed 5, and the cleared match reads back 0 while its row shows an
        // empty score.
        assertEquals(0, MatchDatabase.getInstance(jogos).getMatch(matchId).getHomeScore());
    }

    @Test
    public void levelKnockoutTieAsksForPenaltiesThatMustDiffer() throws Exception {
        JogosActivity jogos = open("ID_GRUPO", 2);
        // Row 2 of phase 2 is the second leg of the knockout tie.
        long secondLeg = jogos.getListView().getAdapter().getItemId(2);
        Dialog dialog = tap(jogos, 2);
        View penalties = dialog.findViewById(R.id.linearPenalts);
        // Before any score is typed, the penalties section is hidden.
        assertEquals(View.GONE, penalties.getVisibility());

        // First leg Aztecas 1-2 Tiburones; Tiburones 1-2 Aztecas levels aggregate and away goals.
        type(dialog, R.id.txtResultadoCasa, "1");
        type(dialog, R.id.txtResultadoVisitante, "2");
        // The section appears as soon as both scores are typed.
        assertEquals(View.VISIBLE, penalties.getVisibility());
        dialog.findViewById(R.id.btnConfirmar).performClick();
        // Empty penalty fields are refused with the same empty-score toast.
        assertEquals(table.getString(R.string.msg_placar_vazio), ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.txtResultadoCasaPenalts)).setText("4");
        ((EditText) dialog.findViewById(R.id.txtResultadoVisitantePenalts)).setText("4");
        dialog.findViewById(R.id.btnConfirmar).performClick();
        // Penalties of 4 to 4 are refused with msg_placar_igual, and the dialog stays open.
        assertEquals(table.getString(R.string.msg_placar_igual), ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.txtResultadoCasaPenalts)).setText("5");
        dialog.findViewById(R.id.btnConfirmar).performClick();
        assertFalse(dialog.isShowing());
        // At 5 to 4 the dialog closes and the home penalties are stored.
        assertEquals(5, MatchDatabase.getInstance(jogos).getMatch(secondLeg).getHomePenalties());

        // Tiburones 0-1 Aztecas: level aggregate, decided by away goals, so no penalties.
        dialog = tap(jogos, 2);
        // Reopening the saved tie shows the section at once, because the stored score is level.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.linearPenalts).getVisibility());
        type(dialog, R.id.txtResultadoCasa, "0");
        type(dialog, R.id.txtResultadoVisitante, "1");
        // The aggregate is 2 to 2, and Tiburones' two away goals beat Aztecas' one, so the section
        // hides.
        assertEquals(View.GONE, dialog.findViewById(R.id.linearPenalts).getVisibility());
    }
}
