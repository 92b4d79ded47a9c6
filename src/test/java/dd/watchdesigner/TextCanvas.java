package dd.watchdesigner;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/** A canvas over a bitmap that keeps the texts seen on it: those drawn with a paint that is not fully transparent. */
public class TextCanvas extends Canvas {
    public final List<String> texts = new ArrayList<>();
    /** The paint of the last text seen. */
    public Paint paint;

    public TextCanvas(Bitmap bitmap) {
        super(bitmap);
    }

    @Override
    public void drawText(String text, float x, float y, Paint paint) {
        // Text drawn with alpha 0 is still drawn but not listed, so ambient-hidden objects do not
        // show in texts.
        if (paint.getAlpha() > 0) {
            texts.add(text);
            // Kept as a copy, since the caller may change its paint for the next text.
            this.paint = new Paint(paint);
        }
        super.drawText(text, x, y, paint);
    }
}
