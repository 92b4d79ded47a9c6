/*
 * Checks AmbientManager's screens on a 320x320 bitmap. The draw helper moves the clock to a given
 * hour and minute, selects a mode and renders through a TextCanvas, then returns the texts that
 * were drawn. The digital tests compare those texts, and the analog test samples pixels where the
 * hands should lie. The last test reads the private screen field to confirm that settings given
 * before drawing reach the screen made during drawing.
 */
package dd.watchdesigner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;

import dd.watchdesigner.ambient.AmbientScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AmbientManagerTest {
    /**
     * JUnit makes a new instance for each test method, so every test starts with a fresh manager
     * and a blank bitmap.
     */
    private final AmbientManager manager = new AmbientManager(Robolectric.setupService(WatchFaceService.class));
    private final Bitmap bitmap = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);

    private List<String> draw(AmbientManager.Ambient mode, int hour, int minute) {
        Calendar time = Calendar.getInstance();
        time.set(2026, Calendar.DECEMBER, 11, hour, minute, 0);
        // Robolectric lets SystemClock's time be set, so the drawn time follows hour and minute,
        // with seconds fixed at zero.
        SystemClock.setCurrentTimeMillis(time.getTimeInMillis());
        manager.setAmbientMode(mode);
        // A new TextCanvas is used on each call, so the returned list holds only this draw's
        // texts; the bitmap itself is not cleared.
        TextCanvas canvas = new TextCanvas(bitmap);
        manager.draw(canvas);
        return canvas.texts;
    }

    @Test
    public void digitalScreensShowTheHourOnTwelveOrTwentyFourHourClocks() {
        // At hour 0 the 12-hour screen shows "12" rather than "00", and 15:07 shows "03". Minutes
        // keep two digits, and the 24-hour mode keeps "15".
        assertEquals(List.of("12", "05"), draw(AmbientManager.Ambient.simple_digital, 0, 5));
        assertEquals(List.of("03", "07"), draw(AmbientManager.Ambient.simple_digital, 15, 7));
        assertEquals(List.of("15", "07"), draw(AmbientManager.Ambient.simple_digital_24, 15, 7));
    }

    @Test
    public void analogScreenTurnsTheHandsToTheTime() {
        draw(AmbientManager.Ambient.simple_analog, 6, 15);
        // The centre is (160,160). At 6:15 the minute hand points right, so (280,160) is white.
        // The hour hand sits a quarter past 6, about 187 degrees clockwise from the top, which is
        // down and a little left, so (150,240) is white. Straight up at (160,40) nothing is drawn.
        assertEquals(Color.WHITE, bitmap.getPixel(280, 160));
        assertEquals(Color.WHITE, bitmap.getPixel(150, 240));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(160, 40));
    }

    @Test
    public void settingsReachAScreenMadeAfterThem() {
        manager.setBurnInProtection(true);
        manager.setLowBitAmbient(true);
        manager.setRound(true);
        draw(AmbientManager.Ambient.simple_digital, 3, 0);
        // The screen only exists after draw, which runs after the three setters, so this shows
        // that settings survive until the screen is created.
        AmbientScreen screen = ReflectionHelpers.getField(manager, "screen");
        assertTrue(screen.isBurnInProtection());
        assertTrue(screen.isLowBitAmbient());
        assertTrue(screen.isRound());
    }
}
