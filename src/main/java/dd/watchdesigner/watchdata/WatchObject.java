/*
 * Describes one element of a watch face, such as text, a row of images, a shadowed image or an
 * arc, and draws it onto a Canvas using values resolved through its WatchData. setWatchData must
 * be called first, because it attaches the WatchData and builds the Paint that every draw uses.
 * Each draw recomputes the bounding rectangle and pivot from the string fields, scales them by the
 * data's ratio, and works out the element kind from which fields are filled. It then optionally
 * rotates the canvas to follow a clock hand before drawing. The Paint persists between draws, so
 * filters, alpha and typeface set in one frame carry into the next.
 */
package dd.watchdesigner.watchdata;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Its non-transient fields hold the element's description, while the transient ones hold runtime
 * state rebuilt from them.
 */
public class WatchObject {
    /**
     * Source of parsed expressions, the ratio, calendar, images, fonts and custom user choices; it
     * is set only by setWatchData.
     */
    public transient WatchData watchData;

    public int version = 1;
    public String name;

    public ObjectType type;

    public String color;

    public String text;

    /**
     * Maps a key to a resource file name. In image_text mode the keys are matched against the
     * formatted text, and a single .ttf/.otf value marks a text element.
     */
    public HashMap<String, String> resources = new HashMap<>();

    public String font;

    public int textSize;

    /**
     * Percentage string resolved through parseText, for example "50" gives alpha 127.
     */
    public String opacity;

    public TextType[] textType;

    public String angle;
    public String thickness;

    public String shadowDistance;
    public String shadowSpread;
    public String shadowAngle;

    /**
     * Four expressions in order: left, top, width, height; the last two are added to left and top
     * to get right and bottom.
     */
    public String[] position;

    /**
     * Two expressions giving the rotation pivot; when null, rotateCanvas does nothing.
     */
    public String[] center;

    /**
     * Extra rotation in degrees, added to any clock-hand angle.
     */
    public String rotation;

    public Gravity[] gravity;

    public Custom[] custom;

    public Option[] option;

    public ClockHand hand;
    /**
     * Scales the clock-hand angle; 0 means leave it unscaled.
     */
    public float clockHandMulti;

    /**
     * Scaled bounds, rebuilt from position on every calculatePosition call.
     */
    public transient RectF positionRect;

    /**
     * Allocated only on the first calculatePosition call, and only if center was non-null then.
     */
    public transient float[] centerPoint;
    public transient Paint paint;

    public enum Option {
        square, round, ambient_visible, ambient_invisible
    }

    public enum ClockHand {
        hour_24, hour, min, week, hour_strict, min_strict, week_strict,sec_strict,sec
    }

    public enum Custom {
        opacity, color, font
    }

    public enum Gravity {
        center,
        center_vertical,
        center_horizontal,
        right,
        left,
        top,
        bottom,
        baseline
    }

    public enum TextType {
        bold, uppercase, lowercase
    }

    public enum ObjectType {
        text, image_text, image, image_shadow, arc
    }

    /**
     * The argument is ignored, so watchData stays null until setWatchData is called.
     */
    public WatchObject(WatchData clockWidgetData) {}

    /**
     * Linear scan of the option array; a null array yields false.
     */
    public boolean hasOption(Option option) {
        if (this.option != null) {
            for (int i = 0; i < this.option.length; i++) {
                if (this.option[i] == option) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds a fresh Paint with anti-aliasing, dither and bitmap filtering. For image_shadow it
     * also fixes the shadow color and a SOLID blur of radius shadowSpread, so color and
     * shadowSpread must be set before this call.
     */
    public void setWatchData(WatchData watchData) {
        this.watchData = watchData;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);

        if (getType() == ObjectType.image_shadow) {
            paint.setColor(Color.parseColor(color));
            paint.setMaskFilter(
                    new BlurMaskFilter(Float.valueOf(shadowSpread), BlurMaskFilter.Blur.SOLID));
        }
    }

    public RectF getRect() {
        return positionRect;
    }

    /**
     * Infers the element kind the first time it is asked and caches it in type. Arc needs both
     * angle and thickness. With no resources the element is text. A single resource ending in .ttf
     * or .otf, checked case-insensitively, is also text. Otherwise, any text makes it image_text,
     * a shadowAngle makes it image_shadow, and anything else is image.
     */
    public ObjectType getType() {
        if (type == null) {
            if (!TextUtils.isEmpty(angle) && !TextUtils.isEmpty(thickness)) {
                type = ObjectType.arc;
            }else if (resources.size() > 0) {
                if (resources.size() == 1 && (((String) resources.values().toArray()[0]).toLowerCase().endsWith(".ttf") || ((String) resources.values().toArray()[0]).toLowerCase().endsWith(".otf"))) {
                    type = ObjectType.text;
                } else {
                    if (!TextUtils.isEmpty(text)) {
                        type = ObjectType.image_text;
                    } else {
                        if (!TextUtils.isEmpty(shadowAngle)) {
                            type = ObjectType.image_shadow;
                        } else {
                            type = ObjectType.image;
                        }
                    }
                }
            } else {
                type = ObjectType.text;
            }
        }
        return type;
    }

    /**
     * Rotates the canvas about centerPoint and returns the angle in degrees, or returns 0 without
     * rotating when center is null. The hand angle comes from watchData's calendar. For example,
     * min at 15:30 gives 360*30/60 = 180, plus 0 seconds times 0.1, so 180.
     */
    public float rotateCanvas(Canvas canvas) {
        float rotation = 0;
        if (center != null) {
            double clockRotation = 0;


            if (hand != null) {
                Calendar cal = watchData.getCalendar();

                switch (hand) {
                    // Seconds plus a smooth millisecond part: 10 s 500 ms gives 60 +
                    // 500*360/60/1000 = 63.
                    case sec:
                        clockRotation = 360 * cal.get(Calendar.SECOND) / 60;
                        clockRotation += cal.get(Calendar.MILLISECOND) * 360.0 / 60 / 1000;
                        break;
                    case min:
                        // Adds 0.1 degree per second, so the minute hand moves 6 degrees over a
                        // full minute.
                        clockRotation = 360 * cal.get(Calendar.MINUTE) / 60;
                        clockRotation += cal.get(Calendar.SECOND) * .1;
                        break;
                    case hour_24:
                        clockRotation = 360 * cal.get(Calendar.HOUR_OF_DAY) / 24;
                        clockRotation += cal.get(Calendar.MINUTE) * 360.0 / 60 / 24;
                        break;
                    // Uses HOUR_OF_DAY over 12, so afternoon hours pass 360 and are wrapped by the
                    // later % 360. For 15:30 this gives 450 + 15 = 465, which becomes 105.
                    case hour:
                        clockRotation = 360 * cal.get(Calendar.HOUR_OF_DAY) / 12;
                        clockRotation += cal.get(Calendar.MINUTE) * 360.0 / 60 / 12;
                        break;
                    // Calendar.SUNDAY is 1, so Sunday maps to 0 and each day adds 360/7 degrees,
                    // truncated to whole degrees.
                    case week_strict:
                        clockRotation = ((int) (360f * (cal.get(Calendar.DAY_OF_WEEK) - 1) / 7));
                        break;
                    case min_strict:
                        clockRotation = ((int) (360f * (cal.get(Calendar.MINUTE)) / 60));
                        break;
                    case sec_strict:
                        clockRotation = ((int) (360f * (cal.get(Calendar.SECOND)) / 60));
                        break;
                    case hour_strict:
                        clockRotation = ((int) (360f * (cal.get(Calendar.HOUR_OF_DAY)) / 12));
                        break;
                    // Day angle plus a fraction of the integer 360/7 = 51 for the time of day.
                    // Tuesday 12:00 gives (int)(720/7) = 102 plus (int)(51*0.5) = 25, so 127.
                    case week:
                        int min = cal.get(Calendar.MINUTE) + cal.get(Calendar.HOUR_OF_DAY) * 60;
                        int minMax = 1440;
                        float offset = (360 / 7) * (min / (float) minMax);
                        clockRotation = ((int) (360f * (cal.get(Calendar.DAY_OF_WEEK) - 1) / 7)) + (int) offset;
                        break;
                    default:
                }
            }

            // The scaled angle is truncated to a whole number of degrees.
            if (clockHandMulti != 0) {
                clockRotation = (int) (clockHandMulti * clockRotation);
            }

            if (TextUtils.isEmpty(this.rotation)) {
                rotation = (float) ((clockRotation) % 360);
            } else {
                // The static rotation is an expression resolved through parseText and then added
                // to the hand angle before wrapping.
                rotation = (float) ((Float.valueOf(watchData.parseText(this.rotation)) + clockRotation) % 360);
            }
            // centerPoint must already have been filled by calculatePosition; draw makes sure of
            // this by calling calculatePosition first.
            canvas.rotate(rotation, centerPoint[0], centerPoint[1]);

        }
        return rotation;
    }

    /**
     * Resolves every position and center expression in design units and then divides them by the
     * ratio in updateBound. Because the values are re-read from the strings each time, repeated
     * calls do not compound the scaling.
     */
    public void calculatePosition() {
        if (positionRect == null) {
            positionRect = new RectF();
            if (center != null) {
                centerPoint = new float[2];
            }
        }


        positionRect.left = Float.valueOf(watchData.parseText(position[0]));
        positionRect.top = Float.valueOf(watchData.parseText(position[1]));
        positionRect.right = positionRect.left + Float.valueOf(watchData.parseText(position[2]));
        positionRect.bottom = positionRect.top + Float.valueOf(watchData.parseText(position[3]));

        if (this.centerPoint != null) {
            if( this.center != null) {
                centerPoint[0] = Float.valueOf(watchData.parseText(this.center[0]));
                centerPoint[1] = Float.valueOf(watchData.parseText(this.center[1]));
            }
        }
        updateBound();
    }

    /**
     * Divides each edge and the pivot by watchData's ratio and truncates to whole pixels; with
     * ratio 2, a left of 101 becomes 50.
     */
    public void updateBound(){
        getRect().left = (int)(getRect().left/watchData.getRatio());
        getRect().right = (int)(getRect().right/watchData.getRatio());
        getRect().top = (int)(getRect().top/watchData.getRatio());
        getRect().bottom = (int)(getRect().bottom/watchData.getRatio());
        if(centerPoint != null) {
            this.centerPoint[0] = (int) (this.centerPoint[0] / watchData.getRatio());
            this.centerPoint[1] = (int) (this.centerPoint[1] / watchData.getRatio());
        }
    }

    /**
     * Recomputes bounds, saves the canvas, and draws according to getType. It restores the canvas
     * at the end so that any rotation or translation stays local to this element.
     */
    public void draw(Canvas canvas) {
        calculatePosition();


        canvas.save();

        // Formatted once up front, because image_text, image_shadow and text all use the result;
        // for arc it is simply unused.
        String result = getFormattedText(text);
        switch (getType()) {
            case arc:
                String sangle = getFormattedText(angle);
                String sthickness = getFormattedText(thickness);
                // Thickness is in design units, so it is scaled by the ratio like the bounds.
                Float fthickness = Float.valueOf(sthickness)/watchData.getRatio();
                Float fangle = Float.valueOf(sangle);

                // Insets the oval by the full stroke width on every side; this rect is rebuilt on
                // the next draw, so the inset does not accumulate.
                getRect().left += fthickness;
                getRect().right -= fthickness;
                getRect().top += fthickness;
                getRect().bottom -= fthickness;

                paint.setColor(Color.parseColor(color));
                paint.setStrokeWidth(fthickness);

                paint.setAntiAlias(true);
                paint.setStrokeCap(Paint.Cap.BUTT);
                // With zero thickness the paint keeps its current style rather than being switched
                // to a stroke.
                if (fthickness > 0) {
                    paint.setStyle(Paint.Style.STROKE);
                }

                rotateCanvas(canvas);
                // Starting at -90 puts the arc's start at 12 o'clock, and it sweeps clockwise by
                // fangle degrees.
                canvas.drawArc(getRect(), -90, fangle, false, paint);

                break;
            case image_shadow:
                // Offsets the shadow by shadowDistance in the direction shadowAngle+270 degrees.
                // An angle of 0 gives sin 270 = -1 and cos 270 = 0, so (-d, 0); an angle of 90
                // gives (0, d). The translation happens before the rotation, so the offset is not
                // rotated with the image.
                double x = (Double.valueOf(shadowDistance) * Math.sin(Math.PI / 180 * (Double.valueOf(shadowAngle) + 270)));
                double y = (Double.valueOf(shadowDistance) * Math.cos(Math.PI / 180 * (Double.valueOf(shadowAngle) + 270)));
                canvas.translate((float) x, (float) y);
                rotateCanvas(canvas);
                drawImageText(canvas, result);
                break;
            case image:
            case image_text:

                if (custom != null) {
                    for (Custom item : this.custom) {
                        if (item.equals(Custom.color)) {
                            if (!TextUtils.isEmpty(watchData.customColor)) {
                                // LightingColorFilter multiplies each pixel by the custom color
                                // and adds 1, tinting the bitmaps; clearing it when no custom
                                // color is set drops a tint left over from an earlier frame.
                                ColorFilter filter = new LightingColorFilter(Color.parseColor(watchData.customColor), 1);
                                paint.setColorFilter(filter);
                            } else {
                                paint.setColorFilter(null);
                            }
                        } else if (item.equals(Custom.opacity)) {
                            // customOpacity is scaled by 255 here, while the opacity field is a
                            // percentage; a value of 0.5 gives alpha 127.
                            paint.setAlpha((int) (255 * watchData.customOpacity));
                        }
                    }
                }


                rotateCanvas(canvas);

                drawImageText(canvas, result);
                break;

            case text:

                // A base color is set first so that a custom-color entry without a user value can
                // fall back to it.
                if (!TextUtils.isEmpty(color)) {
                    paint.setColor(Color.parseColor(color));
                } else {
                    paint.setColor(Color.WHITE);
                }

                if (this.custom != null) {
                    for (Custom item : this.custom) {
                        if (item.equals(Custom.color)) {
                            if (!TextUtils.isEmpty(watchData.customColor)) {
                                paint.setColor(Color.parseColor(watchData.customColor));
                            } else if (!TextUtils.isEmpty(color)) {
                                paint.setColor(Color.parseColor(color));
                            } else {
                                paint.setColor(Color.BLACK);
                            }
                        } else if (item.equals(Custom.font)) {
                            if (!TextUtils.isEmpty(watchData.customFont)) {
                                paint.setTypeface(watchData.getFont(watchData.customFont));
                            } else {
                                String defaultFont = getDefaultFontName();
                                if (!TextUtils.isEmpty(defaultFont)) {
                                    paint.setTypeface(watchData.getFont(getDefaultFontName()));
                                } else {
                                    paint.setTypeface(null);
                                }
                            }
                        } else if (item.equals(Custom.opacity)) {
                            paint.setAlpha((int) (255 * watchData.customOpacity));
                        }
                    }
                }

                // Runs when no font customisation applied; the default font is the first .ttf/.otf
                // value found in resources.
                if (paint.getTypeface() == null) {
                    String defaultFont = getDefaultFontName();
                    if (!TextUtils.isEmpty(defaultFont)) {
                        paint.setTypeface(watchData.getFont(getDefaultFontName()));
                    } else {
                        paint.setTypeface(null);
                    }
                }


                // Only bold changes the paint here; upper and lower case are applied to the string
                // in getFormattedText.
                if (textType != null) {
                    paint.setFakeBoldText(false);
                    for (TextType t : textType) {
                        switch (t) {
                            case bold:
                                paint.setFakeBoldText(true);
                                break;
                            case lowercase:
                                break;
                            case uppercase:
                                break;
                        }
                    }
                }

                // A textSize of 0 means fit the text to the box.
                if (textSize == 0) {
                    paint.setTextSize(getTextSizeForWidth(result, getRect().width(), getRect().height()));
                } else {
                    paint.setTextSize(textSize);
                }

                // The position is computed before the rotation, in unrotated coordinates, so the
                // rotation then pivots the already-placed text.
                float[] xy = getTextPosition(canvas, result);
                rotateCanvas(canvas);

                if (!TextUtils.isEmpty(opacity)) {
                    paint.setAlpha((int) (255 * Double.valueOf(watchData.parseText(opacity)) / 100));
                }

                canvas.drawText(result,
                        xy[0],
                        xy[1], paint);
                break;
        }
        canvas.restore();

    }


    /**
     * Returns a font file among the resource values, or null if none exists. The suffix check is
     * case-sensitive, unlike the check in getType. Because HashMap order is unspecified, with
     * several fonts the choice is arbitrary.
     */
    private String getDefaultFontName() {
        String result = null;
        for (String s : resources.values()) {
            if (s.endsWith(".ttf") || s.endsWith(".otf")) {
                if (resources.containsValue(s)) {
                    result = s;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Turns the element into a row of bitmaps, scales the row to fit the bounds, positions it by
     * gravity and draws it. It uses the cached type field, so getType must already have run, which
     * draw does.
     */
    private void drawImageText(Canvas canvas, String text) {
        ArrayList<Pair<RectF, Bitmap>> drawObjectList = new ArrayList<>();

        boolean hAligned = false;
        boolean vAligned = false;

        if (type == ObjectType.image || type == ObjectType.image_shadow) {
            // Image kinds draw a single bitmap taken from whichever resource value the HashMap
            // yields first.
            Bitmap bitmap = watchData.getImage(this, (String) resources.values().toArray()[0]);
            if (bitmap != null) {

                RectF bmRect = new RectF(0,0,bitmap.getWidth(),bitmap.getHeight());
                drawObjectList.add(new Pair<>(bmRect, bitmap));
            }
        }else {
            // Splits the text into resource keys from left to right. An exact match of the
            // remaining text wins; otherwise the first key in map order that is a prefix is taken,
            // not necessarily the longest. A character with no matching key is dropped. For
            // example, "12:30" with single-character keys for the digits and ':' yields five
            // bitmaps.
            while (text.length() > 0) {
                String key = null;

                for (String str:resources.keySet()) {
                    if(text.equals(str)){
                        key = str;
                        text = text.substring(key.length(), text.length());
                        break;
                    }
                }

                if(key==null) {
                    for (String str:resources.keySet()) {
                        if (text.startsWith(str)) {
                            key = str;
                            text = text.substring(key.length(), text.length());
                            break;
                        }
                    }
                }

                if (key != null) {
                    Bitmap bitmap = watchData.getImage(this, resources.get(key));
                    if (bitmap != null) {

                        RectF bmRect = new RectF(0,0,bitmap.getWidth(),bitmap.getHeight());
                        drawObjectList.add(new Pair<>(bmRect, bitmap));
                    }
                } else {
                    text = text.substring(1, text.length());
                }
            }
        }
        // Finds the largest ratio of bitmap height to box height and divides every rect by it, so
        // the tallest bitmap fills the box height exactly. For example, bitmaps 40x100 in a box 50
        // high give ratio 2 and rects of 20x50.
        float maxRatio = 0;
        for (Pair<RectF, Bitmap> pair : drawObjectList) {
            float divide = (pair.second.getHeight() / getRect().height());
            if(maxRatio < divide) {
                maxRatio = divide;
            }
        }

        for (Pair<RectF, Bitmap> pair : drawObjectList) {
            RectF rect = pair.first;
            rect.right = (int)(rect.right/maxRatio);
            rect.bottom = (int)(rect.bottom/maxRatio);
        }

        int width = 0;
        for (Pair<RectF, Bitmap> pair : drawObjectList) {
            final RectF rect = pair.first;
            width += rect.width();
        }

        // If the row is still wider than the box, shrinks every rect again by width/boxWidth. For
        // example, a total of 120 in a 100-wide box divides by 1.2.
        if(width>getRect().width()){
            maxRatio = (width / getRect().width());

            for (Pair<RectF, Bitmap> pair : drawObjectList) {
                RectF rect = pair.first;
                rect.right = (int) (rect.right / maxRatio);
                rect.bottom = (int) (rect.bottom / maxRatio);
            }

            width = 0;
            for (Pair<RectF, Bitmap> pair : drawObjectList) {
                final RectF rect = pair.first;
                width += rect.width();
            }
         }
        float x = getRect().left;
        float y = getRect().top;

        // Horizontal gravity places the whole row using its total width, while vertical gravity
        // places each bitmap by its own height. Later gravity entries override earlier ones on the
        // same axis, and an axis with no gravity is centred.
        int currentWidth = 0;
        for (Pair<RectF, Bitmap> pair : drawObjectList) {
            final RectF rect = pair.first;

            if (gravity != null) {
                for (int i = 0; i < gravity.length; i++) {
                    switch (gravity[i]) {
                        case center:
                            y = getRect().top + (getRect().height() - rect.height()) / 2;
                            x = (getRect().left + (getRect().width() - width) / 2);
                            hAligned = true;
                            vAligned = true;
                            break;
                        case center_horizontal:
                            x = (getRect().left + (getRect().width() - width) / 2);
                            hAligned = true;
                            break;
                        case center_vertical:
                            y = getRect().top + (getRect().height() - rect.height()) / 2;
                            vAligned = true;
                            break;
                        case right:
                            x = getRect().right - width;
                            hAligned = true;
                            break;
                        case left:
                            x = getRect().left;
                            hAligned = true;
                            break;
                        case top:
                            y = getRect().top;
                            vAligned = true;
                            break;
                        case bottom:
                            y = getRect().bottom - rect.height();
                            vAligned = true;
                            break;

                    }

                }
            }

            if (!vAligned) {
                y = getRect().top + (getRect().height() - rect.height()) / 2;
            }

            if (!hAligned) {
                x = (getRect().left + (getRect().width() - width) / 2);
            }
            // Each rect starts at 0,0, so offsetting it by the row start plus the widths drawn so
            // far lays the bitmaps side by side.
            rect.offset(x + currentWidth, y);
            currentWidth += rect.width();
        }

        if (!TextUtils.isEmpty(opacity)) {

            paint.setAlpha((int) (255 * Double.valueOf(watchData.parseText(opacity)) / 100));
        }
        for (Pair<RectF, Bitmap> pair : drawObjectList) {
            final RectF rect = pair.first;
            Bitmap bitmap = pair.second;
            // The full bitmap is stretched into its scaled destination rect.
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), rect, paint);
        }

    }

    /**
     * Resolves the text through parseText and then applies the case transforms in array order, so
     * if both are listed the last one wins. Null input returns null.
     */
    private String getFormattedText(String text) {
        String result = null;

        if (text != null) {

            result = watchData.parseText(text);

            if (textType != null) {
                for (TextType t : textType) {
                    switch (t) {
                        case bold:
                            break;
                        case lowercase:
                            result = result.toLowerCase();
                            break;
                        case uppercase:
                            result = result.toUpperCase();
                            break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * @param text          text to be displayed
     * @param desiredWidth  max width
     * @param desiredHeight max height
     * @return float size of text
     */
    float getTextSizeForWidth(String text, float desiredWidth, float desiredHeight) {
        // Measures the text at size 48 and scales linearly. For example, bounds of 96x24 in a
        // 48x30 box give 24 by width and 60 by height, and the smaller value, 24, is returned.
        float testTextSize = 48.0f;

        paint.setTextSize(testTextSize);

        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        float desiredTextSizeByWidth = testTextSize * desiredWidth / bounds.width();
        float desiredTextSizeByHeight = testTextSize * desiredHeight / bounds.height();

        return Math.min(desiredTextSizeByWidth, desiredTextSizeByHeight);
    }

    /**
     * Returns the x and the baseline y for drawText. The bounds' top is negative, measured above
     * the baseline, so subtracting it moves the ink top onto y. For example, in a box from 0 to
     * 100 with bounds top -30 and height 30, centring gives 50 + 30 - 15 = 65, so the ink spans 35
     * to 65.
     */
    float[] getTextPosition(Canvas canvas, String text) {

        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        float x = getRect().left;
        float y = getRect().top;

        boolean hAligned = false;
        boolean vAligned = false;

        if (gravity != null) {
            for (int i = 0; i < gravity.length; i++) {
                switch (gravity[i]) {
                    case center:
                        y = (getRect().centerY() - bounds.top - bounds.height() / 2);
                        // Subtracting bounds.left aligns the visible ink rather than the glyph
                        // origin with the computed x.
                        x = (getRect().left + (getRect().width() - bounds.width()) / 2 - bounds.left);
                        hAligned = true;
                        vAligned = true;
                        break;
                    case center_horizontal:
                        x = (getRect().left + (getRect().width() - bounds.width()) / 2 - bounds.left);
                        hAligned = true;
                        break;
                    case center_vertical:
                        y = (getRect().centerY() - bounds.top - bounds.height() / 2);
                        vAligned = true;
                        break;
                    case right:
                        x = (getRect().left + (getRect().width() - bounds.width()) - bounds.left);
                        hAligned = true;
                        break;
                    case left:
                        x = (getRect().left - bounds.left);
                        hAligned = true;
                        break;
                    case top:
                        y = y - bounds.top;
                        vAligned = true;
                        break;
                    case bottom:
                        y = (getRect().bottom - bounds.height() - bounds.top);
                        vAligned = true;
                        break;
                    // Puts the baseline on the box's bottom edge, so descenders hang below it.
                    case baseline:
                        y = getRect().bottom;
                        vAligned = true;
                        break;
                }

            }
        }

        // Any axis that no gravity entry set falls back to centring.
        if (!vAligned) {
            y = (getRect().centerY() - bounds.top - bounds.height() / 2);
        }

        if (!hAligned) {
            x = (getRect().left + (getRect().width() - bounds.width()) / 2 - bounds.left);
        }
        return new float[]{x, y};
    }

}
