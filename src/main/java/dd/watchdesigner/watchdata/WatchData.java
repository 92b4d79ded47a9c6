/*
 * Holds a watch-face layout: its WatchObjects, design size, customization fields and runtime
 * state. It renders the face by drawing each object allowed by the current screen shape and
 * status. Fonts and images load on first use and are cached in a map keyed by name. parseText
 * expands text in two passes: first it replaces bracketed date and time tokens from getCalendar,
 * then it evaluates braced exp4j formulas using battery, activity and time variables plus the
 * functions registered in the static block. draw stores a fresh static calendar each frame, and
 * setCalendar can override it.
 */
package dd.watchdesigner.watchdata;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.objecthunter.exp4j.Expression;
import net.objecthunter.exp4j.ExpressionBuilder;
import net.objecthunter.exp4j.function.Function;

public class WatchData {
	/**
	 * The custom functions passed to every expression parseFormula builds; the static block below
	 * fills this list once.
	 */
	private static ArrayList<Function> formulaList=new ArrayList<Function>();
	static{
		Function animRound = new Function("animRound", 2) {
			@Override
			public double apply(double... args) {
				// Ramps between 0 and 1 over each args[0]-millisecond period, shifted by args[1]
				// ms: it falls during even periods and rises during odd ones. Example with period
				// 1000: time 2250 is in period 2, giving (1000-250)/1000=0.75; time 3250 gives
				// 0.25. args[0] must be at least 1, because a long divisor of 0 throws.
				long time = getCalendar().getTimeInMillis()+(long)args[1];
				if (time/(long)args[0]%2==0) {
					return ((args[0]-(time%args[0]))/args[0]);
				}else {
					return (time%args[0]/args[0]);
				}
			}
		};

		formulaList.add(animRound);

		Function eq = new Function("eq", 2) {
			@Override
			public double apply(double... args) {
				// Returns 1 on exact double equality and 0 otherwise; neq below returns the
				// inverse.
				return args[0]==args[1]?1:0;
			}
		};

		formulaList.add(eq);

		Function neq = new Function("neq", 2) {
			@Override
			public double apply(double... args) {
				return args[0]==args[1]?0:1;
			}
		};

		formulaList.add(neq);

		Function rpm = new Function("rpm", 1) {
			@Override
			public double apply(double... args) {
				// Gives the angle in degrees for something turning args[0] times a minute.
				// Example: 15 s into the minute with args[0]=2 gives 0.25*360*2=180.
				return getCalendar().getTimeInMillis()%60000/60000.0*360*args[0];
			}
		};

		formulaList.add(rpm);

		Function integer = new Function("int", 1) {
			@Override
			public double apply(double... args) {
				// Truncates toward zero: 2.7 gives 2 and -2.7 gives -2.
				return (int)args[0];
			}
		};

		formulaList.add(integer);

	}
	public static int getVersion() {
		// Builds a throwaway instance only to read the initial value of version.
		return new WatchData().version;
	}
	public String getInfoIni() {
		return "# Widget file Info\ntype="+type+"\nmin_widget_version="+version;
	}
	private int version=1;
	private String type="clock";
	private ArrayList<WatchObject> objects = new ArrayList<WatchObject>();
	public int width;
	public int height;
	transient String widgetPath;
	public String customColor;
	public String customFont;
	public float customOpacity=1f;
	/**
	 * Design width divided by the drawing bounds width; it is computed only while it is still 0.
	 */
	private transient float ratio;
	private transient Context context;
	private transient int globalBatteryWatch;
	private transient int globalBatteryPhone;
	private transient int globalBatteryStatusWatch;
	private transient int globalBatteryStatusPhone;
	private transient int globalActive=1;

	/**
	 * Cache of Typefaces and Bitmaps keyed by font name, image name, or image name plus ":shadow";
	 * nothing here removes entries.
	 */
	private transient HashMap<String,Object> resources =new HashMap<String, Object>();
	public transient String tempBackground;
	public transient String tempGuideColor;
	public transient String[] tempWidgetSize;
	public Option []option;
	public transient ScreenShape currentScreenShape=ScreenShape.round;
	public transient ScreenStatus currentScreenStatus=ScreenStatus.normal;
	/**
	 * Static, so all instances share it. draw replaces it each frame, and getCalendar prefers
	 * tempCalendar over it.
	 */
	public static transient Calendar calendar;
	public static transient Calendar tempCalendar;
	/**
	 * Gathers every value of each object's resources map in object order, keeping duplicates.
	 */
	public ArrayList<String> getAllResourceFileList() {
		ArrayList<String> list=new ArrayList<String>();
		for (WatchObject obj : objects) {
			Iterator<String> iter = obj.resources.values().iterator();
			while(iter.hasNext()){
				String val=iter.next();
				list.add(val);
			}
		}

		return list;
	}
	public void add(WatchObject obj){
		objects.add(obj);
	}
	public void updateBoundIfNecessary(Rect bounds) {
		// Only the first call computes the ratio, so later bounds changes are ignored. Example:
		// width 320 on 400px bounds gives 0.8.
		if (ratio==0) {
			ratio=(float)getWidth()/bounds.width();
		}
	}
	public float getRatio() {
		return ratio;
	}
	public int getWidth() {
		return width;
	}
	public int getHeight() {
		return height;
	}
	public void setCurrentScreen(ScreenStatus status) {
		currentScreenStatus=status;
	}

	public void draw(Canvas canvas) {
		// Takes the time once per frame, so every object in this pass reads the same instant
		// through getCalendar unless setCalendar has set an override.
		calendar=Calendar.getInstance();
		for (WatchObject obj : getObjectList()) {
			if (getScreenVisibility(obj)&&getShapeVisibility(obj)) {
				obj.draw(canvas);
			}

		}
	}
	private boolean getShapeVisibility(WatchObject obj) {
		boolean show = true;
		// Objects marked square are hidden on round screens and objects marked round are hidden on
		// square ones; unmarked objects always pass.
		switch (currentScreenShape) {
		case round:
			if (obj.hasOption(WatchObject.Option.square)) show=false;
			break;
		case square:
			if (obj.hasOption(WatchObject.Option.round)) show=false;
			break;
		}
		return show;
	}
	private boolean getScreenVisibility(WatchObject obj) {
		boolean show = true;
		// normal shows every object, ambient hides those marked ambient_invisible, and time_only
		// shows only those marked ambient_visible.
		switch (currentScreenStatus) {
		case normal:
			break;

		case ambient:
			if (obj.hasOption(WatchObject.Option.ambient_invisible)) show=false;
			break;
		case time_only:
			show=obj.hasOption(WatchObject.Option.ambient_visible);
			break;
		}
		return show;
	}
	public ArrayList<WatchObject> getObjectList() {
		return objects;
	}
	public void setWidgetPath(String widgetPath) {
		this.widgetPath=widgetPath;

	}
	public String getWidgetPath() {
		return widgetPath;
	}
	public void setContext(Context context) {
		this.context=context;

	}
	public Typeface getFont(String font){
		// On a cache miss it tries the app assets under font/, then a file in the widget folder.
		// If both fail, null is stored, and because a null lookup counts as a miss, the next call
		// tries again.
		Typeface f = (Typeface)resources.get(font);
		if (f==null) {
			try {
				f=Typeface.createFromAsset(this.context.getAssets(),"font/"+font);
			} catch (Exception e) {
				try {
					f=Typeface.createFromFile(getWidgetPath()+"/"+font);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			resources.put(font, f);
		}

		return f;
	}
	public Bitmap getImage(WatchObject obj,String img) {
		Bitmap bmp=null;
		// Shadow images use their own key because extractAlpha yields an alpha-only copy. The file
		// must decode, since decodeFile returns null on failure and extractAlpha would then throw.
		if (obj.getType()==WatchObject.ObjectType.image_shadow) {
			bmp = (Bitmap)resources.get(img+":shadow");
			if (bmp==null) {
				bmp=BitmapFactory.decodeFile(getWidgetPath()+"/"+img).extractAlpha();
				resources.put(img+":shadow", bmp);

			}
		}else
		{
			bmp = (Bitmap)resources.get(img);
			if (bmp==null) {
				bmp=BitmapFactory.decodeFile(getWidgetPath()+"/"+img);
				resources.put(img, bmp);
			}
		}

		return bmp;
	}

	public static Calendar getCalendar() {
		// Order of preference: the setCalendar override, then draw's per-frame snapshot, then a
		// fresh current time.
		if (tempCalendar!=null) {
			return tempCalendar; 
		}
		if (calendar!=null) {
			return calendar;
		}else {
			return Calendar.getInstance();
		}
	}
	public String getTitle() {
		return title;
	}
	public String title;

	public String getDefaultCustomColor() {
		// Returns transparent white unless some object offers color customization with a non-empty
		// color; in that case the first such object's color is returned.
		String color = "#00FFFFFF";
		for (WatchObject obj : getObjectList()) {
			if (obj.custom!=null) {

				for (int i = 0; i < obj.custom.length; i++) {
					if (obj.custom[i].equals(WatchObject.Custom.color)&& !TextUtils.isEmpty(obj.color)) {
						color=obj.color;//FIXME color를 2개 이상 받을 수 있게한다면 바꿔야 함!(이건 맨 처음 셋팅하는 값이어야 함)
						return color;
					}
				}
			}
		}
		return color;
	}
	public ArrayList<WatchObject.Custom> getCustomOptionList() {
		// Union of every object's custom options in order of first appearance, with no duplicates.
		ArrayList<WatchObject.Custom> customList=new ArrayList<WatchObject.Custom>();
		for (WatchObject obj : getObjectList()) {
			if (obj.custom!=null) {

				for (int i = 0; i < obj.custom.length; i++) {
					if (!customList.contains(obj.custom[i])) {
						customList.add(obj.custom[i]);
					}
				}
			}
		}
		return customList;
	}

	public String parseText(String text){
		// Tokens are matched lazily, so "[HH]:[mm]" yields HH and then mm. The matcher keeps
		// scanning the original string while text is rewritten. Each replace swaps every copy of a
		// token, so a repeated token finds nothing left to replace.
		Pattern p = Pattern.compile("\\[(.+?)\\]");
		Matcher ms = p.matcher(text);
		while(ms.find()){
			String subDate=ms.group(1);
			if (subDate.equals("th")) {
				int d = getCalendar().get(Calendar.DAY_OF_MONTH);
				// Days 10..19 take case 0 and get "th"; other days use their last digit, so 22
				// gives "nd" and 31 gives "st". Cases 2 and 3 fall through, but the first replace
				// has already removed [th].
				switch (d/10==1 ? 0 : d%10) {
				case 1:
					text = text.replace("[th]", "st");
					break;
				case 2:
					text = text.replace("[th]", "nd");
				case 3:
					text = text.replace("[th]", "rd");
				default:
					text = text.replace("[th]", "th");
					break;
				}				continue;
			}else if(subDate.equals("week")){
				// Numeric weekday from Calendar, where Sunday is 1 and Saturday is 7.
				text = text.replace("[week]",String.valueOf(getCalendar().get(Calendar.DAY_OF_WEEK)));
				continue;
			}
			else if(subDate.equals("d1")){
				// Digits of the zero-padded day: day 7 becomes "07", so d1 is 0 and d2 is 7; h, H,
				// M and m below work the same way.
				text = text.replace("[d1]",String.format("%02d",getCalendar().get(Calendar.DAY_OF_MONTH)).substring(0,1));
				continue;
			}
			else if(subDate.equals("d2")){
				text = text.replace("[d2]",String.format("%02d",getCalendar().get(Calendar.DAY_OF_MONTH)).substring(1,2));
				continue;
			}
			else if(subDate.equals("h1")){
				// HOUR runs 0..11, so noon and midnight both show 00.
				text = text.replace("[h1]",String.format("%02d",getCalendar().get(Calendar.HOUR)).substring(0,1));
				continue;
			}
			else if(subDate.equals("h2")){
				text = text.replace("[h2]",String.format("%02d",getCalendar().get(Calendar.HOUR)).substring(1,2));
				continue;
			}				
			else if(subDate.equals("k1")){
				// (h+23)%24+1 maps 0 to 24 and leaves 1..23 unchanged, so midnight shows 24.
				text = text.replace("[k1]",String.format("%02d",(getCalendar().get(Calendar.HOUR_OF_DAY)+23)%24+1).substring(0,1));
				continue;
			}
			else if(subDate.equals("k2")){
				text = text.replace("[k2]",String.format("%02d",(getCalendar().get(Calendar.HOUR_OF_DAY)+23)%24+1).substring(1,2));
				continue;
			}
			else if(subDate.equals("H1")){
				text = text.replace("[H1]",String.format("%02d",getCalendar().get(Calendar.HOUR_OF_DAY)).substring(0,1));
				continue;
			}
			else if(subDate.equals("H2")){
				text = text.replace("[H2]",String.format("%02d",getCalendar().get(Calendar.HOUR_OF_DAY)).substring(1,2));
				continue;
			}
			
			else if(subDate.equals("M1")){
				// Calendar.MONTH is zero-based, so 1 is added: January gives 01.
				text = text.replace("[M1]",String.format("%02d",getCalendar().get(Calendar.MONTH)+1).substring(0,1));
				continue;
			}
			else if(subDate.equals("M2")){
				text = text.replace("[M2]",String.format("%02d",getCalendar().get(Calendar.MONTH)+1).substring(1,2));
				continue;
			}				else if(subDate.equals("m1")){
				text = text.replace("[m1]",String.format("%02d",getCalendar().get(Calendar.MINUTE)).substring(0,1));
				continue;
			}
			else if(subDate.equals("m2")){
				text = text.replace("[m2]",String.format("%02d",getCalendar().get(Calendar.MINUTE)).substring(1,2));
				continue;
			}				

			// Any other token is used as a SimpleDateFormat pattern in the US locale, so [EEE]
			// gives a weekday such as Mon. An invalid pattern throws IllegalArgumentException.
			SimpleDateFormat formatter = new SimpleDateFormat(subDate, Locale.US);
			text=text.replace("["+subDate+"]",formatter.format(getCalendar().getTime()));

		}	



		// Formulas are evaluated after the date pass, so they can use digits it produced, e.g.
		// {[H1]*10+[H2]}.
		Pattern pFormula = Pattern.compile("\\{(.+?)\\}");
		Matcher msFormula = pFormula.matcher(text);						
		while(msFormula.find()){
			String formula = msFormula.group(1);
			String afterCalc = String.valueOf(parseFormula(formula));
			text = text.replace("{"+formula+"}",afterCalc);
			// Only when the whole text ends in ".0" is every ".0" in it removed; "{2*2.5}" becomes
			// "5.0" and then "5".
			if (text.endsWith(".0")) {
				text=text.replace(".0", "");
			}
		}
		return text;
	}

	private double parseFormula(String formula) {
		if (TextUtils.isEmpty(formula)) {
			return 0;
		}else {
			// A new expression is built on each call. Battery values are whatever setBattery and
			// setBatteryStatus last stored (0 before that), and active is 1 unless
			// setActive(false) was called. Unknown names or bad syntax make exp4j throw.
			Expression e = new ExpressionBuilder(formula)
					.variables("battery_phone","battery_watch","active","millis","pi","battery_phone","battery_watch","battery_status_phone","battery_status_watch","battery_charging","battery_full","battery_discharging")
					.functions(formulaList)
					.build()
					.setVariable("millis", getCalendar().getTimeInMillis())
					.setVariable("pi", Math.PI)
					.setVariable("active", globalActive)
					.setVariable("battery_phone", globalBatteryPhone)
					.setVariable("battery_watch", globalBatteryWatch)
					.setVariable("battery_status_phone", globalBatteryStatusPhone)
					.setVariable("battery_status_watch", globalBatteryStatusWatch)
					.setVariable("battery_charging", BatteryManager.BATTERY_STATUS_CHARGING)
					.setVariable("battery_full", BatteryManager.BATTERY_STATUS_FULL)
					.setVariable("battery_discharging",BatteryManager.BATTERY_STATUS_DISCHARGING)
					;
			return e.evaluate();
		}

	}
	public void setBattery(int watchBattery, int phoneBattery) {
		this.globalBatteryWatch=watchBattery;
		this.globalBatteryPhone=phoneBattery;

	}
	/**
	 * Arguments are watch first, then phone, matching setBattery.
	 */
	public void setBatteryStatus(int watchBattery, int phoneBattery) {
		this.globalBatteryStatusPhone=phoneBattery;
		this.globalBatteryStatusWatch=watchBattery;
	}
	public void setActive(boolean active) {
		this.globalActive=active?1:0;
	}
	public void setCalendar(Calendar now) {
		// Static override read by getCalendar ahead of draw's snapshot; null returns to live time.
		// It affects every instance.
		tempCalendar=now;

	}
	public enum Option {
		fastforward,
		update_realtime;

	}
	public enum ScreenStatus{
		normal,ambient,time_only;

	}
	public enum ScreenShape{
		square,round
	}
	/**
	 * A null option array counts as having no options.
	 */
	public boolean hasOption(Option opt) {
		if (option!=null) {
			for (Option one : option) {
				if (one.equals(opt)) {
					return true;
				}
			}
		}
		return false;

	}
	public void setCurrentScreenStatus(ScreenStatus status) {
		this.currentScreenStatus = status;

	}

}
