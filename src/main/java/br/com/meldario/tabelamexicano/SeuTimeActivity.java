/*
 * Shows the user's favorite team, stored as a team code through ShieldUtils, and opens the
 * scorers, matches, titles or news screens for it. On first start, or when the stored code matches
 * no team, it opens the team picker instead. The picker callbacks and showSelectedTeam fill the
 * team field, which every button except Change team requires.
 */
package br.com.meldario.tabelamexicano;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import noticias.ListRSSItemsActivity;

import model.Team;

import app.dao.TeamDao;

import app.tabela.util.AdBanner;
import app.tabela.util.AppConstants;
import app.tabela.util.ShieldUtils;

public class SeuTimeActivity extends Activity {

    /**
     * This stays null until a favorite code matches a team, for example when the picker is closed
     * without a choice. The team's buttons then do nothing.
     */
    private Team team;

    /**
     * Re-reads the favorite code and looks the team up. When nothing matches, the field becomes
     * null and the shield and name keep what they showed before.
     */
    public void showSelectedTeam() {
        ImageView shieldView = (ImageView) findViewById(R.id.viewEscudoSeuTime);
        TextView nameLabel = (TextView) findViewById(R.id.lblSeuTime);

        String favoriteTeamCode = ShieldUtils.getFavoriteTeam(this);
        team = TeamDao.getInstance(this).getTeamByCode(favoriteTeamCode);

        if (team != null) {
            ShieldUtils.loadShield(this, shieldView, team.getCode());
            nameLabel.setText(team.getName());
        }
    }

    @Override
    public void finish() {
        AppConstants.interstitialAllowed = true;
        super.finish();
    }

    /**
     * Passes the team code under COD_TIME, as the titles button does; the matches button passes
     * the numeric id under ID_TIME, which JogosActivity reads to filter by team.
     */
    public void onClickArtilheiros(@SuppressWarnings("unused") View view) {
        if (team == null)
            return;
        Intent intent = new Intent(SeuTimeActivity.this, ArtilhariaActivity.class);
        Bundle params = new Bundle();
        params.putString("COD_TIME", team.getCode());
        intent.putExtras(params);
        startActivity(intent);
    }

    public void onClickJogos(@SuppressWarnings("unused") View view) {
        if (team == null)
            return;
        Intent intent = new Intent(SeuTimeActivity.this, JogosActivity.class);
        Bundle params = new Bundle();
        params.putLong("ID_TIME", team.getId());
        intent.putExtras(params);
        startActivity(intent);
    }

    /**
     * This callback refreshes unconditionally, so team is looked up again even when the picker
     * closes without a choice.
     */
    public void onClickMudarTime(@SuppressWarnings("unused") View view) {
        ShieldUtils.showTeamPicker(SeuTimeActivity.this, new Runnable() {
            @Override
            public void run() {
                showSelectedTeam();
            }
        });
    }

    /**
     * Needs both a team and a network. The extra is the fixed team key from AppConstants, not this
     * team's code.
     */
    public void onClickNoticias(@SuppressWarnings("unused") View view) {
        if (team == null)
            return;
        if (!ShieldUtils.isNetworkAvailable(SeuTimeActivity.this)) {
            Toast.makeText(SeuTimeActivity.this, R.string.lbl_semconexao, Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(getApplicationContext(), ListRSSItemsActivity.class);
            intent.putExtra(AppConstants.idKey, AppConstants.timeKey);
            startActivity(intent);
        }
    }

    public void onClickTitulos(@SuppressWarnings("unused") View view) {
        if (team == null)
            return;
        Intent intent = new Intent(SeuTimeActivity.this, TitulosActivity.class);
        Bundle params = new Bundle();
        params.putString("COD_TIME", team.getCode());
        intent.putExtras(params);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_seu_time);

        AdBanner.loadBanner((LinearLayout) findViewById(R.id.bannerTop), (LinearLayout) findViewById(R.id.bannerBottom), R.string.id_editor_seutime);

        String favoriteTeamCode = ShieldUtils.getFavoriteTeam(this);
        Team team = TeamDao.getInstance(this).getTeamByCode(favoriteTeamCode);
        // firstExecution is empty when the stored code matches no team, so an unknown code is
        // treated like a first start.
        String firstExecution = (team == null ? "" : favoriteTeamCode);

        if (!firstExecution.equals("")) {
            showSelectedTeam();
        } else {
            ShieldUtils.showTeamPicker(SeuTimeActivity.this, new Runnable() {
                @Override
                public void run() {
                    // The picker may close without a choice, so the team is shown only if a
                    // favorite code is now stored.
                    if (!ShieldUtils.getFavoriteTeam(SeuTimeActivity.this).equals("")) {
                        showSelectedTeam();
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
        Runtime.getRuntime().gc();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
