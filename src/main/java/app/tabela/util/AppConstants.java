package app.tabela.util;

import br.com.meldario.tabelamexicano.R;

import java.util.Date;

public class AppConstants {

    public static Date lastInterstitialShown;

    public static Boolean interstitialAllowed = false;

    public static long interstitialIntervalMs = 60000; // 1 minuto
    /**
     * 0 means no refresh yet. Otherwise it holds SystemClock.elapsedRealtime at the last refresh
     * start, which TeamTableUpdater compares against 120000 ms.
     */
    public static long lastRefreshMs = 0;

    public static String idKey = "id";
    public static String timeKey = "time";
    public static String campeonatoKey = "campeonato";

    /**
     * Index-aligned with menuTitles: entry i of both arrays is the same menu item, so both must
     * keep the same order and length.
     */
    public static final int[] menuIcons = {
            R.drawable.ic_time_coracao,   // meu time coração
            R.drawable.ic_aproveitamento,   // aproveitamento
            R.drawable.ic_torcidometro,      // torcidometro
            R.drawable.ic_trofeus,   // meus trofeus
            R.drawable.ic_avaliar,           // avaliar app
            R.drawable.ic_compartilhar,         // compartilhar app
            R.drawable.ic_nosso_contato,     // nosso contato
            R.drawable.ic_nossa_pagina,      // nossa página
            R.drawable.ic_outros_apps,       // outros apps
    };

    public static final int[] menuTitles = {
            R.string.menu_time_coracao,   // meu time coração
            R.string.menu_aproveitamento,   // aproveitamento
            R.string.menu_torcidometro,      // torcidometro
            R.string.menu_trofeus,   // meus trofeus
            R.string.menu_avaliar_app,           // avaliar app
            R.string.menu_compartilhar,         // compartilhar app
            R.string.menu_nosso_contato,     // nosso contato
            R.string.menu_nossa_pagina,      // nossa página
            R.string.menu_outros_apps,       // outros apps
    };

}
