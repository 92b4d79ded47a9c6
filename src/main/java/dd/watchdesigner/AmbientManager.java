/*
 * Picks, stores and draws an alternative ambient-mode screen for the watch face. The chosen mode
 * is saved to shared preferences and cached in a field. Setting a new mode drops the current
 * screen, so the next draw builds one to match. The burn-in, low-bit and round flags are kept in
 * fields and passed on to the screen if one exists. When draw builds a screen it copies all three
 * flags in, so the setters can be called before or after the first draw.
 */
package dd.watchdesigner;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;

import dd.watchdesigner.ambient.AmbientScreen;
import dd.watchdesigner.ambient.AmbientSimpleAnalog;
import dd.watchdesigner.ambient.AmbientSimpleDigital;

public class AmbientManager {
    private final WatchFaceService context;
    private Ambient ambientMode;
    private AmbientScreen screen;
    private boolean lowBitAmbient;
    private boolean burnInProtection;
    private boolean round;

    /**
     * Takes a mode name, such as one carried in a message path; a name that matches no constant,
     * e.g. "foo", makes valueOf throw IllegalArgumentException and falls back to normal.
     */
    public void setAmbientMode(String ambientMode) {
        Cons.log("setAmbientMode1  " + ambientMode);
        Ambient ambient;
        try {
            ambient = Ambient.valueOf(ambientMode);
        } catch (IllegalArgumentException e) {
            ambient = Ambient.normal;
        }
        Cons.log("setAmbientMode2  " + ambient.name());
        setAmbientMode(ambient);
    }

    public void setAmbientMode(Ambient ambientMode) {
        // commit writes synchronously, so a later getAmbient on a new instance reads the value
        // just stored.
        getPref().edit().putString("mode", ambientMode.name()).commit();
        this.ambientMode = ambientMode;
        // Clearing the screen makes the next draw build the screen for the new mode.
        this.screen = null;
    }

    public AmbientManager(WatchFaceService service) {
        this.context = service;
    }

    private SharedPreferences getPref() {
        return context.getSharedPreferences("amibent", Context.MODE_PRIVATE);
    }

    /**
     * Loads the mode from preferences only on the first call and caches it; with nothing stored it
     * returns normal.
     */
    public Ambient getAmbient() {
        if (ambientMode == null) {
            String mode = getPref().getString("mode", Ambient.normal.name());
            ambientMode = Ambient.valueOf(mode);
        }
        return ambientMode;
    }

    public void setBurnInProtection(boolean burnInProtection) {
        if (screen != null) {
            screen.setBurnInProtection(burnInProtection);
        }
        this.burnInProtection = burnInProtection;
    }

    public void setLowBitAmbient(boolean lowBitAmbient) {
        if (screen != null) {
            screen.setLowBitAmbient(lowBitAmbient);
        }
        this.lowBitAmbient = lowBitAmbient;
    }

    public void draw(Canvas canvas) {
        if (screen == null) {
            // Both digital modes share AmbientSimpleDigital, and setType tells it which of the two
            // to render.
            switch (getAmbient()) {

                case simple_digital:
                    screen = new AmbientSimpleDigital(context);
                    screen.setType(getAmbient());
                    break;
                case simple_analog:
                    screen = new AmbientSimpleAnalog(context);
                    break;
                case simple_digital_24:
                    screen = new AmbientSimpleDigital(context);
                    screen.setType(getAmbient());
                    break;
                default:
                    break;
            }
            // Flags set before the screen existed were only stored, so they are copied in here.
            screen.setBurnInProtection(burnInProtection);
            screen.setLowBitAmbient(lowBitAmbient);
            screen.setRound(round);
        }
        screen.onDraw(canvas);
    }

    public void setRound(boolean round) {
        this.round = round;
        if (screen != null) {
            screen.setRound(round);
        }
    }


    /**
     * Constant names are what is saved in preferences and matched by valueOf, so renaming one
     * changes which stored or received names are accepted.
     */
    public enum Ambient {
        normal, normal_hour_min, simple_digital, simple_analog, simple_digital_24;


    }
}
