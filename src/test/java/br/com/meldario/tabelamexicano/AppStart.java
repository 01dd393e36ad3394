/*
 * Follows the real launch path. The launcher activity is resolved from the package manager, and
 * the test waits for it to start the next screen. The table screen is built from that very intent,
 * and the test waits for its list to fill. It then prints the phase label and one line per row,
 * gathering each row's text by a depth-first walk over its visible views.
 */
package br.com.meldario.tabelamexicano;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start on its host, Robolectric: launches the manifest's launcher activity, lets it open
 * the table, which fetches the league from the stub server (started beforehand, see README), and
 * prints what the table screen shows. Run it with {@code mvn -B test -Dtest=AppStart}.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        TestSupport.warmUpHost();
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent is looked up instead of naming a class, so the test follows whatever
        // the manifest declares as launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // The splash starts the next screen after a delay, so the test polls until the start is
        // recorded.
        TestSupport.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);

        // getNextStartedActivity consumes the intent the splash recorded, so the table is built
        // with the extras the splash gave it.
        TabelaActivity table = Robolectric.buildActivity(TabelaActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        ListView list = table.getListView();
        // The league arrives from the server asynchronously, so the test waits for an adapter with
        // at least one row.
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);

        System.out.println(((TextView) table.findViewById(R.id.lblFases)).getText());
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            StringBuilder line = new StringBuilder();
            // Passing null as convertView inflates a fresh row view for each index.
            texts(rows.getView(i, null, list), line);
            System.out.println(line.toString().trim());
        }
    }

    /**
     * Skips any view that is not VISIBLE, together with its whole subtree. Appends each TextView's
     * text, buttons and edit fields included, after a space, then descends into children in order.
     * The caller trims the leading space.
     */
    private static void texts(View view, StringBuilder line) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView)
            line.append(' ').append(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), line);
    }
}
