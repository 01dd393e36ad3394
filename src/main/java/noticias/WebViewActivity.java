/*
 * Opens the page_url extra in a WebView with JavaScript enabled.
 */
package noticias;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import br.com.meldario.tabelamexicano.R;

public class WebViewActivity extends Activity {
	WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);

		Intent myIntent = getIntent();
		String page_url = myIntent.getStringExtra("page_url");

		webView = (WebView) findViewById(R.id.webpage);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(page_url);
		webView.setWebViewClient(new InternalWebViewClient());
	}

	/**
	 * Loading each followed link in this same view and returning true keeps navigation inside this
	 * activity rather than passing the URL to another app.
	 */
	private class InternalWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
}
