/*
 * Holds the ambient-mode display settings (low-bit, burn-in protection, round shape and ambient
 * type) and gives an empty onDraw that subclasses override to paint the time. Each setting is a
 * plain field written and read through its accessor pair; nothing here draws or reacts when a
 * setting changes.
 */
package dd.watchdesigner.ambient;

import android.graphics.Canvas;
import android.graphics.Typeface;

import dd.watchdesigner.AmbientManager;

public class AmbientScreen {
	private boolean lowBitAmbient;
	private boolean burnInProtection;
	private boolean round;
	private AmbientManager.Ambient type;
	
	public void setBurnInProtection(boolean burnInProtection) {
		this.burnInProtection = burnInProtection;
	}
	public boolean isBurnInProtection() {
		return burnInProtection;
	}
	/**
	 * Draws nothing here; the analog and digital subclasses override it, and they read the
	 * settings stored through these accessors.
	 */
	public void onDraw(Canvas canvas) {
		
	}
	public void setLowBitAmbient(boolean lowBitAmbient) {
		this.lowBitAmbient=lowBitAmbient;
		
	}
	public boolean isLowBitAmbient() {
		return lowBitAmbient;
	}
	public void setRound(boolean round) {
		this.round=round;
		
	}
	public boolean isRound() {
		return round;
	}
	public void setType(AmbientManager.Ambient type) {
		this.type=type;
		
	}
	public AmbientManager.Ambient getType() {
		return type;
	}
	private static final Typeface NORMAL_TYPEFACE =
	        Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
	private static final Typeface BOLD_TYPEFACE =
	        Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
	
}
