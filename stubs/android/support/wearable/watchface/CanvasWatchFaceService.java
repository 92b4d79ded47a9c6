/*
 * Imitates the Wear watch face engine's hooks.
 */
package android.support.wearable.watchface;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * Stand-in for the Wear support library's CanvasWatchFaceService, which no registry here serves.
 * The watch's system UI calls these hooks; invalidate draws a frame on the surface as the library does.
 */
public abstract class CanvasWatchFaceService extends WallpaperService {

    public class Engine extends WallpaperService.Engine {
        public static final String PROPERTY_LOW_BIT_AMBIENT = "low_bit_ambient";
        public static final String PROPERTY_BURN_IN_PROTECTION = "burn_in_protection";

        private SurfaceHolder holder;
        private boolean ambient;
        private boolean visible;

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            this.holder = holder;
        }

        /**
         * Ignores the style, which the library passes to the system UI.
         */
        public void setWatchFaceStyle(WatchFaceStyle style) {
        }

        public void onPropertiesChanged(Bundle properties) {
        }

        public void onTimeTick() {
        }

        public void onAmbientModeChanged(boolean inAmbientMode) {
            ambient = inAmbientMode;
        }

        public boolean isInAmbientMode() {
            return ambient;
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            this.visible = visible;
        }

        @Override
        public boolean isVisible() {
            return visible;
        }

        public void onDraw(Canvas canvas, Rect bounds) {
        }

        /**
         * Draws at once, unlike the library, which schedules onDraw for a later frame.
         */
        public void invalidate() {
            Canvas canvas = holder == null ? null : holder.lockCanvas();
            if (canvas != null) {
                onDraw(canvas, holder.getSurfaceFrame());
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }
}
