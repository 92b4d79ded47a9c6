/*
 * Checks WatchData's text templates with the calendar fixed to a Wednesday at 15:07:04.500.
 * Bracketed tokens become parts of the date and time, braces hold formulas over battery, status,
 * activity and animation values, and the designer calls report info, version, default colour,
 * resource files and custom options. The calendar is cleared after each test so later tests start
 * without it.
 */
package dd.watchdesigner.watchdata;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WatchDataTest {
    private final WatchData data = new WatchData();
    private final Calendar time = Calendar.getInstance();

    @Before
    public void setUp() {
        // Wednesday 9 December, 15:07:04.500
        time.set(2026, Calendar.DECEMBER, 9, 15, 7, 4);
        time.set(Calendar.MILLISECOND, 500);
        data.setCalendar(time);
    }

    @After
    public void tearDown() {
        data.setCalendar(null);
    }

    @Test
    public void parseTextReplacesDateTokens() {
        // Traced in order: day 09, 24-hour 15, 12-hour 03, k-hour 15, minute 07, month 12, then
        // the pattern "EEE d MMM".
        assertEquals("09 15 03 15 07 12 Wed 9 Dec",
                data.parseText("[d1][d2] [H1][H2] [h1][h2] [k1][k2] [m1][m2] [M1][M2] [EEE d MMM]"));
        // Wednesday gives 4, which matches Calendar's DAY_OF_WEEK, where Sunday is 1.
        assertEquals("4 week", data.parseText("[week] week"));
        // Changing the same Calendar object after setCalendar is enough, which shows that
        // parseText reads it on every call.
        time.set(Calendar.HOUR_OF_DAY, 0);
        // The k tokens count hours from 1 to 24, so midnight shows "24".
        assertEquals("24", data.parseText("[k1][k2]"));
        String[] suffixes = {"st", "nd", "rd", "th"};
        for (int day = 1; day <= 4; day++) {
            time.set(Calendar.DAY_OF_MONTH, day);
            assertEquals(day + suffixes[day - 1], data.parseText("[d][th]"));
        }
        time.set(Calendar.DAY_OF_MONTH, 12);
        // Day 12 takes "th", not the "nd" that its last digit alone would suggest.
        assertEquals("12th", data.parseText("[d][th]"));
    }

    @Test
    public void parseTextEvaluatesFormulas() {
        // The results below show the first argument is the watch value and the second the phone
        // value: watch battery 75 and phone 80, watch status 3 and phone status 2.
        data.setBattery(75, 80);
        data.setBatteryStatus(3, 2);
        data.setActive(false);
        assertEquals("BAT 75", data.parseText("BAT {battery_watch}"));
        assertEquals("160", data.parseText("{battery_phone*2}"));
        assertEquals("3", data.parseText("{battery_status_watch}"));
        // eq returns 1 because the phone status equals battery_charging, and neq gives the
        // opposite.
        assertEquals("1", data.parseText("{eq(battery_status_phone,battery_charging)}"));
        assertEquals("0", data.parseText("{neq(battery_status_phone,battery_charging)}"));
        // int truncates 3.5 down to 3.
        assertEquals("3", data.parseText("{int(7/2)}"));
        assertEquals("0", data.parseText("{active}"));
        assertEquals("27", data.parseText("{rpm(1)}"));
        assertEquals("0.75", data.parseText("{animRound(2000,0)}"));
        assertEquals("0.25", data.parseText("{animRound(2000,2000)}"));
    }

    @Test
    public void designerCallsDescribeTheWidget() {
        assertEquals("# Widget file Info\ntype=clock\nmin_widget_version=1", data.getInfoIni());
        assertEquals(1, WatchData.getVersion());
        assertEquals("#00FFFFFF", data.getDefaultCustomColor());

        // Gson reads the single-quoted JSON because its parser is lenient by default.
        WatchData widget = new Gson().fromJson("{'objects': ["
                + "{'resources': {'a': 'a.png'}, 'custom': ['opacity']},"
                + "{'resources': {'f': 'f.ttf'}, 'color': '#123456', 'custom': ['color', 'opacity']}]}", WatchData.class);
        // Resource files are collected in object order. The default custom colour comes from the
        // object that lists color as custom, and each custom option appears once, in the order
        // first seen.
        assertEquals(List.of("a.png", "f.ttf"), widget.getAllResourceFileList());
        assertEquals("#123456", widget.getDefaultCustomColor());
        assertEquals(List.of(WatchObject.Custom.opacity, WatchObject.Custom.color), widget.getCustomOptionList());
    }
}
