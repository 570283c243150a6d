/*
 * Covers the countdown timer. The Timer menu item opens a dialog of minute and second pickers, and
 * confirming loads that time into the chronometer and turns the item into Stopwatch. Reaching zero
 * leaves only resetButton2 shown while the alarm plays. A MediaPlayer creation listener counts
 * plays, and the alarm URI is registered as 100 ms of media so the shadow player can load it.
 */
package acker.stopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.PowerManager;
import android.provider.Settings;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.Collections;

public class TimerTest extends ScreenTest {
    /**
     * This counts the MediaPlayer instances created during the test, and each new player counts as
     * one play.
     */
    int plays;

    /** The phone's alarm sound, as the host would hold it: a 100 ms sound. */
    @Before
    public void alarmSound() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Settings.System.DEFAULT_ALARM_ALERT_URI), new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> plays++);
    }

    /** The open timer dialog's minute (0) or seconds (1) picker. */
    static NumberPicker picker(int which) {
        LinearLayout pickers = (LinearLayout) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // The pickers sit at even child indices of the dialog's layout, so which * 2 skips the
        // view between them.
        return (NumberPicker) pickers.getChildAt(which * 2);
    }

    /** Sets minutes and seconds in the open timer dialog and presses OK. */
    AlertDialog setTimer(int min, int sec) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        picker(0).setValue(min);
        picker(1).setValue(sec);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the dialog's OK handling run on the main looper before the test reads the screen.
        idle(0);
        return dialog;
    }

    @Test
    public void countsDownAndRings() {
        start();
        select("Timer");
        assertEquals(1, picker(0).getValue());
        assertEquals(0, picker(1).getValue());
        setTimer(0, 2);
        assertEquals("00:02.00", chron());
        assertEquals(Arrays.asList("Save", "Load", "Stopwatch", "Language", "Other", "Exit"), menuTitles());

        click(R.id.startB);
        idle(1200);
        // Counting down from 2000 ms, 1200 ms of running leaves 800 ms.
        assertEquals("00:00.80", chron());
        click(R.id.stopButton);
        assertEquals("00:00.80", chron());
        click(R.id.startButton);
        PowerManager.WakeLock rungLock = ShadowPowerManager.getLatestWakeLock();
        // Captured after resuming, so the test can later check this lock was released once the
        // ring was reset and a new timer started.
        idle(870);
        // 870 ms more brings the run to 2070 ms, past the 2000 ms that was set, and the display
        // stops at zero.
        assertEquals("00:00.00", chron());
        assertEquals(Collections.singletonList(R.id.resetButton2), shownButtons());
        assertEquals(1, plays);
        idle(600 * 60);
        // The alarm keeps replaying while nobody resets, adding 50 players over 36 s.
        assertEquals(51, plays);

        AlertDialog rung = ShadowAlertDialog.getLatestAlertDialog();
        click(R.id.resetButton2);
        // Resetting after a ring opens a new timer dialog, so the dialog setTimer confirms is not
        // the one that was latest before.
        assertNotSame(rung, setTimer(0, 1));
        click(R.id.startB);
        assertFalse(rungLock.isHeld());
        recreate();
        // Across recreation the 1 s countdown still finishes and rings, adding three plays in this
        // window.
        idle(1090 + 600 * 2);
        assertEquals("00:00.00", chron());
        assertEquals(54, plays);
        click(R.id.resetButton2);
        idle(600 * 60);
        // After the second reset no further plays occur, and the dialog that the reset opened
        // stays on screen.
        assertEquals(54, plays);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void cancelChangesNothingAndStopwatchSilences() {
        start();
        select("Timer");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertEquals("00:00.00", chron());
        assertEquals("Timer", menuTitles().get(2));
        click(R.id.startB);
        idle(1200);
        assertEquals("00:01.20", chron());
        click(R.id.stopButton);

        select("Timer");
        setTimer(0, 1);
        click(R.id.startB);
        idle(1090 + 600);
        assertEquals(2, plays);
        // Switching to Stopwatch mid-ring stops the alarm and returns an empty stopwatch at zero.
        select("Stopwatch");
        idle(600 * 60);
        assertEquals(2, plays);
        assertEquals("00:00.00", chron());
        assertEquals(Collections.singletonList(R.id.startB), shownButtons());
        assertEquals(Collections.singletonList(StopwatchTest.HEADER), rows());
        assertEquals("Timer", menuTitles().get(2));
        click(R.id.startB);
        idle(1200);
        assertEquals("00:01.20", chron());
    }
}
