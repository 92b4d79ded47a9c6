/*
 * Draws the time in ambient mode as two centred lines, hours above minutes. The constructor sets
 * up a gray, centred, anti-aliased text paint whose size and gap come from resources. onDraw
 * formats the current hour (12-hour when the type is simple_digital, 24-hour for any other type)
 * and the minutes as two digits each. It then places the two lines around the vertical middle of
 * the canvas.
 */
package dd.watchdesigner.ambient;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.format.Time;

import dd.watchdesigner.antique.R;

public class AmbientSimpleDigital extends AmbientScreen{
	private static final Typeface BOLD_TYPEFACE =
	        Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
	private static final Typeface NORMAL_TYPEFACE =
	        Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
	private Paint paint;
	private final Time mTime = new Time();
	private final float padding;
	public AmbientSimpleDigital(Context context) {
		paint=new Paint();
		paint.setColor(Color.GRAY);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(context.getResources().getDimension(R.dimen.ambient_digitalsimple_text_size));
		padding= context.getResources().getDimension(R.dimen.ambient_digitalsimple_text_padding);

	}
	@Override
	public void setBurnInProtection(boolean burnInProtection) {
		super.setBurnInProtection(burnInProtection);

		// onDraw sets bold and then normal on every frame, so the typeface chosen here lasts only
		// until the next draw.
		paint.setTypeface(burnInProtection?NORMAL_TYPEFACE:BOLD_TYPEFACE);
	}
	@Override
	public void onDraw(Canvas canvas) {
		mTime.setToNow();
		int hr=mTime.hour;
		// setType must be called before drawing, because switching on a null type throws
		// NullPointerException.
		switch(getType()){
		case simple_digital:
			// Maps 0..23 onto 1..12: both 0 and 12 give 12, and 15 gives 3.
			hr=(mTime.hour % 12);
			if(hr==0) hr=12;
			break;
		}
		String hour=String.format("%02d", hr);
		String min=String.format("%02d", mTime.minute);
		Rect hourBounds = new Rect();
		paint.getTextBounds(hour, 0, hour.length(), hourBounds);
		Rect minBounds = new Rect();
		paint.getTextBounds(min, 0, min.length(), minBounds);
		paint.setTypeface(BOLD_TYPEFACE);
		// The hour baseline sits padding above the middle. The minute baseline sits the minute
		// text's height below it, so the two lines straddle the centre.
		canvas.drawText( hour,canvas.getWidth()/2,canvas.getHeight()/2-padding,paint);
		paint.setTypeface(NORMAL_TYPEFACE);
		canvas.drawText( min,canvas.getWidth()/2,canvas.getHeight()/2+minBounds.height(),paint);
	}
}
