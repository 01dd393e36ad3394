package br.com.meldario.tabelamexicano;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Date;

import noticias.ListRSSItemsActivity;

import app.adapters.FinalsTableAdapter;
import app.adapters.MenuAdapter;
import app.adapters.StandingsAdapter;
import app.dao.GroupRepository;
import app.dao.MatchDatabase;
import app.dao.TeamDao;
import model.Group;
import model.Team;
import app.tabela.util.AdBanner;
import app.tabela.util.AppConstants;
import app.tabela.util.ShieldUtils;
import app.tabela.util.TeamTableUpdater;

@SuppressWarnings("deprecation")
public class TabelaActivity extends ListActivity {

	private Cursor cursor = null;
	private MatchDatabase matchDatabase;
	private int phaseIndex = 1;
	String[] phases = null;

	private InterstitialAd interstitialAd;
	private int anuncioRetry = 0;
	private AdRequest adRequest;
	private TeamDao database;
	private DrawerLayout drawerLayout;
	private ListView drawerList;

	/**
	 * adRequest is built once, here, and reused for every interstitial load and retry.
	 */
	public TabelaActivity(){
		adRequest = new AdRequest.Builder().build();
	}

	/**
	 * Proceeds only while AppConstants.interstitialAllowed is true, and clears it before loading,
	 * so a second call does nothing until it is set again. The other screens set it in finish().
	 */
	private void requestNewInterstitial(){
		if (!AppConstants.interstitialAllowed)
			return;
		AppConstants.interstitialAllowed = false;
		InterstitialAd.load(this, getString(R.string.id_editor_tela_inteira), adRequest, new InterstitialAdLoadCallback() {
			@Override
			public void onAdFailedToLoad(LoadAdError adError) {
				Log.d("ANUNCIO", adError.getMessage());
				interstitialAd = null;
				// anuncioRetry is reset only on success. Each retry still has to pass the
				// interstitialAllowed guard above.
				if(anuncioRetry <= 3){
					anuncioRetry++;
					requestNewInterstitial();
				}
			}

			@Override
			public void onAdLoaded(InterstitialAd ad) {
				Log.d("ANUNCIO", ad.getAdUnitId());
				interstitialAd = ad;
				anuncioRetry = 0;
			}
		});

	}

	private class DrawerItemClickListener implements 	ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
			onDrawerItemSelected(position);
		}
	}

	private void onDrawerItemSelected(int itemPosition) {
		try {
			Intent intent = new Intent();
			switch (itemPosition) {
			case 0:
				intent = new Intent(this, SeuTimeActivity.class);
				break;
			case 1:
				intent = new Intent(this, AproveitamentoActivity.class);
				break;
			case 2:
				intent =  new Intent(this, TorcidometroActivity.class);
				break;
			case 3:
				intent = new Intent(this, TitulosActivity.class);
				break;
			case 4:
				try {
				     // Tries the store app's scheme first and falls back to the web page when no
				     // app handles it.
				     startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.getPackageName())));
				 } catch (android.content.ActivityNotFoundException anfe) {
				     startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName())));
				 } 
				return;
			case 5: 
				Intent intentCompartilhar = new Intent(Intent.ACTION_SEND);
				intentCompartilhar.setType("text/plain");
				// Keeps the share target from staying in this task after a task reset.
				intentCompartilhar.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				intentCompartilhar.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
				intentCompartilhar.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + this.getPackageName());
				intent = Intent.createChooser(intentCompartilhar, getString(R.string.menu_compartilhar));
				break;
			case 6:
				 Intent email = new Intent(Intent.ACTION_SEND);
			     email.setType("message/rfc822");
			     email.putExtra(Intent.EXTRA_EMAIL  , new String[]{"contact@sampledeveloper.example"});
			     try {
			          startActivity(Intent.createChooser(email, getResources().getString(R.string.enviar_email)));
			     } catch (android.content.ActivityNotFoundException ex) {
			          Toast.makeText(this, getResources().getString(R.string.cliente_email), Toast.LENGTH_SHORT).show();
			     }
				return;
			case 7:
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sampledeveloper?ref=hl"));
				break;
			case 8:
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=SampleDeveloper")));
					return;
				}catch(android.content.ActivityNotFoundException anfe){
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=SampleDeveloper&c=apps"));
				} 
				break;
			default:
				return;
			}
			startActivity(intent);
		} finally {
			// Runs on every path, including the early returns for items 4, 6, 8 and unknown
			// positions.
			drawerList.setItemChecked(itemPosition, true);
			drawerLayout.closeDrawer(drawerList);
		}
	};

	public void loadPhaseCursor(int phase) {

		phaseIndex = phase;
		// Stop managing the old cursor before closing it, so the activity never requeries a closed
		// cursor.
		if (cursor != null) {
			stopManagingCursor(cursor);
			cursor.close();
		}

		
		// There is no bounds check here: phaseIndex must already be a valid index into phases.
		cursor = matchDatabase.queryMatchesByPhase(phases[phaseIndex]);

		startManagingCursor(cursor);
		setListAdapter(new FinalsTableAdapter(this, cursor));
	}

	public void updateFromServer(final Dialog dialog) {
		if(ShieldUtils.isNetworkAvailable(this)){

			// The callback redraws whatever phaseIndex holds when the update finishes. The dialog
			// is dismissed right away, without waiting for it.
			TeamTableUpdater.getInstance().update(this, new Runnable() {
				@Override
				public void run() {
					showPhase(phaseIndex);
				}
			});

			if (dialog != null) 
				dialog.dismiss();
		} else {
			if (dialog != null) 
				dialog.dismiss();
			ShieldUtils.showMessageDialog(R.layout.dialog_sem_conexao_noticias, this);
		}
	}

	public void showPhase(int phase) {

		// An empty phases list makes this reload the group codes and reopen both databases, closing
		// the ones opened before. The requested phase is then replaced by the stored phase number.
		if (this.phases.length == 0){

			phase = MatchDatabase.getInstance(this).getPhaseNumber(); 
			this.phases = GroupRepository.getInstance(this).getGroupCodes();

			database.close();
			matchDatabase.closeDatabase();
			database = new TeamDao(this);
			database.openDatabase();

			matchDatabase = new MatchDatabase(this);
			matchDatabase.openDatabase();
		}

		// An index outside [0, phases.length) returns and leaves the current list and title as
		// they are.
		if (this.phases.length <= 0 || phase >= this.phases.length)
			return;

		phaseIndex = phase;
		Group grupo = GroupRepository.getInstance(this).getGroup(this.phases[phaseIndex]);

		// Groups flagged "T" show their match list. All other groups show the standings table.
		if (!grupo.getKnockoutFlag().equals("T")) {
			if (cursor != null) {
				stopManagingCursor(cursor);
				cursor.close();
			}

			cursor = database.getGroupStandings(this.phases[phaseIndex]);
			startManagingCursor(cursor);
			setListAdapter(new StandingsAdapter(this, cursor));
		} else
			loadPhaseCursor(phaseIndex);
		
		((TextView) findViewById(R.id.lblFases)).setText(grupo.getName());
	}

	public void showAdIfDue(){

		// An interstitial is due once the last one was shown before now minus
		// interstitialIntervalMs. With 60,000 ms, one shown 2 minutes ago makes the next due and one
		// shown 30 seconds ago does not.
		Date dueBefore = new Date(System.currentTimeMillis() - AppConstants.interstitialIntervalMs);
		if (!AppConstants.interstitialAllowed)
			return;

		if (AppConstants.lastInterstitialShown == null || AppConstants.lastInterstitialShown.before(dueBefore)) {
			if (interstitialAd == null)
				return;

			// The stamp is set before showing, so the next window starts now. interstitialAd is
			// nulled so it is used once. interstitialAllowed is still true (checked above), so the
			// new request passes its guard.
			AppConstants.lastInterstitialShown = new Date();
			interstitialAd.show(this);
			interstitialAd = null;
			requestNewInterstitial();
		}

	}

	public void loadInitialPhase(){
		int currentPhase = MatchDatabase.getInstance(this).getPhaseNumber();
		showPhase(currentPhase);
		// With no stored matches, an update runs with no dialog. The empty view from showPhase is
		// redrawn by its callback.
		if (MatchDatabase.getInstance(this).countMatches() == 0){
			updateFromServer(null);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_tabela);

		LinearLayout topAds = (LinearLayout) findViewById(R.id.bannerTop);
		LinearLayout bottomAds = (LinearLayout) findViewById(R.id.bannerBottom);

		AdBanner.loadBanner(topAds, bottomAds, R.string.id_editor_tabela);

		String favoriteTeam = ShieldUtils.getFavoriteTeam(this);
		// A saved favorite code that is missing from the team table counts as no favorite, and the
		// placeholder shield is shown.
		if (TeamDao.getInstance(this).getTeamByCode(favoriteTeam) == null)
			favoriteTeam = "";

		ImageButton shield = (ImageButton) findViewById(R.id.btnTime);
		if (!favoriteTeam.equals(""))
			ShieldUtils.loadShield(this, shield, favoriteTeam);
		else
			shield.setImageDrawable(getResources().getDrawable(ShieldUtils.getResourceIdentifier("escudo_interrogacao", this, "drawable")));
		requestNewInterstitial();

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.left_drawer);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		drawerList.setAdapter(new MenuAdapter(this));
		drawerList.setOnItemClickListener(new DrawerItemClickListener());

		// phases and both databases must be set before loadInitialPhase. When phases is non-empty,
		// showPhase does not open them itself.
		phases = GroupRepository.getInstance(this).getGroupCodes();

		database = new TeamDao(this);
		database.openDatabase();


		matchDatabase = new MatchDatabase(this);
		matchDatabase.openDatabase();

		loadInitialPhase();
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

		if(matchDatabase != null)
			matchDatabase.closeDatabase();

		System.gc();
		Runtime.getRuntime().gc();
	}

	@Override
	protected void onListItemClick(ListView l, View v, final int position, final long id) {
		super.onListItemClick(l, v, position, id);

		Intent it = new Intent(this, JogosActivity.class);
		Bundle bundle = new Bundle();
		// Example: with 18 active teams the limit is 2018. In a non-knockout group, id 2005 is a
		// team row and id 2018 is not.
		long endCodigoTimes = TeamDao.getInstance(this).countActiveTeams() + 2000;
		Group grupo = GroupRepository.getInstance(this).getGroup(phases[phaseIndex]);
		Team time = TeamDao.getInstance(this).getTeamById(id);

		// Team rows open only when both the real and active flags are "T". Otherwise the click is
		// ignored.
		if (id < endCodigoTimes && !grupo.getKnockoutFlag().equals("T")) {
			if (time.getRealFlag().equals("T") && time.getActiveFlag().equals("T"))
				bundle.putLong("ID_TIME", id);
			else
				return;
		} else {
			// ID_GRUPO is 1-based, so phaseIndex 0 is sent as 1.
			bundle.putInt("ID_GRUPO", phaseIndex + 1);
		}

		it.putExtras(bundle);
		startActivity(it);

	}

	@Override
	protected void onResume() {

		showAdIfDue();
		String favoriteTeam = ShieldUtils.getFavoriteTeam(this);

		if (!favoriteTeam.equals("")) {
			ImageButton shield = (ImageButton) findViewById(R.id.btnTime);
			ShieldUtils.loadShield(this, shield, favoriteTeam);
		}

		// The adapter can be null if showPhase returned before any setListAdapter call.
		this.phases = GroupRepository.getInstance(this).getGroupCodes();
		BaseAdapter adapter = (BaseAdapter) getListAdapter();
		if(adapter != null)
			adapter.notifyDataSetChanged();
		
		super.onResume();
	}

	public void onClickTimeCaracao(View v) {
		startActivity(new Intent(this, SeuTimeActivity.class)); 
	}

	public void onClickNoticias(View v) {
		startActivity(new Intent(this, ListRSSItemsActivity.class));
	}

	public void onClickAvancaJogos(View v) {
		// Wraps forward. With 4 phases, index 3 goes to 0.
		int nextPhaseIndex = (phaseIndex == phases.length - 1) ? 0 : (phaseIndex + 1);
		showPhase(nextPhaseIndex);
	}

	public void onClickArtilharia(View v) {
		startActivity(new Intent(this, ArtilhariaActivity.class));
	}

	public void onClickJogos(View v) {
		Intent it = new Intent(this, JogosActivity.class);
		Bundle bundle = new Bundle();
		long rodada = MatchDatabase.getInstance(this).getLastPlayedRound();
		bundle.putLong("ID_RODADA", rodada);
		it.putExtras(bundle);
		startActivity(it);
	}

	public void onClickVoltaJogos(View v) {
		// Wraps back. With 4 phases, index 0 goes to 3.
		int wrappedIndex = (phaseIndex == 0) ? phases.length : (phaseIndex);
		showPhase(wrappedIndex - 1);
	}

	public void onClickTitulo(View v) {

		TextView tvTitulo = (TextView) findViewById(R.id.lblFases);
		PopupMenu menu = new PopupMenu(this, tvTitulo);
		menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// The item id is the phase index assigned when the menu was filled.
				showPhase(item.getItemId());
				return false;
			}
		});

		// Every phase is listed, whatever the current phase index.
		for (int i = 0; i < this.phases.length; i++) {
			Group grupo = GroupRepository.getInstance(this).getGroup(phases[i]);
			menu.getMenu().add(0, i, i, grupo.getName());
		}

		menu.show();
	}

	public void onClickAtualizar(View v) {
		if(ShieldUtils.isNetworkAvailable(this)){
			// Not cancelable, so only the two buttons close it.
			final Dialog dialog = new Dialog(this, android.R.style.Theme_Panel);
			dialog.setCancelable(false);
			dialog.setContentView(R.layout.dialog_atualiza_result_jogo);

			Button btnConfirmar = (Button) dialog.findViewById(R.id.btnConfirmar);
			btnConfirmar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					updateFromServer(dialog);
				}
			});

			Button btnCancelar = (Button) dialog.findViewById(R.id.btnCancelar);
			btnCancelar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			dialog.show();
		} else {
			ShieldUtils.showMessageDialog(R.layout.dialog_sem_conexao_noticias, this);
		}
	}

	public void onClickMenu(View v){
		drawerLayout.openDrawer(GravityCompat.START);
	}

}
