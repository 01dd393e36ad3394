/*
 * Covers the favourite-team screen. Picking a shield saves the team code locally and updates the
 * label. The change reaches the server in the background, which the tests see through the server's
 * supporter totals. The team buttons then start screens with that team's extras. A second test
 * puts a socket that holds the request in place of the stub, to show the pick does not block. A
 * third checks that a saved code with no matching team leaves the buttons doing nothing.
 */
package br.com.meldario.tabelamexicano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.tabela.util.AppConstants;
import app.tabela.util.ShieldUtils;
import sync.FavoriteSyncManager;

@RunWith(RobolectricTestRunner.class)
public class SeuTimeActivityTest {

    private TabelaActivity table;

    @Before
    public void setUp() throws Exception {
        table = TestSupport.newProcessWithTable();
    }

    /**
     * Returns the total for the given cod_time from a fresh server request. Any failure, or a code
     * that is absent, fails with an AssertionError.
     */
    private long supporters(String code) {
        try {
            JSONArray totals = FavoriteSyncManager.getInstance(table).fetchSupporterTotals();
            for (int i = 0; i < totals.length(); i++)
                if (totals.getJSONObject(i).getString("cod_time").equals(code))
                    return totals.getJSONObject(i).getLong("total");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError(code);
    }

    /** Taps a team's shield in the picker that is showing. */
    private static void pick(String code) {
        // The picker is the latest dialog, and its shields are tagged with the lower-case team
        // code.
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.getWindow().getDecorView().findViewWithTag(code.toLowerCase()).performClick();
        // A tap on a shield also closes the picker.
        assertFalse(picker.isShowing());
    }

    @Test
    public void pickingAFavouriteSavesItTellsTheServerAndOpensItsPages() throws Exception {
        // Baselines are read first, so the checks compare by difference and do not depend on
        // counts left over from earlier runs.
        long halcones = supporters("HAL");
        long aztecas = supporters("AZT");
        // The picker is already showing right after setup, since pick takes it as the latest
        // dialog.
        SeuTimeActivity seuTime = Robolectric.buildActivity(SeuTimeActivity.class).setup().get();
        pick("HAL");
        assertEquals("HAL", ShieldUtils.getFavoriteTeam(seuTime));
        assertEquals("Halcones Rojos", ((TextView) seuTime.findViewById(R.id.lblSeuTime)).getText().toString());
        // The change reaches the server in the background.
        TestSupport.waitUntil(() -> supporters("HAL") == halcones + 1);

        seuTime.onClickMudarTime(null);
        pick("AZT");
        assertEquals("Aztecas", ((TextView) seuTime.findViewById(R.id.lblSeuTime)).getText().toString());
        TestSupport.waitUntil(() -> supporters("AZT") == aztecas + 1);
        // Switching to AZT moves HAL from halcones plus 1 back to halcones, so the server counts
        // each device's vote once.
        assertEquals(halcones, supporters("HAL"));

        seuTime.onClickArtilheiros(null);
        assertEquals("AZT", shadowOf(seuTime).getNextStartedActivity().getStringExtra("COD_TIME"));
        seuTime.onClickJogos(null);
        // Aztecas is passed as the long ID_TIME 1, the same id that opens Aztecas in the match
        // list.
        assertEquals(1L, shadowOf(seuTime).getNextStartedActivity().getLongExtra("ID_TIME", 0));
        seuTime.onClickTitulos(null);
        assertEquals(TitulosActivity.class.getName(), shadowOf(seuTime).getNextStartedActivity().getComponent().getClassName());
        seuTime.onClickNoticias(null);
        Intent news = shadowOf(seuTime).getNextStartedActivity();
        // The news intent carries AppConstants.timeKey under AppConstants.idKey.
        assertEquals(AppConstants.timeKey, news.getStringExtra(AppConstants.idKey));
    }

    @Test
    public void pickingATeamDoesNotWaitForTheServer() throws Exception {
        SeuTimeActivity seuTime = Robolectric.buildActivity(SeuTimeActivity.class).setup().get();
        // The stub is stopped so this socket can take port 8085 and receive the change request in
        // its place. It is restarted in finally, so later tests have it even if an assertion
        // fails.
        TestSupport.stopStub();
        CountDownLatch release = new CountDownLatch(1);
        AtomicBoolean answered = new AtomicBoolean();
        try (ServerSocket slowServer = new ServerSocket(8085)) {
            // Holds the favourite change unanswered until the test releases it (10 s at most).
            Thread server = new Thread(() -> {
                // Accepts one connection and holds it unanswered.
                try (Socket request = slowServer.accept()) {
                    release.await(10, TimeUnit.SECONDS);
                } catch (Exception e) {
                    // the test's assertions tell
                }
                // The flag is set once the hold ends, even when the wait ended in an exception.
                answered.set(true);
            });
            server.start();
            pick("HAL");
            // A tap that blocked on the request would return only after the hold ended, and by
            // then answered would be true.
            assertFalse("the tap waited for the server", answered.get());
            assertEquals("HAL", ShieldUtils.getFavoriteTeam(seuTime));
            // The server is released and joined before the socket closes, so the thread ends
            // first.
            release.countDown();
            server.join();
        } finally {
            TestSupport.startStub();
        }
    }

    @Test
    public void closingThePickerOverAFavouriteThatIsGoneLeavesTheTeamButtonsIdle() {
        // XXX matches no team.
        ShieldUtils.saveFavoriteTeam(table, "XXX");
        SeuTimeActivity seuTime = Robolectric.buildActivity(SeuTimeActivity.class).setup().get();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The back key dismisses the picker without picking anything.
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(picker.isShowing());

        seuTime.onClickArtilheiros(null);
        seuTime.onClickJogos(null);
        seuTime.onClickTitulos(null);
        seuTime.onClickNoticias(null);
        // None of the four buttons started an activity.
        assertNull(shadowOf(seuTime).getNextStartedActivity());
    }
}
