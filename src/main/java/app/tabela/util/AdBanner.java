/*
 * Places one banner ad in one of two layouts, chosen by month: even months show topAd and hide
 * bottomAd, and odd months do the reverse. A new AdView is added to the shown layout and given the
 * banner size, the ad unit from the banner string resource and a dark background, then it is
 * loaded.
 */
package app.tabela.util;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import br.com.meldario.tabelamexicano.R;

import java.util.Date;

public class AdBanner {

    public static void loadBanner(LinearLayout topAd, LinearLayout bottomAd, int banner) {

        AdRequest adRequest = new AdRequest.Builder().build();

        // getMonth is zero-based, so April gives 3 + 1 = 4, which is even, so topAd is shown.
        int mes = new Date().getMonth() + 1; // Começa em 0

        LinearLayout ad = (mes % 2 == 0) ? topAd : bottomAd;
        LinearLayout ad2 = (mes % 2 == 0) ? bottomAd : topAd;

        ad2.setVisibility(View.GONE);
        ad.setVisibility(View.VISIBLE);

        // Adicionando Ad
        AdView admobView = new AdView(ad.getContext());
        ad.addView(admobView);

        ad.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        admobView.setAdSize(AdSize.BANNER);
        admobView.setAdUnitId(ad.getResources().getString(banner));
        admobView.setBackground(ad.getResources().getDrawable(R.color.preto_padrao));

        admobView.loadAd(adRequest);
    }
}
