/*
 * Checks the options menu of mainstopwatch. Switching language relabels the buttons, the lap
 * header and the menu, and is kept in settings.dat. Saving and loading round-trips time and laps
 * through data.dat, and loading with no file leaves a clean stopwatch. About follows the chosen
 * language, and Exit finishes the activity. Each test calls start() from ScreenTest first, then
 * drives the screen through select, click and idle.
 */
package acker.stopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MenuTest extends ScreenTest {
    @Test
    public void languageIsShownAndKept() throws Exception {
        start();
        assertEquals(Arrays.asList("Save", "Load", "Timer", "Language", "Other", "Exit"), menuTitles());
        select("Македонски");
        assertEquals("Старт", text(R.id.startB));
        assertEquals("Круг", text(R.id.lapButton));
        assertEquals("Стоп", text(R.id.stopButton));
        assertEquals("Ресетирај", text(R.id.resetButton));
        assertEquals(Collections.singletonList("#|Круг|Вкупно"), rows());
        assertEquals(Arrays.asList("Зачувај", "Вчитај", "Тајмер", "Јазик", "Друго", "Излез"), menuTitles());
        assertEquals("1", file("settings.dat"));

        // A second start builds a new activity that opens in Macedonian, so the choice was read
        // back from settings.dat.
        start();
        assertEquals("Старт", text(R.id.startB));
        // With the file deleted, choosing the language already in use writes nothing, so
        // settings.dat stays absent.
        new File(activity.getFilesDir(), "settings.dat").delete();
        select("Македонски");
        assertNull(file("settings.dat"));
    }

    @Test
    public void saveAndLoad() throws Exception {
        start();
        click(R.id.startB);
        idle(1200);
        click(R.id.lapButton);
        idle(990);
        click(R.id.lapButton);
        idle(50);
        click(R.id.stopButton);
        List<String> laps = rows();
        select("Save");
        assertEquals("Time and laps saved", ShadowToast.getTextOfLatestToast());
        // The layout is the 10-digit total of 2240 ms (1200 + 990 + 50), then the 10-digit total
        // at the last lap of 2190 ms, then each lap in 9 digits, oldest first: 1200 and 990.
        assertEquals("0000002240" + "0000002190" + "000001200" + "000000990", file("data.dat"));

        click(R.id.resetButton);
        select("Load");
        assertEquals("Time and laps loaded", ShadowToast.getTextOfLatestToast());
        assertEquals("00:02.24", chron());
        assertEquals(laps, rows());
        // Loaded data puts the screen in its stopped state, offering resume and reset.
        assertEquals(Arrays.asList(R.id.startButton, R.id.resetButton), shownButtons());
        click(R.id.startButton);
        idle(1200);
        click(R.id.lapButton);
        // Resuming from the loaded 2240 ms for 1200 ms gives 3440, and lap 3 is 3440 − 2190 =
        // 1250. This shows the saved last-lap total was restored as well.
        assertEquals("Lap 3.|00:01.250|( 00:03.440 )", rows().get(1));
    }

    @Test
    public void loadWithoutDataOnlySaysSo() {
        start();
        select("Load");
        assertEquals("No saved data", ShadowToast.getTextOfLatestToast());
        assertEquals("00:00.00", chron());
        assertEquals(Collections.singletonList(R.id.startB), shownButtons());
        assertEquals(Collections.singletonList(StopwatchTest.HEADER), rows());
    }

    @Test
    public void aboutShowsTheCurrentLanguage() {
        start();
        select("Shqip");
        select("Rreth programit");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        ShadowAlertDialog shown = shadowOf(dialog);
        assertEquals("Rreth programit", shown.getTitle().toString());
        assertEquals(activity.getString(R.string.aboutextsq), ((TextView) shown.getView()).getText().toString());
        assertEquals("Mbyll", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void exitFinishes() {
        start();
        assertFalse(activity.isFinishing());
        select("Exit");
        assertTrue(activity.isFinishing());
    }
}
