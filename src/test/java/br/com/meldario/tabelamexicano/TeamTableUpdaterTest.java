package br.com.meldario.tabelamexicano;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.dao.MatchDatabase;
import app.tabela.util.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class TeamTableUpdaterTest {

    private TabelaActivity table;

    @Before
    public void setUp() throws Exception {
        table = TestSupport.newProcessWithTable();
        ShadowToast.reset();
    }

    /** Confirms the update dialog that onClickAtualizar opened. */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirmar).performClick();
    }

    private void waitForToast(int text) throws InterruptedException {
        TestSupport.waitUntil(() -> table.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void updateFromTheMatchListReplacesTheGames() throws Exception {
        MatchDatabase.getInstance(table).executeSql("DELETE FROM jogo WHERE rodada = 8");
        Intent intent = new Intent(table, JogosActivity.class).putExtra("ID_RODADA", 8L);
        JogosActivity jogos = Robolectric.buildActivity(JogosActivity.class, intent).setup().get();
        assertEquals(0, jogos.getListView().getAdapter().getCount());

        AppConstants.lastRefreshMs = 0;
        jogos.onClickAtualizar(null);
        confirm();
        waitForToast(R.string.result_atualizado);
        assertEquals(16, MatchDatabase.getInstance(table).countMatches());
        assertEquals(2, jogos.getListView().getAdapter().getCount());
    }

    @Test
    public void cancelStopsTheUpdate() throws Exception {
        AppConstants.lastRefreshMs = SystemClock.elapsedRealtime();
        table.onClickAtualizar(null);
        confirm();
        Dialog loading = ShadowDialog.getLatestDialog();
        loading.findViewById(R.id.btnCancelar).performClick();
        waitForToast(R.string.result_cancelado);
    }

    @Test
    public void badFeedKeepsTheGamesAndShowsTheProblem() throws Exception {
        TestSupport.restartStub("src/test/resources/liga-ruim.txt");
        try {
            AppConstants.lastRefreshMs = 0;
            table.onClickAtualizar(null);
            confirm();
            waitForToast(R.string.problema_arquivo);
            assertEquals(16, MatchDatabase.getInstance(table).countMatches());
        } finally {
            TestSupport.restartStub("stubs/liga.txt");
        }
    }
}
