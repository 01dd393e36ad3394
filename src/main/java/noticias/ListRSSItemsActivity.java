/*
 * Lists the items of a news RSS feed and opens a chosen one in ExibeNoticiaActivity. onCreate
 * reads the favorite team and the intent's id extra, then calls one of the two click handlers,
 * which builds a search URL and calls loadFeed. LoadFeedTask parses the feed off the UI thread and
 * turns each NewsItem into a string map. It then installs the finished rows as the list adapter on
 * the UI thread while a loading dialog is shown.
 */
package noticias;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import br.com.meldario.tabelamexicano.R;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import model.NewsItem;
import model.Team;

import app.dao.TeamDao;

import app.tabela.util.AdBanner;
import app.tabela.util.AppConstants;
import app.tabela.util.RssParser;
import app.tabela.util.ShieldUtils;

/**
 * Lista de itens do RSS
 * 
 */
public class ListRSSItemsActivity extends ListActivity {

	/**
	 * The same keys fill each row map and name the adapter's from-columns, so one key ties a
	 * stored value to its view.
	 */
	private static String TITLE_KEY = "title";
	private static String LINK_KEY = "link";
	private static String DESCRIPTION_KEY = "description";
	private static String DESCRIPTION_FULL_KEY = "description_full";
	private static String PUB_DATE_KEY = "pubDate";

	/**
	 * Backing list of the adapter; each map holds one row keyed by the *_KEY constants. Each feed
	 * load fills a list of its own and hands it over on the UI thread, so the list on screen never
	 * changes under its adapter.
	 */
	ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
	RssParser feedReader = new RssParser();
	List<NewsItem> rssItems = new ArrayList<NewsItem>();

	/**
	 * Set in onCreate; it is null when no favorite team is found, and then its row is hidden.
	 */
	private Team team;

	static String getPubDateKey() {
		return PUB_DATE_KEY;
	}

	/**
	 * Each call starts a new task and sets a new click listener that replaces the earlier one;
	 * canal is the same fixed label for any URL.
	 */
	public void loadFeed(String url) {
		final String canal = getString(R.string.lbl_google);
		// Título
		((TextView) findViewById(R.id.lblTituloListRss))
				.setText(getString(R.string.lbl_titulo_noticias) + " - "
						+ canal);
		// Obtém as notícias
		new LoadFeedTask().execute(url);

		ListView lv = getListView();
		// Abre uma notícia
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Values are read back from the clicked row's views, so each extra holds the text the
			// adapter bound there.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Obtém a intent
				Intent in = new Intent(getApplicationContext(),
						ExibeNoticiaActivity.class);
				// Obtém os valores das colunas
				String pageUrl = ((TextView) view.findViewById(R.id.page_url))
						.getText().toString();
				String data = ((TextView) view.findViewById(R.id.pub_date))
						.getText().toString();
				String descricao = ((TextView) view
						.findViewById(R.id.lbl_description_full)).getText()
						.toString();
				String titulo = ((TextView) view.findViewById(R.id.title))
						.getText().toString();
				// Enviando parâmetros
				in.putExtra("page_url", pageUrl);
				in.putExtra("canal", canal);
				in.putExtra("titulo", titulo);
				in.putExtra("descricao", descricao);
				in.putExtra("data", data);
				startActivity(in);
			}
		});

	}

	@Override
	public void finish() {
		// The shared interstitialAllowed flag is raised whenever this screen closes, including through the
		// Cancel button of the loading dialog.
		AppConstants.interstitialAllowed = true;
		super.finish();
	}

	/**
	 * Set from the default locale in onCreate before any URL is built and used for both ned and
	 * hl, so language pt gives ned=pt&hl=pt.
	 */
	private String language = "";

	public void onClickCampeonato(View v) {
		if (ShieldUtils.isNetworkAvailable(this)) {
			// Each space of the championship name becomes '+', so a two-word name enters q as
			// word+word; the rest of the query is fixed and asks for RSS output.
			String url = "http://news.google.com/news?q="
					+ getString(R.string.campeonato).replace(" ", "+")
					+ "&um=1&ned=" + language + "&hl=" + language
					+ "&bav=on.2,or.r_gc.r_pw.r_cp.,cf.osb"
					+ "&biw=1680&bih=925&output=rss&ie=ISO-8859-1";
			loadFeed(url);
		} else {
			Toast.makeText(this, R.string.lbl_semconexao, Toast.LENGTH_LONG)
					.show();
		}

	}

	/**
	 * Same query tail as onClickCampeonato, with the team's search term as q.
	 */
	public void onClickSeuTime(View v) {
		if (ShieldUtils.isNetworkAvailable(this)) {
			// The search term comes query-ready (spaces as '+') and goes in as it is.
			String url = "http://news.google.com/news?q="
					+ team.getSearchTerm() + "&um=1&ned=" + language + "&hl=" + language
					+ "&bav=on.2,or.r_gc.r_pw.r_cp.,cf.osb"
					+ "&biw=1680&bih=925&output=rss&ie=ISO-8859-1";
			loadFeed(url);
		} else {
			Toast.makeText(this, R.string.lbl_semconexao, Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rss_item_list);
		// Banner
		AdBanner.loadBanner((LinearLayout) findViewById(R.id.bannerTop),
				(LinearLayout) findViewById(R.id.bannerBottom),
				R.string.id_editor_noticias);

		Locale def = Locale.getDefault();
		language = def.getLanguage();

		Team favoriteTeam = TeamDao.getInstance(this).getTeamByCode(ShieldUtils.getFavoriteTeam(this));
		team = favoriteTeam;

		LinearLayout linearSeuTime = (LinearLayout) findViewById(R.id.linear_seu_time);
		if (favoriteTeam == null) {
			linearSeuTime.setVisibility(View.GONE);
		} else {
			linearSeuTime.setVisibility(View.VISIBLE);
			TextView txtSeuTime = (TextView) findViewById(R.id.txt_seu_time);
			txtSeuTime.setText(favoriteTeam.getName());
		}

		// An id extra equal to timeKey loads the team feed; any other value, or no extra, loads
		// the championship feed.
		Intent intent = getIntent();
		String id = intent.getStringExtra(AppConstants.idKey);
		if (id != null) {
			if (id.equals(AppConstants.timeKey)) {
				onClickSeuTime(linearSeuTime);
			} else {
				LinearLayout linearCampeonato = (LinearLayout) findViewById(R.id.linear_campeonato);
				onClickCampeonato(linearCampeonato);
			}
		} else {
			LinearLayout linearCampeonato = (LinearLayout) findViewById(R.id.linear_campeonato);
			onClickCampeonato(linearCampeonato);
		}
	}

	/**
	 * Takes the feed URL as its only parameter; the null result only leads to onPostExecute, which
	 * closes the dialog.
	 */
	class LoadFeedTask extends AsyncTask<String, String, String> {

		final Dialog progressDialog = new Dialog(ListRSSItemsActivity.this,
				android.R.style.Theme_Panel);

		@Override
		protected String doInBackground(String... params) {

			String link = params[0];

			rssItems.clear();
			// Rows go into a list local to this run, so the list bound to the current adapter is
			// never changed from this thread.
			final ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();

			rssItems = feedReader.parseItems(link);
			if (isCancelled()) {
				return null;
			}
			for (NewsItem item : rssItems) {
				if (isCancelled()) {
					return null;
				}
				HashMap<String, String> map = new HashMap<String, String>();
				map.put(TITLE_KEY, cleanText(item.getTitle(), link));
				map.put(LINK_KEY, item.getLink());

				DateFormat src;
				DateFormat dest;
				try {
					// Parses English day and month names with Locale.US and writes day/month/year
					// with 24-hour time; when parsing fails, the row has no pub date entry.
					src = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z",
							Locale.US);
					dest = new SimpleDateFormat("EEE, dd/MM/yyyy HH:mm",
							new Locale("pt", "BR"));
					Date sourceDate = src.parse(item.getPubDate());
					String newDate = dest.format(sourceDate);
					map.put(getPubDateKey(), newDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// The short text is cut on the raw description, before markup is removed: 150 raw
				// characters keep the first 97 plus "..", giving 99, while exactly 100 stay whole.
				String description = item.getDescription();
				map.put(DESCRIPTION_FULL_KEY, cleanText(description, link));
				if (description.length() > 100) {
					description = description.substring(0, 97) + "..";
				}
				map.put(DESCRIPTION_KEY, cleanText(description, link));
				rows.add(map);
			}
			// The adapter is swapped on the UI thread, and the cancel check keeps a cancelled load
			// from replacing the list.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (isCancelled()) {
						return;
					}
					items = rows;
					// The short description is bound to the link view and the full one to
					// lbl_description_full, which the click listener reads back.
					SimpleAdapter adapter = new SimpleAdapter(
							ListRSSItemsActivity.this, items,
							R.layout.adapter_rss_item_list, new String[] {
									LINK_KEY, TITLE_KEY, getPubDateKey(),
									DESCRIPTION_KEY, DESCRIPTION_FULL_KEY },
							new int[] { R.id.page_url, R.id.title,
									R.id.pub_date, R.id.link,
									R.id.lbl_description_full });
					// updating listview
					setListAdapter(adapter);
				}
			});
			return null;
		}

		/**
		 * Strips HTML, then, for the three listed hosts, decodes the ISO-8859-1 bytes as UTF-8, so
		 * é read as Ã© becomes é again. On an encoding error, the stripped text is returned.
		 */
		public String cleanText(String text, String link) {
			String cleanedText = "";
			try {
				cleanedText = Html.fromHtml(text).toString();
				if (link.contains("www.lancenet.com.br")
						|| link.contains("http://news.google.com")
						|| link.contains("http://www.goal.com")) {
					cleanedText = new String(cleanedText.getBytes("ISO-8859-1"),
							"UTF-8");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return cleanedText;
		}

		@Override
		protected void onPostExecute(String result) {
			// After cancel(true), AsyncTask calls onCancelled instead of this method, so the
			// Cancel button dismisses the dialog itself.
			progressDialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Back and outside touches leave the dialog open. Its Cancel button cancels the task,
			// closes the dialog and finishes the activity, which raises interstitialAllowed.
			progressDialog.setCancelable(false);
			progressDialog.setContentView(R.layout.dialog_carregando);
			Button btnCancelar = (Button) progressDialog
					.findViewById(R.id.btnCancelar);
			btnCancelar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					cancel(true);
					progressDialog.dismiss();
					finish();
				}
			});
			progressDialog.show();
		}

		@Override
		protected void onCancelled() {

		}

	}
}
