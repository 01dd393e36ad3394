/*
 * Shows a list of home and away statistics read through TeamDao, with ad banners at the top and
 * bottom. onCreate opens the database and then calls reloadCursor, which binds a fresh cursor to a
 * new HomeStatsAdapter. onDestroy closes the cursor and the database. Finishing sets the shared
 * static flag AppConstants.interstitialAllowed.
 */
package br.com.meldario.tabelamexicano;

import app.adapters.HomeStatsAdapter;

import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import app.dao.TeamDao;

import app.tabela.util.AppConstants;
import app.tabela.util.AdBanner;

public class AproveitamentoActivity extends ListActivity {

	private TeamDao database;
	private Cursor cursor = null;
	
	/**
	 * Needs database to be open already, so onCreate calls it only after openDatabase. Any
	 * previous cursor is released before the new one is bound.
	 */
	public void reloadCursor(){
		// Encerra cursor 
		if(cursor != null){
			// Stops the activity from managing the cursor before it is closed, so the activity
			// will not try to requery a closed cursor later.
			stopManagingCursor(cursor);
			cursor.close();
		}
		
		cursor = database.getHomeAwayStats();
		startManagingCursor(cursor);
		setListAdapter(new HomeStatsAdapter(this, cursor));
	}
	
	@Override
	public void finish() {
		// Sets a static flag shared with other code before the activity ends.
		AppConstants.interstitialAllowed = true;
		super.finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aproveitamento);
		
		LinearLayout bannerLayout = (LinearLayout)findViewById(R.id.bannerTop);
		LinearLayout bannerBottom = (LinearLayout)findViewById(R.id.bannerBottom);
		
		// Carrega os banners
		AdBanner.loadBanner(bannerLayout, bannerBottom, R.string.id_editor_aproveitamento);
		
		database = new TeamDao(this);
		database.openDatabase();
		reloadCursor();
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
	
	/**
	 * Depends on the BaseAdapter that reloadCursor set during onCreate.
	 */
	@Override
	protected void onResume() {
		((BaseAdapter)getListAdapter()).notifyDataSetChanged();
		super.onResume();
	}
}
