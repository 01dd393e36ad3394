package sync;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import br.com.meldario.tabelamexicano.R;

/**
 * The app's client of the league server, whose base URL is the string resource url_servidor. A
 * failed call throws, so each caller's error path runs.
 */
public class FavoriteSyncManager {

	private static FavoriteSyncManager instance;

	private final String baseUrl;

	private FavoriteSyncManager(Context context) {
		this.baseUrl = context.getString(R.string.url_servidor);
	}

	public static synchronized FavoriteSyncManager getInstance(Context context) {
		if (instance == null)
			instance = new FavoriteSyncManager(context);
		return instance;
	}

	/**
	 * The whole league: the arrays jogos, grupos, times and cortabela.
	 */
	public JSONObject fetchData() throws IOException, JSONException {
		return new JSONObject(text("GET", "dados"));
	}

	/**
	 * One object per scorer: gols, nome and cod_time.
	 */
	public JSONArray fetchScorers() throws IOException, JSONException {
		return new JSONArray(text("GET", "artilheiros"));
	}

	/**
	 * One object per team: cod_time and total.
	 */
	public JSONArray fetchSupporterTotals() throws IOException, JSONException {
		return new JSONArray(text("GET", "torcedores"));
	}

	public boolean hasShields() throws IOException, JSONException {
		return new JSONObject(text("GET", "escudos")).getBoolean("escudos");
	}

	/**
	 * The shield's PNG bytes, or null when the server has none for the code.
	 */
	public byte[] downloadShield(String code) throws IOException {
		HttpURLConnection connection = open("GET", "escudo?time=" + encode(code));
		try {
			if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND)
				return null;
			return body(connection);
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Moves one supporter from the old favourite (which may be "") to the new one.
	 */
	public void changeFavoriteTeam(String newCode, String oldCode) {
		try {
			text("POST", "torcedor?novo=" + encode(newCode) + "&antigo=" + encode(oldCode));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private String text(String method, String path) throws IOException {
		HttpURLConnection connection = open(method, path);
		try {
			return new String(body(connection), StandardCharsets.UTF_8);
		} finally {
			connection.disconnect();
		}
	}

	private HttpURLConnection open(String method, String path) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
		connection.setRequestMethod(method);
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(30000);
		return connection;
	}

	private static byte[] body(HttpURLConnection connection) throws IOException {
		int code = connection.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK)
			throw new IOException("HTTP " + code + " from " + connection.getURL());
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;)
				out.write(buffer, 0, n);
			return out.toByteArray();
		}
	}

	private static String encode(String value) throws IOException {
		return URLEncoder.encode(value, "UTF-8");
	}
}
