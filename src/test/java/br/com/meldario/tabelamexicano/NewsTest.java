/*
 * Checks the news screens against the server's feeds. The championship feed lists its items, and
 * the favourite-team button switches to that team's feed. Tapping an item opens a detail screen,
 * whose link opens the web view with the same page URL.
 */
package br.com.meldario.tabelamexicano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.tabela.util.ShieldUtils;
import noticias.ExibeNoticiaActivity;
import noticias.ListRSSItemsActivity;
import noticias.WebViewActivity;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    private TabelaActivity table;

    @Before
    public void setUp() throws Exception {
        table = TestSupport.newProcessWithTable();
    }

    /**
     * Polls until the adapter exists and has exactly count rows, then returns the list.
     */
    private static ListView waitForItems(ListRSSItemsActivity news, int count) throws InterruptedException {
        ListView list = news.getListView();
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    @Test
    public void championshipAndFavouriteFeedsListTheirItemsAndOpenThem() throws Exception {
        // The favourite is saved before the screen is built, which is why its team section shows
        // as VISIBLE.
        ShieldUtils.saveFavoriteTeam(table, "HAL");
        ListRSSItemsActivity news = Robolectric.buildActivity(ListRSSItemsActivity.class).setup().get();
        ListView list = waitForItems(news, 3);
        assertEquals("Aztecas goleiam os Tiburones no Campeonato Mexicano", TabelaActivityTest.cell(list, 0, R.id.title));
        // The publication date shows in dd/MM/yyyy form, and only the month and year are matched.
        assertTrue(TabelaActivityTest.cell(list, 0, R.id.pub_date).contains("/03/2026"));
        assertEquals(View.VISIBLE, news.findViewById(R.id.linear_seu_time).getVisibility());

        // The favourite's name has two words: its feed still lists the item that mentions it.
        // The list on screen keeps its rows while the next feed loads.
        ListAdapter championship = list.getAdapter();
        news.onClickSeuTime(null);
        list = waitForItems(news, 1);
        // The count is read from the adapter taken before the switch, which still holds its 3
        // championship items.
        assertEquals(3, championship.getCount());
        // populateItems lays out the rows so performItemClick has a child view to click.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        Intent item = shadowOf(news).getNextStartedActivity();
        // The detail intent carries titulo, descricao and page_url extras.
        assertEquals("Halcones Rojos vencem os Jaguares em Monterrey", item.getStringExtra("titulo"));

        ExibeNoticiaActivity shown = Robolectric.buildActivity(ExibeNoticiaActivity.class, item).setup().get();
        assertEquals(item.getStringExtra("descricao"), ((TextView) shown.findViewById(R.id.lblDescricao)).getText().toString());
        assertTrue(item.getStringExtra("descricao").startsWith("Os Halcones Rojos surpreendem"));
        shown.onClickVisitarSite(null);
        Intent site = shadowOf(shown).getNextStartedActivity();
        assertEquals(item.getStringExtra("page_url"), site.getStringExtra("page_url"));
        // Only setup is run, which checks that the web view screen starts with the forwarded URL.
        Robolectric.buildActivity(WebViewActivity.class, site).setup();
    }
}
