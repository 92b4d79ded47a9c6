/*
 * Runs the watch face service through Watch and checks what it draws and how it talks to the
 * paired phone. setUp fixes the time both for WatchData's calendar and for the system clock, and
 * makes AsyncTask work run inline, so background results are in place before the asserts. tearDown
 * resets the calendar and the static node and listener lists, because they would otherwise carry
 * over to the next test. phoneSends plays the phone's part by calling every registered listener
 * with a message that carries only a path.
 */
package dd.watchdesigner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.SystemClock;

import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import dd.watchdesigner.watchdata.WatchData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchFaceServiceTest {
    private static final int DIAL_ROUND = Color.rgb(16, 32, 64);
    private static final int DIAL_SQUARE = Color.rgb(16, 64, 32);
    /**
     * These are the texts of the shipped widget at the fixed time, with the watch battery at 3 of
     * 4 and no phone battery reported.
     */
    private static final List<String> SHIPPED_TEXTS = List.of("Fri 11", "BAT 75", "PHONE 0");

    @Before
    public void setUp() {
        // Friday 11 December, 3:00:30: the hour hand points right, the second hand down
        Calendar time = Calendar.getInstance();
        time.set(2026, Calendar.DECEMBER, 11, 3, 0, 30);
        time.set(Calendar.MILLISECOND, 0);
        // The calendar is set on a throwaway WatchData, so the test relies on the calendar
        // reaching every WatchData, including the ones the service creates.
        new WatchData().setCalendar(time);
        SystemClock.setCurrentTimeMillis(time.getTimeInMillis());
        // Running each paused AsyncTask directly on the calling thread makes its result visible as
        // soon as it is started.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        new WatchData().setCalendar(null);
        Wearable.NodeApi.pairedNodes.clear();
        Wearable.MessageApi.listeners.clear();
    }

    private static Watch visibleWatch(boolean round) {
        Watch watch = new Watch(round);
        watch.setVisible(true);
        return watch;
    }

    private static void phoneSends(String path) {
        // The loop iterates over a copy, so a listener that adds or removes listeners while
        // handling the message cannot break the iteration.
        for (MessageApi.MessageListener listener : new ArrayList<>(Wearable.MessageApi.listeners)) {
            // MessageEvent has a single method, so a lambda that returns the path is enough.
            listener.onMessageReceived(() -> path);
        }
    }

    @Test
    public void drawsTheShippedWidget() {
        Watch watch = visibleWatch(true);
        assertEquals(SHIPPED_TEXTS, watch.frame.texts);
        // The corner takes the round dial's colour. (230,160) lies right of the centre, where the
        // white hour hand points, and (160,290) lies below it, where the red second hand points.
        assertEquals(DIAL_ROUND, watch.bitmap.getPixel(5, 5));
        assertEquals(Color.WHITE, watch.bitmap.getPixel(230, 160));
        assertEquals(Color.RED, watch.bitmap.getPixel(160, 290));
    }

    @Test
    public void ambientModeLeavesOutAmbientInvisibleObjects() {
        Watch watch = visibleWatch(true);
        watch.engine.onAmbientModeChanged(true);
        assertEquals(Color.WHITE, watch.bitmap.getPixel(230, 160));
        // In ambient mode the second hand is left out, so the pixel below the centre shows the
        // dial again while the hour hand stays.
        assertEquals(DIAL_ROUND, watch.bitmap.getPixel(160, 290));
    }

    @Test
    public void squareScreenShowsTheSquareDial() {
        assertEquals(DIAL_SQUARE, visibleWatch(false).bitmap.getPixel(5, 5));
    }

    @Test
    public void visibleEngineAsksThePairedPhoneForItsBattery() {
        Node phone = new Node("phone");
        Wearable.NodeApi.pairedNodes.add(phone);
        Watch watch = visibleWatch(true);
        // The engine registers itself as the message listener and, once visible, sends one battery
        // request to the paired node.
        assertEquals(List.of(watch.engine), Wearable.MessageApi.listeners);
        assertEquals(List.of("/request/phone_battery"), phone.receivedPaths);

        watch.setVisible(false);
        assertEquals(List.of(), Wearable.MessageApi.listeners);
        // disconnected when hidden, it connects and asks again when shown
        watch.setVisible(true);
        assertEquals(List.of(watch.engine), Wearable.MessageApi.listeners);
        // The second showing sends a second request to the same node.
        assertEquals(2, phone.receivedPaths.size());
    }

    @Test
    public void phoneBatteryMessageShowsInTheWidget() {
        Watch watch = visibleWatch(true);
        // The payload "80;2" yields "PHONE 80", and status 2 adds the extra "CHG" text.
        phoneSends("/data/phone_battery/80;2");
        assertEquals(List.of("Fri 11", "BAT 75", "PHONE 80", "CHG"), watch.frame.texts);
    }

    @Test
    public void ambientModeSettingIsSavedAndChoosesTheAmbientScreen() {
        Watch watch = visibleWatch(true);
        // The preference file name is used exactly as the service spells it.
        SharedPreferences pref = watch.service.getSharedPreferences("amibent", Context.MODE_PRIVATE);
        phoneSends("/setting/ambient_mode/simple_digital");
        assertEquals("simple_digital", pref.getString("mode", null));
        watch.engine.onAmbientModeChanged(true);
        assertEquals(List.of("03", "00"), watch.frame.texts);

        // The new watch reads the saved mode, so it shows the digital screen without any message
        // of its own.
        Watch next = visibleWatch(true);
        next.engine.onAmbientModeChanged(true);
        assertEquals(List.of("03", "00"), next.frame.texts);

        // An unknown mode name is saved as "normal", and the watch returns to drawing the shipped
        // widget even though ambient mode is on.
        phoneSends("/setting/ambient_mode/no_such_mode");
        assertEquals("normal", pref.getString("mode", null));
        assertEquals(SHIPPED_TEXTS, watch.frame.texts);
    }

    @Test
    public void batteryBroadcastSetsTheWatchBattery() {
        Watch watch = visibleWatch(true);
        watch.service.sendBroadcast(Watch.battery(1, 5));
        shadowOf(getMainLooper()).idle();
        // A level of 1 on a scale of 5 gives 20 percent, and the battery text is the second text
        // in the frame.
        assertEquals("BAT 20", watch.frame.texts.get(1));
    }
}
