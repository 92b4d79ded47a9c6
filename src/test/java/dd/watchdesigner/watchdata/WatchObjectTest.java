/*
 * Draws single WatchObjects read from JSON, each alone on a 320x320 bitmap, and checks type
 * inference, paint, placement and hand rotation. setUp gives the WatchData a 320-wide design with
 * equal bounds, an application context and a temporary widget folder holding 20x20 red and blue
 * PNGs that objects name as resources. draw erases the bitmap and uses a new TextCanvas, so texts,
 * paint and pixels come from that one object. inked scans every pixel for the bounding box of what
 * was drawn.
 */
package dd.watchdesigner.watchdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.gson.Gson;

import dd.watchdesigner.TextCanvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchObjectTest {
    @Rule
    public final TemporaryFolder widgetDir = new TemporaryFolder();

    private final WatchData data = new WatchData();
    private final Bitmap bitmap = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
    private TextCanvas canvas;

    @Before
    public void setUp() throws IOException {
        // A design width equal to the bound width keeps JSON positions in screen pixels, which is
        // what the pixel checks below expect.
        data.width = 320;
        data.updateBoundIfNecessary(new Rect(0, 0, 320, 320));
        data.setContext(RuntimeEnvironment.getApplication());
        data.setWidgetPath(widgetDir.getRoot().getPath());
        image("red.png", Color.RED);
        image("blue.png", Color.BLUE);
    }

    @After
    public void tearDown() {
        data.setCalendar(null);
    }

    private void image(String name, int color) throws IOException {
        Bitmap image = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        image.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(widgetDir.newFile(name))) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static WatchObject object(String json) {
        return new Gson().fromJson(json, WatchObject.class);
    }

    /** Draws the object alone on the screen. */
    private WatchObject draw(String json) {
        WatchObject object = object(json);
        object.setWatchData(data);
        // Erasing first keeps the previous object's pixels out of inked.
        bitmap.eraseColor(Color.TRANSPARENT);
        canvas = new TextCanvas(bitmap);
        object.draw(canvas);
        return object;
    }

    /** The bounds of what was drawn. */
    private Rect inked() {
        // The rectangle starts inverted and therefore empty, so the first union simply takes that
        // pixel; if nothing was drawn, it comes back as (320,320,0,0).
        Rect inked = new Rect(320, 320, 0, 0);
        for (int x = 0; x < 320; x++) {
            for (int y = 0; y < 320; y++) {
                if (bitmap.getPixel(x, y) != Color.TRANSPARENT) {
                    inked.union(x, y, x + 1, y + 1);
                }
            }
        }
        return inked;
    }

    @Test
    public void getTypeInfersTheKindOfObject() {
        // Inference as shown: angle with thickness gives arc, and a font file gives text even with
        // an upper-case extension. Character-keyed images with text give image_text, shadowAngle
        // gives image_shadow, and an image gives image. Empty resources fall back to text, and an
        // explicit type wins over all of these.
        assertEquals(WatchObject.ObjectType.arc, object("{'angle': '90', 'thickness': '4'}").getType());
        assertEquals(WatchObject.ObjectType.text, object("{'resources': {'font': 'a.TTF'}}").getType());
        assertEquals(WatchObject.ObjectType.image_text, object("{'resources': {'1': 'one.png'}, 'text': '1'}").getType());
        assertEquals(WatchObject.ObjectType.image_shadow, object("{'resources': {'i': 'a.png'}, 'shadowAngle': '90'}").getType());
        assertEquals(WatchObject.ObjectType.image, object("{'resources': {'i': 'a.png'}}").getType());
        assertEquals(WatchObject.ObjectType.text, object("{'resources': {}}").getType());
        assertEquals(WatchObject.ObjectType.image, object("{'type': 'image', 'resources': {}}").getType());
    }

    @Test
    public void textTakesItsColourCustomColourOpacityAndCase() {
        String text = "{'text': 'Abc', 'resources': {}, 'position': ['100', '100', '100', '40'], ";
        draw(text + "'color': '#FF0000', 'textType': ['uppercase']}");
        assertEquals("ABC", canvas.texts.get(0));
        assertEquals(Color.RED, canvas.paint.getColor());

        draw(text + "'textType': ['lowercase']}");
        assertEquals("abc", canvas.texts.get(0));
        // Without a color field, the text is painted white.
        assertEquals(Color.WHITE, canvas.paint.getColor());

        data.customColor = "#00FF00";
        data.customOpacity = 0.5f;
        draw(text + "'color': '#FF0000', 'custom': ['color', 'opacity']}");
        // OR-ing in full alpha compares only the RGB, because the custom opacity also lowers the
        // alpha.
        assertEquals(Color.GREEN, canvas.paint.getColor() | 0xFF000000);
        // A custom opacity of 0.5 gives 0.5 x 255 = 127.5, which becomes 127.
        assertEquals(127, canvas.paint.getAlpha());

        draw(text + "'opacity': '{40}'}");
        // An opacity formula evaluating to 40 is read as a percentage: 0.4 x 255 = 102.
        assertEquals(102, canvas.paint.getAlpha());
    }

    @Test
    public void customFontTakesThePlaceOfTheObjectsFont() throws IOException {
        // two copies of a font that Robolectric's native runtime ships
        for (String font : new String[]{"own.ttf", "custom.ttf"}) {
            // The font is copied from the test classpath, so the two files differ only in name.
            try (InputStream in = getClass().getClassLoader().getResourceAsStream("fonts/AndroidClock.ttf")) {
                Files.copy(in, new File(widgetDir.getRoot(), font).toPath());
            }
        }
        String text = "{'text': '12', 'resources': {'font': 'own.ttf'}, 'custom': ['font'], 'position': ['100', '100', '100', '40']}";
        draw(text);
        assertNotNull(data.getFont("own.ttf"));
        // assertSame shows that the paint uses the very Typeface instance that getFont returns for
        // that name.
        assertSame(data.getFont("own.ttf"), canvas.paint.getTypeface());

        // Because the object lists font as custom, setting customFont replaces its own font.
        data.customFont = "custom.ttf";
        draw(text);
        assertNotNull(data.getFont("custom.ttf"));
        assertSame(data.getFont("custom.ttf"), canvas.paint.getTypeface());
    }

    @Test
    public void textGravityPlacesTheTextInItsRectangle() {
        // The position is x, y, width and height, so the box spans 100 to 200 across and 100 to
        // 140 down, with its centre at (150,120). The checks allow 2 pixels for glyph edges.
        String text = "{'text': 'IIII', 'textSize': 20, 'resources': {}, 'position': ['100', '100', '100', '40'], 'gravity': ";
        draw(text + "['left', 'top']}");
        Rect inked = inked();
        assertEquals(100, inked.left, 2);
        assertEquals(100, inked.top, 2);
        draw(text + "['right', 'bottom']}");
        inked = inked();
        assertEquals(200, inked.right, 2);
        assertEquals(140, inked.bottom, 2);
        draw(text + "['center']}");
        inked = inked();
        assertEquals(150, inked.centerX(), 2);
        assertEquals(120, inked.centerY(), 2);
    }

    @Test
    public void imageIsScaledToItsRectangleAndPlacedByGravity() {
        String image = "{'resources': {'i': 'red.png'}, 'position': ['100', '100', '100', '40']";
        draw(image + "}");
        // The 20x20 image is scaled to fit the 100x40 box while keeping its shape, so it becomes
        // 40x40. By default it is centred across, giving 130 to 170; right gravity moves it to 160
        // to 200.
        assertEquals(new Rect(130, 100, 170, 140), inked());
        draw(image + ", 'gravity': ['right']}");
        assertEquals(new Rect(160, 100, 200, 140), inked());
    }

    @Test
    public void imageTextDrawsAnImageForEachCharacter() {
        draw("{'text': '1x2', 'resources': {'1': 'red.png', '2': 'blue.png'}, 'position': ['100', '100', '100', '40']}");
        // Each character draws a 40x40 image, but x has no resource and adds nothing. The two
        // images, 80 pixels together, are centred between 110 and 190, red first and blue second.
        assertEquals(new Rect(110, 100, 190, 140), inked());
        assertEquals(Color.RED, bitmap.getPixel(130, 120));
        assertEquals(Color.BLUE, bitmap.getPixel(170, 120));
    }

    @Test
    public void imageShadowIsDrawnAwayFromItsImage() {
        draw("{'resources': {'i': 'red.png'}, 'color': '#0000FF', 'shadowAngle': '90', 'shadowDistance': '10', "
                + "'shadowSpread': '1', 'position': ['100', '100', '20', '20']}");
        // An angle of 90 with distance 10 moves the shadow down to 110 to 130, in the object's
        // blue. (110,105), inside the image's own box, stays transparent, so the image itself is
        // not painted here.
        assertEquals(Color.BLUE, bitmap.getPixel(110, 125));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(110, 105));
    }

    @Test
    public void arcSweepsItsAngleClockwiseFromTheTop() {
        draw("{'angle': '90', 'thickness': '10', 'color': '#00FF00', 'position': ['100', '100', '100', '100']}");
        // The 90-degree sweep starts at the top and runs clockwise, so the upper-right pixel on
        // the ring is green and the lower-left one stays empty.
        assertEquals(Color.GREEN, bitmap.getPixel(178, 122));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(122, 178));
    }

    private float rotation(String hand) {
        WatchObject object = object("{" + hand + ", 'center': ['160', '160'], 'resources': {}, 'position': ['0', '0', '1', '1']}");
        object.setWatchData(data);
        // calculatePosition has to run first so the hand has its position before rotateCanvas
        // reads it; the returned value is the angle in degrees.
        object.calculatePosition();
        return object.rotateCanvas(new Canvas());
    }

    @Test
    public void clockHandsTurnWithTheTime() {
        // Wednesday 9 December, 15:20:30.500
        Calendar time = Calendar.getInstance();
        time.set(2026, Calendar.DECEMBER, 9, 15, 20, 30);
        time.set(Calendar.MILLISECOND, 500);
        data.setCalendar(time);
        // At 15:20:30.500, sec gives 30.5 x 6 = 183 and min gives (20 + 30/60) x 6 = 123. hour
        // gives (3 + 20/60) x 30 = 100, and hour_24 gives (15 + 20/60) x 15 = 230. The strict
        // forms drop the smaller units: 30 x 6 = 180, 20 x 6 = 120 and 3 x 30 = 90.
        String[][] expected = {
                {"sec", "183"}, {"min", "123"}, {"hour_24", "230"}, {"hour", "100"}, {"week", "186"},
                {"sec_strict", "180"}, {"min_strict", "120"}, {"hour_strict", "90"}, {"week_strict", "154"}};
        for (String[] hand : expected) {
            assertEquals(hand[0], Float.parseFloat(hand[1]), rotation("'hand': '" + hand[0] + "'"), 0.01);
        }
        // The multiplier doubles the min angle and the rotation formula adds to it: 123 x 2 + 10 =
        // 256.
        assertEquals(256, rotation("'hand': 'min', 'clockHandMulti': 2, 'rotation': '{10}'"), 0.01);
    }
}
