/*
 * Ranks active real teams by their stored supporter count and can refresh those counts from a
 * server. onCreate opens a TeamDao and, when countActiveTeams equals countTeamsWithoutSupporters,
 * starts UpdateFansTask instead of listing; otherwise loadFans binds the ranking at once. The task
 * fetches a JSON array of team codes and totals off the UI thread, writes each known team's total,
 * then reloads the list on the UI thread. Finishing the screen sets the shared interstitial flag
 * again.
 */
package br.com.meldario.tabelamexicano;

import app.adapters.FanMeterAdapter;

import android.app.Dialog;
import android.app.ListActivity;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;

import app.dao.TeamDao;

import sync.FavoriteSyncManager;

import app.tabela.util.AdBanner;
import app.tabela.util.AppConstants;
import app.tabela.util.ShieldUtils;

public class TorcidometroActivity extends ListActivity {

	private Cursor cursor = null;
	private TeamDao database;

	@SuppressWarnings("deprecation")
	public void startFanUpdate(final Dialog dialog) {
		if(ShieldUtils.isNetworkAvailable(this)){
		    new UpdateFansTask().execute();
		    if (dialog != null) 
				dialog.dismiss();
		} else {
			if (dialog != null) 
				dialog.dismiss();
			ShieldUtils.showMessageDialog(R.layout.dialog_sem_conexao_noticias, this);
		}
	} 

	public void loadFans() {
		if (cursor != null) {
			stopManagingCursor(cursor);
			cursor.close();
		}

		// Only rows where real and ativo are both 'T' are listed, highest torcedores first. The
		// values are bound through selectionArgs rather than written into the SQL.
		String selection = "real = ? AND ativo = ? ";
		String ordenacao = "torcedores DESC";
		String[] selectionArgs = { "T", "T" };

		cursor  = database.queryTeams(selection, selectionArgs, ordenacao);

		startManagingCursor(cursor);
		setListAdapter(new FanMeterAdapter(this, cursor));
	}

	@Override
	public void finish() {
		AppConstants.interstitialAllowed = true;
		super.finish();
	}

	@SuppressWarnings("deprecation")
	public void onClickAtualizar(View v) {
		if(ShieldUtils.isNetworkAvailable(this)){
			final Dialog dialog = new Dialog(this, android.R.style.Theme_Panel);
			dialog.setCancelable(false);
			dialog.setContentView(R.layout.dialog_atualiza_result_jogo);

			TextView lblTextoAtualizacao = (TextView) dialog.findViewById(R.id.lblTextoAtualizacao);
			lblTextoAtualizacao.setText(getString(R.string.dlg_atualizacao_torcidometro));

			Button btnConfirmar = (Button) dialog.findViewById(R.id.btnConfirmar);
			btnConfirmar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startFanUpdate(dialog);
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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_torcidometro);

		LinearLayout topAds = (LinearLayout) findViewById(R.id.bannerTop);
		LinearLayout bottomAds = (LinearLayout) findViewById(R.id.bannerBottom);
		AdBanner.loadBanner(topAds, bottomAds, R.string.id_editor_torcidometro);

		database = new TeamDao(this);
		database.openDatabase();
		
		int activeTeams = TeamDao.getInstance(this).countActiveTeams();
		long teamsWithoutFans = TeamDao.getInstance(this).countTeamsWithoutSupporters();
		
		// On this path no adapter is set until the task calls loadFans, and without a network none
		// is set at all, so onResume has to allow a null adapter.
		if(activeTeams == teamsWithoutFans){
			startFanUpdate(null);
		} else {
			loadFans();
		}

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
	protected void onResume() {
		BaseAdapter adapter = (BaseAdapter) getListAdapter();
		if (adapter != null)
			adapter.notifyDataSetChanged();
		super.onResume();
	}

	class UpdateFansTask extends AsyncTask<String, String, String> {
		final Dialog dialog = new Dialog(TorcidometroActivity.this, android.R.style.Theme_Panel);
		
		@Override
		protected String doInBackground(String... args) {

			// A one-element array lets the Runnable below read the error flag, because an
			// anonymous class can capture only effectively final locals.
			final boolean[] erro = { false };
			try {
				JSONArray result = FavoriteSyncManager.getInstance(TorcidometroActivity.this).fetchSupporterTotals();
				// Cancellation is checked before and inside the loop, so a cancelled run stops
				// writing, but rows already updated stay changed.
				if (isCancelled())
					return null;

				for (int i = 0; i < result.length(); i++) {
					if (isCancelled())
						return null;

					String codTime = result.getJSONObject(i).getString("cod_time");
					// Codes with no local team are skipped, not inserted.
					if (TeamDao.getInstance(TorcidometroActivity.this).getTeamByCode(codTime) != null) {
						
						int total = result.getJSONObject(i).getInt("total");
						// Single quotes in the code are doubled so the literal stays closed; a
						// code O'X is written as 'O''X'.
						TeamDao.getInstance(TorcidometroActivity.this).execute("UPDATE time SET torcedores = " + total + " WHERE codigo = '" + codTime.replace("'", "''") + "'");
						
					}
				}
			} catch (Exception e) {
				// Any failure, such as a missing key or malformed JSON, stops the loop and marks
				// the run as an error, while earlier writes remain.
				erro[0] = true;
			}

			// loadFans replaces the cursor and adapter, so it runs on the UI thread. The Runnable
			// checks cancellation again because it may run after cancel.
			runOnUiThread(new Runnable() {
				public void run() {
					if (isCancelled())
						return;

					if (!erro[0]){
						loadFans();
						Toast.makeText(TorcidometroActivity.this, R.string.result_atualizado, Toast.LENGTH_LONG).show();
					} else
						Toast.makeText(TorcidometroActivity.this, R.string.problema_arquivo, Toast.LENGTH_LONG).show();
				}
			});

			return null;
		}

		//para de mostrar o progresso aqui depois que termina de fazer o Parse
		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();
		}

		@Override
		protected void onCancelled() {
			Toast.makeText(TorcidometroActivity.this, R.string.result_cancelado, Toast.LENGTH_LONG).show();
		}

		//Antes de começar a baixar
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setCancelable(false);
			dialog.setContentView(R.layout.dialog_carregando);

			Button btnCancelar = (Button) dialog.findViewById(R.id.btnCancelar);
			btnCancelar.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					// After cancel, onPostExecute is not called, so this button dismisses the
					// dialog itself.
					cancel(true);
					dialog.dismiss();
				}
			});

			dialog.show();
		}
	}


}
