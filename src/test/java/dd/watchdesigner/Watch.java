/*
 * Hosts the watch face engine for tests the way the system would. A sticky battery broadcast is
 * sent before the engine exists. The engine is then created on a fake surface holder and given
 * round or square insets and empty properties, in that order. Every lockCanvas hands out a new
 * TextCanvas over one shared 320x320 bitmap and keeps it as frame, so tests can drive the engine
 * and then read both pixels and texts.
 */
package dd.watchdesigner;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.view.WindowInsets;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The system's part in hosting the watch face: a 320x320 screen, the battery service's sticky
 * broadcast, and the calls that the watch makes on the engine.
 */
class Watch {
    static final int SIZE = 320;

    final Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
    /** The last frame drawn. */
    TextCanvas frame;
    final WatchFaceService service = Robolectric.setupService(WatchFaceService.class);
    final CanvasWatchFaceService.Engine engine;

    Watch(boolean round) {
        // The broadcast is sticky, so an engine that registers for battery changes later still
        // receives it; 3 of 4 shows up as "BAT 75" in the shipped widget.
        service.sendStickyBroadcast(battery(3, 4));
        engine = service.onCreateEngine();
        engine.onCreate(new Screen());
        engine.onApplyWindowInsets(new WindowInsets.Builder().setRound(round).build());
        engine.onPropertiesChanged(new Bundle());
    }

    static Intent battery(int level, int scale) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, scale);
    }

    void setVisible(boolean visible) {
        engine.onVisibilityChanged(visible);
        // Idling the main looper runs the work queued by the visibility change, so a frame has
        // been drawn by the time setVisible returns.
        shadowOf(getMainLooper()).idle();
    }

    private class Screen extends ShadowSurfaceView.FakeSurfaceHolder {
        @Override
        public Canvas lockCanvas() {
            // A new canvas for each frame keeps texts limited to the latest frame, while the
            // bitmap keeps earlier pixels wherever they are not drawn over.
            frame = new TextCanvas(bitmap);
            return frame;
        }

        @Override
        public Rect getSurfaceFrame() {
            return new Rect(0, 0, SIZE, SIZE);
        }
    }
}
