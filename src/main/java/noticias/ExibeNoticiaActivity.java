/*
 * Shows one news item from intent extras. The date, description, title and channel fill four
 * labels, and the visit button opens the item's page in WebViewActivity. Banners are loaded into
 * the top and bottom containers first.
 */
package noticias;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.meldario.tabelamexicano.R;

import app.tabela.util.AdBanner;

public class ExibeNoticiaActivity extends Activity {

	/**
	 * Empty until onCreate copies the page_url extra into it; onClickVisitarSite passes it on
	 * unchanged.
	 */
	String pageUrl = "";

	public void onClickVisitarSite(View v) {
		Intent myIntent = new Intent(getApplicationContext(), WebViewActivity.class);
		myIntent.putExtra("page_url", pageUrl);
		startActivity(myIntent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exibe_noticia);
		// Banner
		AdBanner.loadBanner((LinearLayout) findViewById(R.id.bannerTop),
				(LinearLayout) findViewById(R.id.bannerBottom),
				R.string.id_editor_noticias);
		// Obtém o objeto da intent
		Intent intent = getIntent();
		// Obtém parâmetros
		pageUrl = intent.getStringExtra("page_url");
		// A missing extra comes back as null, which setText shows as empty text.
		String canal = intent.getStringExtra("canal");
		String data = intent.getStringExtra("data");
		String titulo = intent.getStringExtra("titulo");
		String descricao = intent.getStringExtra("descricao");
		// Preenche resultados
		((TextView) findViewById(R.id.lblData)).setText(data);
		((TextView) findViewById(R.id.lblDescricao)).setText(descricao);
		((TextView) findViewById(R.id.lblTitulo)).setText(titulo);
		((TextView) findViewById(R.id.lblTituloExibeNoticia)).setText(canal);
	}

}
