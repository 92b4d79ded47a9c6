/*
 * Draws an analog hour hand and minute hand for ambient mode by rotating two bitmap hands about
 * the canvas centre. The constructor decodes the hand bitmaps and sets their rectangles in a
 * 320-pixel-wide layout. The first onDraw scales those rectangles to the real canvas width once.
 * Every later call rotates the canvas for each hand from the current time.
 */
package dd.watchdesigner.ambient;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.Time;

import dd.watchdesigner.antique.R;

public class AmbientSimpleAnalog extends AmbientScreen{

	private final Bitmap hour;
	private final Bitmap min;
	private Paint paint;
	private final Time mTime = new Time();
	private final Rect hourRect;
	private final Rect minRect;
	private int center;

	public AmbientSimpleAnalog(Context context) {
		hour=BitmapFactory.decodeResource(context.getResources(), R.drawable.simple_hour);
		min=BitmapFactory.decodeResource(context.getResources(), R.drawable.simple_min);
		
		// Layout coordinates for a 320px canvas: the hour hand is 12 wide and 106 tall, ending at
		// y=166; the minute hand is 6 wide and 132 tall, ending at y=151.
		hourRect=new Rect(154,166-106,166,166);
		minRect=new Rect(157,151-132,163,151);
		
		paint = new Paint();
		// Reads the flag as it stands while the object is being built; a later setLowBitAmbient
		// call does not change this paint.
		if(!isLowBitAmbient())
		{
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
		}
		
		// On a device reporting "tetra" both hands are tinted white: SRC_IN keeps each pixel's
		// alpha and replaces its colour.
		if(!TextUtils.isEmpty(android.os.Build.DEVICE)&&android.os.Build.DEVICE.equals("tetra")){
			paint.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));
		}
	}
	@Override
	public void onDraw(Canvas canvas) {
		mTime.setToNow();
		
		// A center of 0 marks the first frame, and the rectangles are scaled in place. Running
		// this again would scale them a second time. Example: a 400px canvas gives ratio 0.8, so
		// hourRect.left becomes 154/0.8=192. center is half the width and is used for both x and
		// y.
		if (center==0) {
			center=canvas.getWidth()/2;
			// hand rectangles are laid out for a 320px wide screen
			float ratio=320f/ canvas.getWidth();
			this.hourRect.left=(int) (hourRect.left/ratio);
			this.hourRect.right=(int) (hourRect.right/ratio);
			this.hourRect.top=(int) (hourRect.top/ratio);
			this.hourRect.bottom=(int) (hourRect.bottom/ratio);
			
			this.minRect.left=(int) (minRect.left/ratio);
			this.minRect.right=(int) (minRect.right/ratio);
			this.minRect.top=(int) (minRect.top/ratio);
			this.minRect.bottom=(int) (minRect.bottom/ratio);
		}
		{
			// 30 degrees per hour plus 0.5 per minute; at 3:30 that gives 90+15=105. Hours 12..23
			// give angles of 360 or more, which point the same way as their 0..11 counterparts.
			double rotation= ((double)mTime.hour*360)/12;
			rotation+= ((double)mTime.minute*360)/60/12;
			// save/restore undoes this hand's rotation, so it does not add onto the next hand's
			// angle.
			canvas.save();
			canvas.rotate((float)rotation,center,center);
			canvas.drawBitmap(hour, null, hourRect, paint);
			canvas.restore();
		}
		{
			
			double rotation= ((double)mTime.minute*360)/60;
			// Adds 0.1 degree per second, so the hand covers the 6 degrees of each minute
			// gradually; at 10:15:30 the angle is 90+3=93.
			rotation+= mTime.second*0.1;
			canvas.save();
			canvas.rotate((float)rotation,center,center);
			canvas.drawBitmap(min, null, minRect, paint);
			canvas.restore();
		}
		
	
	}

}
