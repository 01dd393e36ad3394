package br.com.meldario.tabelamexicano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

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

    private long supporters(String code) throws Exception {
        JSONArray totals = FavoriteSyncManager.getInstance(table).fetchSupporterTotals();
        for (int i = 0; i < totals.length(); i++)
            if (totals.getJSONObject(i).getString("cod_time").equals(code))
                return totals.getJSONObject(i).getLong("total");
        throw new AssertionError(code);
    }

    /** Taps a team's shield in the picker that is showing. */
    private static void pick(String code) {
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.getWindow().getDecorView().findViewWithTag(code.toLowerCase()).performClick();
        assertFalse(picker.isShowing());
    }

    @Test
    public void pickingAFavouriteSavesItTellsTheServerAndOpensItsPages() throws Exception {
        long halcones = supporters("HAL");
        long aztecas = supporters("AZT");
        SeuTimeActivity seuTime = Robolectric.buildActivity(SeuTimeActivity.class).setup().get();
        pick("HAL");
        assertEquals("HAL", ShieldUtils.getFavoriteTeam(seuTime));
        assertEquals("Halcones Rojos", ((TextView) seuTime.findViewById(R.id.lblSeuTime)).getText().toString());
        assertEquals(halcones + 1, supporters("HAL"));

        seuTime.onClickMudarTime(null);
        pick("AZT");
        assertEquals("Aztecas", ((TextView) seuTime.findViewById(R.id.lblSeuTime)).getText().toString());
        assertEquals(halcones, supporters("HAL"));
        assertEquals(aztecas + 1, supporters("AZT"));

        seuTime.onClickArtilheiros(null);
        assertEquals("AZT", shadowOf(seuTime).getNextStartedActivity().getStringExtra("COD_TIME"));
        seuTime.onClickJogos(null);
        assertEquals(1L, shadowOf(seuTime).getNextStartedActivity().getLongExtra("ID_TIME", 0));
        seuTime.onClickTitulos(null);
        assertEquals(TitulosActivity.class.getName(), shadowOf(seuTime).getNextStartedActivity().getComponent().getClassName());
        seuTime.onClickNoticias(null);
        Intent news = shadowOf(seuTime).getNextStartedActivity();
        assertEquals(AppConstants.timeKey, news.getStringExtra(AppConstants.idKey));
    }
}
