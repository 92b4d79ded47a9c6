package dd.watchdesigner;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the watch face as the watch would, Robolectric being the host, and writes the frames it
 * draws to target/watchface.png and, in ambient mode, target/watchface-ambient.png.
 * Plain mvn test leaves it out; run it with mvn -B test -Dtest=WatchFaceHost.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchFaceHost {

    @Test
    public void run() throws IOException {
        Watch watch = new Watch(true);
        watch.setVisible(true);
        save(watch, "target/watchface.png");
        watch.engine.onAmbientModeChanged(true);
        save(watch, "target/watchface-ambient.png");
        watch.setVisible(false);
        watch.engine.onDestroy();
    }

    private static void save(Watch watch, String path) throws IOException {
        // The path is relative to the working directory, and the target folder must exist.
        try (FileOutputStream out = new FileOutputStream(path)) {
            watch.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // frame is null until something has been drawn, so save only after the watch is visible.
        System.out.println("WatchFaceHost: wrote " + path + ", texts " + watch.frame.texts);
    }
}
