/*
 * Lists teams whose titulos column is not empty, with the longest value first, through a managed
 * cursor bound to a TitlesAdapter. onCreate opens the TeamDao before loadTrophies queries it, and
 * onDestroy closes the cursor before the database. Tapping a row shows or hides its years line,
 * and finishing the screen sets the shared interstitial flag again.
 */
package br.com.meldario.tabelamexicano;

import app.adapters.TitlesAdapter;

import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.dao.TeamDao;

import app.tabela.util.AdBanner;
import app.tabela.util.AppConstants;

public class TitulosActivity extends ListActivity {

	private Cursor cursor = null;
	private TeamDao database;

	public void loadTrophies() {
		if (cursor != null) {
			stopManagingCursor(cursor);
			cursor.close();
		}

		// LENGTH(titulos) sorts by the length of the stored text, not by a count of titles. The
		// args array is empty because the condition has no placeholders.
		cursor  = database.queryTeams("titulos <> ''",new String[]{}, "LENGTH(titulos) DESC");

		startManagingCursor(cursor);
		setListAdapter(new TitlesAdapter(this, cursor));
	}

	@Override
	public void finish() {
		// Setting the shared flag lets TabelaActivity's requestNewInterstitial pass its guard
		// again after this screen closes.
		AppConstants.interstitialAllowed = true;
		super.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_titulos);

		LinearLayout topAds = (LinearLayout) findViewById(R.id.bannerTop);
		LinearLayout bottomAds = (LinearLayout) findViewById(R.id.bannerBottom);
		AdBanner.loadBanner(topAds, bottomAds, R.string.id_editor_trofeus);

		database = new TeamDao(this);
		database.openDatabase();

		loadTrophies();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (cursor != null) {
			stopManagingCursor(cursor);
			cursor.close();
		}

		if (database != null)
			database.close();

		System.gc();
		Runtime.getRuntime().gc();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		TextView tvAnos = (TextView) v.findViewById(R.id.row_titulo_anos);
		tvAnos.setVisibility((tvAnos.getVisibility() == TextView.VISIBLE) ? TextView.GONE : TextView.VISIBLE);
	}

	@Override
	protected void onResume() {
		BaseAdapter adapter = (BaseAdapter) getListAdapter();
		// There is no null check because onCreate always sets the adapter through loadTrophies
		// before onResume runs.
		adapter.notifyDataSetChanged();

		super.onResume();
	}


}
