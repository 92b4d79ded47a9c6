/*
 * A canvas watch face that draws a WatchData design loaded from files when the engine is created.
 * Each frame, onDraw draws either the design in a screen status or an AmbientManager screen,
 * chosen by ambient state and the stored ambient mode. While the face is visible and interactive,
 * a Handler loop invalidates it on a timer: about 30 times a second for realtime designs,
 * otherwise once a second. In ambient mode, onTimeTick triggers the redraws instead. Watch battery
 * comes from the battery broadcast, and phone battery and ambient-mode settings arrive as Wearable
 * messages over a GoogleApiClient that is connected only while the face is visible.
 */
package dd.watchdesigner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceStyle;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;

import dd.watchdesigner.watchdata.WatchData;
import dd.watchdesigner.watchdata.WatchObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class WatchFaceService extends CanvasWatchFaceService {

    private WatchData mWidgetData;
    /**
     * Design files copied out of assets; the stored position picks one of them.
     */
    private ArrayList<File> widgetList;


    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }

    /**
     * One engine owns the drawing, timers, receiver and Wearable connection, and it reads the
     * outer class's design fields.
     */
    private class Engine extends CanvasWatchFaceService.Engine implements MessageApi.MessageListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
        private static final int MSG_SECOND = 1;


        /**
         * Phone battery is asked for again only after this much time has passed since the last
         * request.
         */
        private static final long DATA_REQUEST_INTERVAL = 5 * DateUtils.MINUTE_IN_MILLIS;// 5 mins
        /**
         * Realtime designs wait 1000 / 30 = 33 ms between frames, using integer long division.
         */
        private static final long MAX_FPS = 30;
        private static final int MSG_SECOND_FAST_FORWARD = 2;
        /**
         * Battery broadcasts update the watch level and status. Any broadcast also redraws the
         * face while interactive; in ambient mode the redraw waits for the next tick.
         */
        final BroadcastReceiver mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                    getBatteryLevel(intent);
                    batteryLevelWatch = getBatteryLevel(intent)[0];
                    batteryStatusWatch = getBatteryLevel(intent)[1];
                }

                if (intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)) {

                }

                if (!isInAmbientMode()) {
                    invalidate();
                }
            }
        };
        private Calendar cal = Calendar.getInstance();
        private GoogleApiClient mGoogleApiClient;
        /**
         * Tracks registration so registering twice is skipped, and so is unregistering when
         * nothing is registered; unregistering an unregistered receiver throws
         * IllegalArgumentException.
         */
        private boolean mRegisteredReceiver;
        //用來手動更新 ,分時用的
        private Handler mUpdateHandler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                if (mWidgetData != null) {
                    if (mWidgetData.hasOption(WatchData.Option.update_realtime)) {
                        mUpdateHandler.sendEmptyMessageAtTime(MSG_SECOND, SystemClock.uptimeMillis() + (DateUtils.SECOND_IN_MILLIS / MAX_FPS));
                    } else {
                        mUpdateHandler.sendEmptyMessageAtTime(MSG_SECOND, SystemClock.uptimeMillis() + DateUtils.SECOND_IN_MILLIS);
                    }
                    invalidate();
                }
                return false;
            }
        });
        private AmbientManager ambientManager;

        /**
         * The client is only built here; onVisibilityChanged connects it.
         */
        private Engine() {
            mGoogleApiClient = new GoogleApiClient.Builder(WatchFaceService.this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(Wearable.API)
                    .build();
        }

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);

            setWatchFaceStyle(new WatchFaceStyle.Builder(WatchFaceService.this)
                    .setCardPeekMode(WatchFaceStyle.PEEK_MODE_SHORT)
                    .setBackgroundVisibility(WatchFaceStyle.BACKGROUND_VISIBILITY_INTERRUPTIVE)
                    .setShowSystemUiTime(false)
                    .setShowUnreadCountIndicator(false)
                    .setViewProtection(WatchFaceStyle.PROTECT_HOTWORD_INDICATOR)
                    .setHotwordIndicatorGravity(Gravity.CENTER)
                    .build());

            // Created before insets and properties arrive, because those callbacks call into it.
            ambientManager = new AmbientManager(WatchFaceService.this);

            Context context = WatchFaceService.this;

            int pos = Cons.getPref(context).getInt("pos", 0);

            File dir = ClockWidgetUtil.getCurrentDir(context);
            widgetList = ClockWidgetUtil.copyAssets(context, dir);
            // The modulo wraps a stored position that is past the end of the list: pos 7 with 3
            // files gives index 1.
            File file = widgetList.get(pos % widgetList.size());

            mWidgetData = ClockWidgetUtil.getWidgetData(context, file);
            mWidgetData.setContext(context);
            //把 WatchData 給各個物件
            for (WatchObject object : mWidgetData.getObjectList()) {
                object.setWatchData(mWidgetData);
            }

            Cons.log("WFService onCreate: " + holder);

        }

        @Override
        public Bundle onCommand(String command, int x, int y, int z, Bundle extras, boolean resultRequested) {
            return super.onCommand(command, x, y, z, extras, resultRequested);
        }

        @Override
        public void onApplyWindowInsets(WindowInsets insets) {
            super.onApplyWindowInsets(insets);
            // The shape goes both to the ambient screen and to the design, so both lay out for a
            // round or square screen.
            ambientManager.setRound(insets.isRound());
            Cons.log("siroundd " + insets.isRound());
            if (insets.isRound()) {
                mWidgetData.currentScreenShape = WatchData.ScreenShape.round;
            } else {
                mWidgetData.currentScreenShape = WatchData.ScreenShape.square;
            }
        }

        @Override
        public void onDestroy() {
            // Stopping pending messages ends the handler loop, so it does not invalidate a
            // destroyed engine.
            mUpdateHandler.removeMessages(MSG_SECOND);
            mUpdateHandler.removeMessages(MSG_SECOND_FAST_FORWARD);
            super.onDestroy();
        }


        @Override
        public void onPropertiesChanged(Bundle properties) {
            super.onPropertiesChanged(properties);

            // Both flags default to false when the bundle lacks the key.
            boolean lowBitAmbient = properties.getBoolean(PROPERTY_LOW_BIT_AMBIENT, false);
            boolean burnInProtection = properties.getBoolean(PROPERTY_BURN_IN_PROTECTION, false);

            Cons.log("WFService onPropertiesChanged: lowBitAmbient " + lowBitAmbient + " burnInProtection " + burnInProtection);

            ambientManager.setBurnInProtection(burnInProtection);
            ambientManager.setLowBitAmbient(lowBitAmbient);


        }

        @Override
        public void onTimeTick() {
            // The platform calls this about once a minute. In ambient mode this is the regular
            // redraw source, because the handler loop is stopped there.
            super.onTimeTick();

            Cons.log("WFService onTimeTick");
            invalidate();


        }

        @Override
        public void onAmbientModeChanged(boolean inAmbientMode) {
            super.onAmbientModeChanged(inAmbientMode);

            if (mWidgetData != null) {
                // The design counts as active only while interactive.
                mWidgetData.setActive(!inAmbientMode);
            }

            Cons.log("WFService onAmbientModeChanged: " + inAmbientMode);

            // Clearing first keeps a single loop running. Entering ambient mode only stops it;
            // leaving ambient mode restarts it.
            mUpdateHandler.removeMessages(MSG_SECOND);
            if (!inAmbientMode) {
                mUpdateHandler.sendEmptyMessage(MSG_SECOND);//執行handlemessage
            }

            invalidate();//執行 draw
        }


        @Override
        public void onDraw(Canvas canvas, Rect bounds) {
            if (mWidgetData == null) {
                // A blue fill marks the case where no design is loaded.
                canvas.drawColor(Color.BLUE);
            } else {

                // Data requests and battery values are applied before the design draws, so a frame
                // shows the latest values.
                requestDataIfNecessary();

                mWidgetData.updateBoundIfNecessary(bounds);
                mWidgetData.setBattery(batteryLevelWatch, batteryLevelPhone);
                mWidgetData.setBatteryStatus(batteryStatusWatch, batteryStatusPhone);
                canvas.drawColor(Color.BLACK);


                AmbientManager.Ambient ambientMode = ambientManager.getAmbient();
                Cons.log("asdad  " + isInAmbientMode() + " " + isVisible() + " " + ambientMode.toString());
                // The alternative path runs only when the face is in ambient mode, visible, and
                // the mode is not normal. In that path, normal_hour_min draws the design in
                // time_only status and every other mode goes to AmbientManager. Otherwise the
                // design draws itself in ambient or normal status.
                if (isInAmbientMode() && isVisible()
                        && !ambientMode.equals(AmbientManager.Ambient.normal)) {


                    switch (ambientMode) {
                        case normal_hour_min:

                            mWidgetData.setCurrentScreenStatus(WatchData.ScreenStatus.time_only);
                            mWidgetData.draw(canvas);
                            break;
                        default:
                            ambientManager.draw(canvas);
                            break;
                    }



                } else {

                    mWidgetData.setCurrentScreenStatus(isInAmbientMode() ? WatchData.ScreenStatus.ambient : WatchData.ScreenStatus.normal);
                    mWidgetData.draw(canvas);
                }

                Cons.log("WFService onDraw: mWidgetData");
            }

        }


        /**
         * Watch level is a percentage and status is a BatteryManager status code. Phone values
         * stay 0 until the first phone battery message arrives.
         */
        private int batteryLevelWatch;
        private int batteryStatusWatch;
        private int batteryLevelPhone;
        private int batteryStatusPhone;
        private long lastDataRequestTime;

        private void requestDataIfNecessary() {
            Cons.log("WFService requestDataIfNecessary");

            // Nothing is requested in ambient mode.
            if (isInAmbientMode()) {
                Cons.log("WFService requestDataIfNecessary return " + isInAmbientMode());
                return;
            }

            // With the last request at time t, the next one goes out on the first interactive
            // frame after t + 300000 ms.
            if (System.currentTimeMillis() - lastDataRequestTime > DATA_REQUEST_INTERVAL) {
                Cons.log("WFService requestDataIfNecessary request phone battery");
                lastDataRequestTime = System.currentTimeMillis();
                requestPhoneBatteryStatus();
            }

            // A level of 0 is treated as not yet read. registerReceiver with a null receiver
            // returns the current sticky battery intent without registering anything.
            if (batteryLevelWatch == 0) {
                Cons.log("WFService requestDataIfNecessary request battery watch");
                int[] batteryLevelAndStatus = getBatteryLevel(WatchFaceService.this.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
                batteryLevelWatch = batteryLevelAndStatus[0];
                batteryStatusWatch = batteryLevelAndStatus[1];
            }



        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);

            // The connection and receiver live only while visible; disconnecting also removes the
            // message listener, and it happens only if the client is connected.
            if (visible) {
                mGoogleApiClient.connect();
                registerReceiver();

            } else {
                unregisterReceiver();
                if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                    Wearable.MessageApi.removeListener(mGoogleApiClient, this);
                    mGoogleApiClient.disconnect();
                }

            }

            Cons.log("WFService onVisibilityChanged: " + visible);

            // Restarts the handler loop only when the face is visible and interactive.
            mUpdateHandler.removeMessages(MSG_SECOND);
            if (isVisible() && !isInAmbientMode()) {
                mUpdateHandler.sendEmptyMessage(MSG_SECOND);//執行handlemessage
            }
        }


        /**
         * Unregisters the receiver.
         */
        private void unregisterReceiver() {
            if (!mRegisteredReceiver) {
                return;
            }
            mRegisteredReceiver = false;
            WatchFaceService.this.unregisterReceiver(mReceiver);
        }

        /**
         * Registers the receiver.
         */
        private void registerReceiver() {
            if (mRegisteredReceiver) {
                return;
            }
            mRegisteredReceiver = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            WatchFaceService.this.registerReceiver(mReceiver, filter);
        }

        @Override
        public void onMessageReceived(MessageEvent messageEvent) {
            // The path itself carries the data as level;status. For example,
            // "/data/phone_battery/80;2" sets level 80 and status 2.
            if (messageEvent.getPath().startsWith("/data/phone_battery/")) {
                String[] phoneBatteryData = messageEvent.getPath().replace("/data/phone_battery/", "").split(";");
                batteryLevelPhone = Integer.valueOf(phoneBatteryData[0]);
                batteryStatusPhone = Integer.valueOf(phoneBatteryData[1]);
                invalidate();
            }

            // The rest of the path is a mode name; AmbientManager falls back to normal for an
            // unknown name.
            if (messageEvent.getPath().startsWith("/setting/ambient_mode/")) {
                String ambientMode = messageEvent.getPath().replace("/setting/ambient_mode/", "");
                Cons.log("onMessageReceived " + ambientMode);
                ambientManager.setAmbientMode(ambientMode);

                invalidate();
            }

        }

        /**
         * Returns {percent, status}. The percent is level * 100 / scale with integer division:
         * level 45 and scale 50 give 90, and the defaults (level 0, scale 100) give 0.
         */
        public int[] getBatteryLevel(Intent batteryChangedIntent) {
            int status = batteryChangedIntent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);  // Are we charging / charged?
            int batteryLevel;

            int scale = batteryChangedIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            int level = batteryChangedIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            batteryLevel = level * 100 / scale;


            return new int[]{batteryLevel, status};
        }

        @Override
        public void onConnected(Bundle bundle) {
            // Adds the message listener, sends a request at once, and resets the timer so onDraw
            // waits a full interval before asking again.
            Wearable.MessageApi.addListener(mGoogleApiClient, this);

            requestPhoneBatteryStatus();
            lastDataRequestTime = System.currentTimeMillis();
        }

        private void requestPhoneBatteryStatus() {
            // A new task object is built for each request.
            new MessageAsyncTask(mGoogleApiClient).execute();
        }

        @Override
        public void onConnectionSuspended(int i) {

        }

        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {

        }


    }
}
