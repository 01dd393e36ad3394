/*
 * Downloads one team's shield image on a background thread, saves it as a file, then runs a
 * callback on the UI thread. update stores the context, team code and callback in fields and
 * starts a ShieldTask on the thread pool executor. The context must be an Activity, because the
 * task casts it to one. Whether shields exist is asked only once per process, through two static
 * flags.
 */
package app.tabela.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import sync.FavoriteSyncManager;

public class ShieldUpdater {

    private Context context;
    private Runnable callback;
    private String teamCode;


    /**
     * Both flags are shared by every instance: once shieldsChecked is set, later tasks skip the
     * hasShields call and reuse shieldsLoaded.
     */
    public static boolean shieldsChecked;
    public static boolean shieldsLoaded;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void executeTask(ShieldTask task) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void update(Context context, String teamCode, Runnable callback) {
        this.callback = callback;
        this.context = context;
        this.teamCode = teamCode;

        // Executando
        executeTask(new ShieldTask());
    }

    class ShieldTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {

            try {
                if (!shieldsChecked) {
                    shieldsLoaded = FavoriteSyncManager.getInstance(context).hasShields();
                    shieldsChecked = true;
                }

                if (isCancelled()) {
                    return null;
                }

                if (shieldsLoaded) {
                    byte[] bytes = FavoriteSyncManager.getInstance(context).downloadShield(teamCode);
                    if(isCancelled()) {
                        return null;
                    }

                    if(bytes != null) {
                        // The file name uses the lowercased code, so team code "ABC" gives
                        // "escudo_abc". Null bytes save nothing.
                        ShieldUtils.saveByteFile(context, "escudo_" + teamCode.toLowerCase(), bytes);
                    }
                }
            } catch (Exception e) {
                // Errors are only logged, so the callback below still runs unless the task was
                // cancelled.
                Log.e("ERRO_ATUALIZACAO_ESCUDO", "Erro durante a atualização dos escudos. " + e.getMessage());
            }

            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isCancelled()) {
                        return;
                    }

                    callback.run();
                }
            });

            return null;
        }
    }
}
