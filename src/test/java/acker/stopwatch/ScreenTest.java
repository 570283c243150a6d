/*
 * Gives subclasses one shared controller and activity, plus helpers that act on them. start builds
 * a fresh mainstopwatch through setup, and recreate replaces it as a configuration change would.
 * The other helpers click views, read text, list visible buttons and lap rows, and pick menu
 * items. Time advances only through idle, which moves the main looper's clock, so every elapsed
 * interval in a test is exact. start must run before any helper that reads activity.
 */
package acker.stopwatch;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Drives mainstopwatch as a user does: its buttons, its options menu and the main looper's clock. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    /**
     * These are all the buttons the screen can show, in the order shownButtons reports them.
     */
    static final List<Integer> BUTTONS = Arrays.asList(R.id.startB, R.id.startButton, R.id.resetButton,
            R.id.lapButton, R.id.stopButton, R.id.resetButton2);

    /**
     * recreate reuses this controller, so it must first come from start or from a test's own
     * buildActivity.
     */
    ActivityController<mainstopwatch> controller;
    mainstopwatch activity;

    /** Frames take no time here, so the clock moves only as a test idles the main looper. */
    @Before
    public void framesTakeNoTime() {
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
    }

    void start() {
        controller = Robolectric.buildActivity(mainstopwatch.class).setup();
        activity = controller.get();
    }

    void recreate() {
        // After recreation the controller returns a new activity instance, so the field is
        // reloaded. Views found before still belong to the old instance.
        controller.recreate();
        activity = controller.get();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    String chron() {
        return text(R.id.mChron);
    }

    List<Integer> shownButtons() {
        // Buttons are checked in BUTTONS order, not screen order, so expected lists must follow
        // that order.
        List<Integer> shown = new ArrayList<>();
        for (int id : BUTTONS)
            if (activity.findViewById(id).getVisibility() == View.VISIBLE)
                shown.add(id);
        return shown;
    }

    /** The lap table's rows from the top, each as its cells joined by '|'. */
    List<String> rows() {
        TableLayout table = activity.findViewById(R.id.layout);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            // Only TableRow children count as rows, and every child of a row must be a TextView or
            // the cast fails.
            if (!(table.getChildAt(i) instanceof TableRow))
                continue;
            TableRow row = (TableRow) table.getChildAt(i);
            List<String> cells = new ArrayList<>();
            for (int j = 0; j < row.getChildCount(); j++)
                cells.add(((TextView) row.getChildAt(j)).getText().toString());
            rows.add(String.join("|", cells));
        }
        return rows;
    }

    Menu openMenu() {
        activity.openOptionsMenu();
        return shadowOf(activity).getOptionsMenu();
    }

    List<String> menuTitles() {
        Menu menu = openMenu();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++)
            titles.add(menu.getItem(i).getTitle().toString());
        return titles;
    }

    /** Opens the options menu and picks the item with this title, looking into its submenus too. */
    void select(String title) {
        Menu menu = openMenu();
        MenuItem item = find(menu, title);
        assertTrue("no menu item " + title, item != null);
        menu.performIdentifierAction(item.getItemId(), 0);
        // idle(0) runs work the menu action posted to the main looper without moving the clock.
        idle(0);
    }

    private static MenuItem find(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // The search is depth-first: an item's own title is tried before its submenu, and the
            // first match wins, so a duplicate title resolves to the earliest item.
            if (title.equals(item.getTitle().toString()))
                return item;
            MenuItem inner = item.hasSubMenu() ? find(item.getSubMenu(), title) : null;
            if (inner != null)
                return inner;
        }
        return null;
    }

    String file(String name) throws Exception {
        File f = new File(activity.getFilesDir(), name);
        // Returns null when the file does not exist, so tests can assert that nothing was written;
        // the contents are read as UTF-8.
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : null;
    }
}
