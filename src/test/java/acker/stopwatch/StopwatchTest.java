/*
 * Covers the stopwatch itself through ScreenTest's helpers. It checks the launcher start in
 * English at zero, running with laps and stopping, and resuming and resetting. It also checks
 * surviving recreation both mid-run and when stopped, and text sizes on a small screen. Each
 * displayed time is the sum of the intervals idled while running.
 */
package acker.stopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.PowerManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.Arrays;
import java.util.Collections;

public class StopwatchTest extends ScreenTest {
    /**
     * This is the English header row of the lap table, and it is the table's only row while no
     * laps exist.
     */
    static final String HEADER = "#|Lap|Total";

    @Test
    public void launcherStartsAtZeroInEnglish() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("acker.stopwatch");
        assertNotNull(intent);
        controller = Robolectric.buildActivity(mainstopwatch.class, intent).setup();
        activity = controller.get();
        assertEquals("00:00.00", chron());
        assertEquals(Collections.singletonList(R.id.startB), shownButtons());
        assertEquals("Start", text(R.id.startB));
        assertEquals(Collections.singletonList(HEADER), rows());
        // A fresh launch leaves settings.dat holding "2", whereas MenuTest expects "1" after
        // choosing Macedonian.
        assertEquals("2", file("settings.dat"));
    }

    @Test
    public void startLapStop() {
        start();
        click(R.id.startB);
        // The latest wake lock is the one taken by starting; it must be held while running and
        // released on stop.
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        idle(1200);
        assertEquals("00:01.20", chron());
        click(R.id.lapButton);
        idle(990);
        assertEquals("00:02.19", chron());
        click(R.id.lapButton);
        // The newest lap is listed first under the header, and lap 2 is 2190 − 1200 = 990 ms.
        assertEquals(Arrays.asList(HEADER, "Lap 2.|00:00.990|( 00:02.190 )", "Lap 1.|00:01.200|( 00:01.200 )"), rows());
        assertEquals(Arrays.asList(R.id.lapButton, R.id.stopButton), shownButtons());
        idle(50);
        click(R.id.stopButton);
        assertEquals("00:02.24", chron());
        assertEquals(Arrays.asList(R.id.startButton, R.id.resetButton), shownButtons());
        assertFalse(wakeLock.isHeld());
        idle(1000);
        assertEquals("00:02.24", chron());
    }

    @Test
    public void resumeAndReset() {
        start();
        click(R.id.startB);
        idle(1200);
        click(R.id.lapButton);
        click(R.id.stopButton);
        // The 5000 ms idled while stopped must not count, so resuming for 1200 ms gives 1200 +
        // 1200 = 2400.
        idle(5000);
        click(R.id.startButton);
        idle(1200);
        assertEquals("00:02.40", chron());
        click(R.id.lapButton);
        assertEquals("Lap 2.|00:01.200|( 00:02.400 )", rows().get(1));
        click(R.id.stopButton);
        click(R.id.resetButton);
        assertEquals("00:00.00", chron());
        assertEquals(Collections.singletonList(HEADER), rows());
        assertEquals(Collections.singletonList(R.id.startB), shownButtons());
    }

    @Test
    public void turningTheScreenKeepsLapsAndTime() {
        start();
        click(R.id.startB);
        idle(1200);
        click(R.id.lapButton);
        // Keeps the first activity's chronometer to show, after recreation, that only the new
        // screen keeps ticking.
        TextView turnedAway = activity.findViewById(R.id.mChron);
        recreate();
        idle(1090);
        // Time keeps running across recreation: 1200 + 1090 = 2290 ms.
        assertEquals("00:02.29", chron());
        assertEquals("the old screen stops ticking", "00:01.20", turnedAway.getText().toString());
        assertEquals(Arrays.asList(HEADER, "Lap 1.|00:01.200|( 00:01.200 )"), rows());
        assertEquals(Arrays.asList(R.id.lapButton, R.id.stopButton), shownButtons());
        click(R.id.stopButton);
        recreate();
        idle(1000);
        // Recreating while stopped must keep the stopped time and not count the following 1000 ms.
        assertEquals("00:02.29", chron());
        assertEquals(Arrays.asList(R.id.startButton, R.id.resetButton), shownButtons());
        click(R.id.startButton);
        idle(1200);
        click(R.id.lapButton);
        // Lap 2 spans everything since lap 1: 1090 + 1200 = 2290 ms, for a total of 1200 + 2290 =
        // 3490 ms.
        assertEquals("Lap 2.|00:02.290|( 00:03.490 )", rows().get(1));
    }

    /**
     * Under the w240dp-h400dp qualifier, the chronometer must report 55 and every button 18 from
     * getTextSize, which returns pixels.
     */
    @Test
    @Config(qualifiers = "w240dp-h400dp")
    public void smallScreenGetsSmallerText() {
        start();
        assertEquals(55f, ((TextView) activity.findViewById(R.id.mChron)).getTextSize(), 0.01);
        for (int id : BUTTONS)
            assertEquals(18f, ((TextView) activity.findViewById(id)).getTextSize(), 0.01);
    }
}
