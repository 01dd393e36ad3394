package br.com.meldario.tabelamexicano;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.dao.MatchDatabase;

@RunWith(RobolectricTestRunner.class)
public class TabelaActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
        TestSupport.startStub();
    }

    @Test
    public void firstOpenFetchesTheLeagueAndShowsTheCurrentPhase() throws Exception {
        TabelaActivity activity = Robolectric.buildActivity(TabelaActivity.class).setup().get();
        TestSupport.waitUntil(() -> MatchDatabase.getInstance(activity).countMatches() == 16
                && ((TextView) activity.findViewById(R.id.lblFases)).getText().length() > 0);
        ListView list = activity.getListView();
        assertEquals("Clausura", ((TextView) activity.findViewById(R.id.lblFases)).getText().toString());
        assertEquals(5, list.getAdapter().getCount());
    }
}
