package br.com.meldario.tabelamexicano;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.lang.reflect.Field;
import java.net.BindException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.dao.ColorRepository;
import app.dao.GroupRepository;
import app.dao.JogadoresDatabase;
import app.dao.MatchDatabase;
import app.dao.TeamDao;
import app.tabela.util.AppConstants;
import app.tabela.util.ShieldUpdater;
import stubserver.LeagueStubServer;

/**
 * Each Robolectric test is a new process to the app: its singletons and shared flags start empty.
 * The league stub server runs once for all tests, on the app's port and on port 80 for the news.
 */
public final class TestSupport {

    private static LeagueStubServer stub;

    public static void newProcess() throws Exception {
        for (Class<?> type : new Class<?>[] {TeamDao.class, MatchDatabase.class, GroupRepository.class,
                ColorRepository.class, JogadoresDatabase.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        AppConstants.lastInterstitialShown = null;
        AppConstants.lastRefreshMs = 0;
        AppConstants.interstitialAllowed = false;
        ShieldUpdater.shieldsChecked = false;
        ShieldUpdater.shieldsLoaded = false;
    }

    public static synchronized void startStub() throws Exception {
        if (stub == null) {
            try {
                stub = LeagueStubServer.start(Paths.get("stubs/liga.txt"), 8085, 80);
            } catch (BindException alreadyRunning) {
                // another sandbox of this run holds the ports
            }
        }
    }

    /**
     * Shows a plain activity once. The host's first window takes longer than the splash screen's
     * 500 ms, and the splash opens the table only if it is on screen by then, as on a device.
     */
    public static void warmUpHost() {
        Robolectric.buildActivity(Activity.class).setup().destroy();
    }

    /** A new process of the app, with the stub server up and the table opened once. */
    public static TabelaActivity newProcessWithTable() throws Exception {
        newProcess();
        startStub();
        return openTable();
    }

    /** Stops the stub server; startStub starts it again. */
    public static synchronized void stopStub() {
        stub.stop();
        stub = null;
    }

    /** Restarts the stub server on the same ports with another data file. */
    public static synchronized void restartStub(String data) throws Exception {
        stub.stop();
        stub = LeagueStubServer.start(Paths.get(data), 8085, 80);
    }

    /**
     * Opens the table screen, which fetches the league on its first open. It resumes once the fetch
     * is done, as on a device, where the fetch outlasts the start of the screen.
     */
    public static TabelaActivity openTable() throws Exception {
        ActivityController<TabelaActivity> controller = Robolectric.buildActivity(TabelaActivity.class).create();
        TabelaActivity table = controller.get();
        waitUntil(() -> MatchDatabase.getInstance(table).countMatches() == 16
                && table.getListAdapter() != null && table.getListAdapter().getCount() > 0);
        return controller.start().postCreate(null).resume().visible().get();
    }

    /** Runs the main looper until the condition holds; fails after 15 s. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }
}
