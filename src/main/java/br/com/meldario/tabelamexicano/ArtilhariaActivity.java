/*
 * Lists top scorers from JogadoresDatabase ordered by goals descending, optionally filtered by a
 * team code passed in the COD_TIME extra. The refresh button opens a confirmation dialog, and
 * startUpdate then runs UpdateScorersTask, which fetches a JSON array through FavoriteSyncManager
 * in the background. The task replaces the jogadores table only when the new list is at least as
 * long as the stored one, then reloads the list on the UI thread. On first opening with an empty
 * table the update starts without asking. onDestroy closes the cursor and the database.
 */
package br.com.meldario.tabelamexicano;

import app.adapters.TopScorerAdapter;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;

import sync.FavoriteSyncManager;

import app.dao.JogadoresDatabase;

import app.tabela.util.AdBanner;
import app.tabela.util.AppConstants;
import app.tabela.util.ShieldUtils;

public class ArtilhariaActivity extends ListActivity {

	private JogadoresDatabase database;
	private Cursor cursor = null;
	
	/** Codigo do time filtrado **/
	private String cod_time = "";

	/**
	 * dialogConfirm is null on the automatic first-load path, so both branches check it before
	 * dismissing. Network is checked again here because the connection can drop between showing
	 * the dialog and confirming.
	 */
	public void startUpdate(final Dialog dialogConfirm){
		if(ShieldUtils.isNetworkAvailable(this)){
			new UpdateScorersTask().execute();
			
			if(dialogConfirm != null){
				dialogConfirm.dismiss();
			}
		}
		else{
			if(dialogConfirm != null){
				dialogConfirm.dismiss();
			}
			ShieldUtils.showMessageDialog(R.layout.dialog_sem_conexao_noticias, this);
		}
	}

	/**
	 * Carrega jogadores de uma equipe
	 * @param time
	 */
	public void loadScorers(String time){
		// Encerra cursor 
		if(cursor != null){
			stopManagingCursor(cursor);
			cursor.close();
		}
		
		// An empty code means no filter: empty selection and no arguments. Any other code goes in
		// as a bound "time = ?" argument. time must not be null.
		if(time.equals("")) {
			cursor = database.queryScorers(
					"",
					new String[] {},
					"gols DESC");
		} else {
			cursor = database.queryScorers(
					"time = ?",
					new String[] {time},
					"gols DESC");
		}

		startManagingCursor(cursor);
		setListAdapter(new TopScorerAdapter(this, cursor));
	}
	
	@Override
	public void finish() {
		AppConstants.interstitialAllowed = true;
		super.finish();
	}
	
	/**
	 * Network is checked before the dialog is built. The dialog cannot be cancelled by the back
	 * key, so only its Confirm or Cancel button closes it.
	 */
	public void onClickAtualizar(View v){
		if(ShieldUtils.isNetworkAvailable(this)){
			final Dialog dialogConfirm = new Dialog(this, android.R.style.Theme_Panel);
			dialogConfirm.setCancelable(false);
			dialogConfirm.setContentView(R.layout.dialog_atualiza_result_jogo);
			
			TextView label = (TextView)dialogConfirm.findViewById(R.id.lblTextoAtualizacao);
			label.setText(getString(R.string.dlg_atualizacao_artilharia));
			
			Button btConfirm = (Button)dialogConfirm.findViewById(R.id.btnConfirmar);
			btConfirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startUpdate(dialogConfirm);
				}
			});
			
			Button btCancel = (Button)dialogConfirm.findViewById(R.id.btnCancelar);
			btCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogConfirm.dismiss();
				}
			});
			dialogConfirm.show();
		}
		else{
			ShieldUtils.showMessageDialog(R.layout.dialog_sem_conexao_noticias, this);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_artilharia);
		
		LinearLayout bannerLayout = (LinearLayout)findViewById(R.id.bannerTop);
		LinearLayout bannerBottom = (LinearLayout)findViewById(R.id.bannerBottom);
		
		// Carrega os banners
		AdBanner.loadBanner(bannerLayout, bannerBottom, R.string.id_editor_artilharia);
		
		database = new JogadoresDatabase(this);
		database.open();
		
		// Recupera extras
		Intent i = getIntent();
    	Bundle bundle = i.getExtras();
    	if(bundle != null){
    		// Without extras cod_time stays "", which lists scorers from every team.
    		cod_time = bundle.getString("COD_TIME");
    	}
    	
    	// Carrega Gols
		loadScorers(cod_time);
		
		// Se for a primeira vez, atualiza se tiver conectado to net
		long size = JogadoresDatabase.getInstance(this).getScorerCount();
		if(size == 0){
			startUpdate(null);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(cursor != null){
			stopManagingCursor(cursor);
			cursor.close();
		}
		if(database != null){
			database.close();
		}
		System.gc();
		Runtime.getRuntime().gc();
	}
	
	@Override
	protected void onResume() {
		((BaseAdapter)getListAdapter()).notifyDataSetChanged();
		super.onResume();
	}
	
	/**
	 * Runs the fetch and table replacement off the UI thread while a non-cancelable loading dialog
	 * is shown.
	 */
	class UpdateScorersTask extends AsyncTask<String, String, String>{
		
		/**
		 * Built when the task is constructed, which happens in startUpdate on the UI thread.
		 */
		final Dialog dialogLoad = new Dialog(ArtilhariaActivity.this, android.R.style.Theme_Panel);

		@Override
		protected String doInBackground(String... params) {
			int index=0;
			// Starts as true so that an exception thrown anywhere in the try block is reported as
			// a failure.
			boolean achouErro = true;
			
			try{
				// Recupera artilheiros
				JSONArray scorers = FavoriteSyncManager.getInstance(ArtilhariaActivity.this).fetchScorers();
				// Cancellation is checked after the fetch and before each row, so the task stops
				// early. In that case AsyncTask calls onCancelled instead of onPostExecute.
				if(isCancelled()){
					return null;
				}
				
				// Monta matriz de artilheiros
				String[][] artilheiros = new String[scorers.length()][4];
				
				for(int i=0; i<scorers.length(); i++) {
					if(isCancelled()){
						return null;
					}
					String gols = scorers.getJSONObject(i).getString("gols");
					String nome = scorers.getJSONObject(i).getString("nome");
					String codigoTime = scorers.getJSONObject(i).getString("cod_time");

					// index is the 1-based rank. For example, the third JSON element becomes the
					// row {"3", gols, nome, cod_time}.
					index++;
					artilheiros[index-1][0] = String.valueOf(index);
					artilheiros[index-1][1] = gols;
					artilheiros[index-1][2] = nome;
					artilheiros[index-1][3] = codigoTime;
				}

				// Efetua atualizacao
				if(index >= JogadoresDatabase.getInstance(ArtilhariaActivity.this).getScorerCount()) {
					// Atualiza bd
					JogadoresDatabase.getInstance(ArtilhariaActivity.this).executeSql("DELETE FROM jogadores;");
					// Runs right after every row was deleted. This branch is reached only when the
					// fetched count is at least the stored count. For example, 20 fetched against
					// 25 stored leaves the table untouched and reports a failure.
					JogadoresDatabase.getInstance(ArtilhariaActivity.this).insertScorers(artilheiros);
					achouErro = false;
				}
				else{
					achouErro = true;
				}				

			}
			catch(Exception err){
				Log.e("ERRO_ATULIZACAO_ARTILHARIA", "Erro durante a atualização artilharia", err);
			}

			// Copied into a final local so the anonymous Runnable can read it.
			final boolean hadFailure = achouErro;

			// Atualiza a tela com o resultado da busca
			ArtilhariaActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Checked again on the UI thread, since the user may cancel after the
					// background work has finished.
					if(isCancelled()){
						return;
					}

					// On success the list is reloaded with the same team filter.
					if(!hadFailure) {
						loadScorers(cod_time);
						Toast.makeText(ArtilhariaActivity.this, R.string.result_atualizado, Toast.LENGTH_LONG).show();
					}
					else{
						Toast.makeText(ArtilhariaActivity.this, R.string.problema_arquivo, Toast.LENGTH_LONG).show();
					}
				}
			});
			// The result is not used. onPostExecute only dismisses the dialog.
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Not called after a cancel. In that case the Cancel button has already dismissed the
			// dialog.
			dialogLoad.dismiss();
		}
		
		@Override
		protected void onCancelled() {
			Toast.makeText(ArtilhariaActivity.this, R.string.result_cancelado, Toast.LENGTH_LONG).show();
		} 
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Because the dialog cannot be cancelled, the Cancel button is the only way out. It
			// calls cancel(true), which also interrupts the background thread.
			dialogLoad.setCancelable(false);
			dialogLoad.setContentView(R.layout.dialog_carregando);
			
			Button btCancel = (Button)dialogLoad.findViewById(R.id.btnCancelar);
			btCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UpdateScorersTask.this.cancel(true);
					dialogLoad.dismiss();
				}
			});
			dialogLoad.show();
		}
	}
}
