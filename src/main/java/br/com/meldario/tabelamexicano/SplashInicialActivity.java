package br.com.meldario.tabelamexicano;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;

import java.util.Timer;
import java.util.TimerTask;

import app.tabela.util.AppConstants;

public class SplashInicialActivity extends Activity {

    /** Started in onCreate, cancelled in onDestroy. */
    private Timer timer;

    /**
     * Runs on the UI thread, after the splash's start has been handled. The table opens only if
     * the splash layout is on screen then.
     */
    public void openTabelaWhenVisible() {
        LinearLayout linear = (LinearLayout) findViewById(R.id.linear_splash);
        if (linear.isShown()) {
            Intent intent = new Intent(SplashInicialActivity.this, TabelaActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_inicial);

        // Clears the last interstitial's time, so the table may show one as soon as it has loaded.
        AppConstants.lastInterstitialShown = null;

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        int vezes = preferences.getInt("VEZES_ABRIU_APP", 0);

        if (vezes >= 0) {
            AppConstants.interstitialAllowed = true;
        } else {
            // atualiza o contador
            AppConstants.interstitialAllowed = false;
            // The prefix ++ stores the incremented count.
            preferences.edit().putInt("VEZES_ABRIU_APP", ++vezes).commit();
        }

        TimerTask abrirTabelaTask = new TimerTask() {
            @Override
            public void run() {
                cancel();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        openTabelaWhenVisible();
                    }
                });
            }
        };

        timer = new Timer();
        // Fires once, 500 ms after creation, on the Timer's thread, which hands over to the UI
        // thread.
        timer.schedule(abrirTabelaTask, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }
}
