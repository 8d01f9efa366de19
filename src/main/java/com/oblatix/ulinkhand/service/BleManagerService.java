/*
 * Runs as a background Android service that keeps BLE links to a bound HUD and OBD device and
 * feeds the HUD location, weather and message data. onCreate wires up the location, weather,
 * message and call-state sources, registers receivers, starts a one-second tick thread and a 15 s
 * rescan thread, then runs a first 10 s scan whose results the scan callback routes by device name
 * to the HUD or OBD manager. A HUD payload arrives through onTransMessageCallback, which pauses
 * MessageManager, sends after 20 ms and arms a 2 s watchdog that resends until onTransmitSuccess
 * or onTransmitFailed clears or drops it. The bluetoothEnable flag, written by receivers and read
 * by both threads, gates scanning and the tick schedule. A separate EventBus ack exchange watches
 * the notification listener, and onDestroy starts a fresh instance of the service.
 */
package com.oblatix.ulinkhand.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.oblatix.ulinkhand.Event;
import com.oblatix.ulinkhand.IServiceGuard;
import com.oblatix.ulinkhand.LogTool;
import com.oblatix.ulinkhand.MainActivity;
import com.oblatix.ulinkhand.R;
import com.oblatix.ulinkhand.SharedUtils;
import com.oblatix.ulinkhand.database.BluetoothLogsDBManager;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BleManagerService extends BleBaseService implements WeatherInfo.OnWeatherDataCallback, MessageManager.OnNewsListener, ObdDeviceManager.OnDiscoverBoundObd, HudDeviceManager.OnTransmitListener, LocationInfo.OnLocationChangeListener {

    private String TAG = "BleManagerService";
    private WeatherInfo weatherInfo;
    /**
     * Both weather results stay null until the first WeatherInfo callbacks; while either is null,
     * each 10 s tick asks for weather again.
     */
    private LocalWeatherLiveResult weatherLiveResult;
    private LocalWeatherForecastResult weatherForecastResult;
    private MessageManager messageManager;
    private BleDeviceManager hudDeviceManager;
    private BleDeviceManager aqiDeviceManager;
    private BleDeviceManager obdDeviceManager;
    /**
     * Static, so the last city for which weather was requested outlives a service instance.
     * onLocationChange requests weather only when the city differs from it.
     */
    public static String locality;
    private LocationInfo locationInfo;
    /**
     * Set by each AckNotificationServiceEvent and cleared 15 s later, so it reads true only inside
     * a recent ack window.
     */
    private boolean isNotifyServiceNormal;
    /**
     * Starts true and is set false when the listener lacks access at onCreate or after a failure
     * warning. The next ack then sees false and posts NOTIFICATION_SERVICE_USABLE.
     */
    private boolean notifyServiceStatus = true;
    private TelephoneStateListener telephoneStateListener;
    private BluetoothLogsDBManager logsDBManager;

    /**
     * Reset to 0 by every scan result and incremented by intervalScanDevice, so it counts scans in
     * a row that found nothing.
     */
    private int scanNotFoundDeviceCount;
    /**
     * Mirrors the base class's scan state; the scan callback stops the scan once this is false.
     */
    private boolean mScanStatus;

    /**
     * Latest location fix, null until the first onLocationChange; the tick loop keeps requesting
     * location while it is null.
     */
    private AMapLocation mAMapLocation;
    /**
     * Time of the last successful HUD transmit; showLocationControl holds back location and
     * weather for 8000 ms after it.
     */
    private long lastMessageTime;
    /**
     * Counted in loop ticks of one second, so 1800 ticks forces a weather refresh about every 30
     * min.
     */
    private final int QUERY_WEATHER_TIMER = 60 * 30;
    /**
     * 10 000 ms scan used at startup and as the default when a scan broadcast carries no duration.
     */
    private final long MANUAL_SCAN_TIME = 1000 * 10;
    private final long TIMER_SCAN_DEVICE_TIME_MIN = 350L;
    private final long TIMER_SCAN_DEVICE_TIME_MAX = 510L;
    /**
     * Moves between the 4000 and 8000 values below, and selects the 350 ms or 510 ms scan length
     * in intervalScanDevice.
     */
    private int timeScanDeviceInterval = 4000;
    private final int SCAN_DEVICE_INTERVAL_MIN = 1000 * 4;
    private final int SCAN_DEVICE_INTERVAL_MAX = 1000 * 8;
    /**
     * Watchdog delay: a payload with no success after 2000 ms is resent.
     */
    private final long A_DATA_TRANSMIT_MAX_TIME = 1000 * 2;
    private final long INTERVAL_CONNECT_DEVICE_TIME = 1000 * 10;
    private final long A_SECONDS_TIME = 1000L;
    /**
     * Guards startAck so an AckStartEvent does not start a second ack cycle.
     */
    private boolean startAck;
    /**
     * Every third consecutive failure drops the payload; more than 20 consecutive failures
     * disconnect the HUD.
     */
    private final int TRANSMIT_ERROR_INIT_COUNT = 3;
    private final int TRANSMIT_ERROR_DISCONNECT_COUNT = 20;
    private BoundDeviceManager boundDeviceManager;

    public static final byte NAVI_DATA_SHOW_TIME = (byte) 0xFA;
    private boolean bluetoothEnable;
    /**
     * Delay in ms before the back-data timer checks whether receiving can reopen.
     */
    private static final long REMAINING_DATA_TIME = 20;
    private Timer backDataTimer;
    /**
     * Count of waiting items last reported through onWaitCount; the back-data timer reopens
     * receiving only while it is above zero.
     */
    private int dataRemainingCount;
    Thread loopDoWithThread;
    private Thread intervalThread;
    private Timer aDataTransmitTimer;

    /**
     * Runs once, 16 s after being called. It warns only if no AckNotificationServiceEvent has set
     * isNotifyServiceNormal since, and only while notifyServiceStatus is still true. Setting it to
     * false afterwards stops a second warning until an ack restores it.
     */
    private void timerNotifyServiceNormal() {
        // The no-argument Handler binds to the calling thread's looper, so this must be called
        // from a thread that has one.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isNotifyServiceNormal && notifyServiceStatus) {
                    LogTool.w(TAG, "NotificationService失效了");

                    // Only the first warning in a service instance reads and increments the
                    // persisted counter; later warnings in the same instance reuse the value. For
                    // example, a stored 1 becomes 2 and selects the alternate text below.
                    if (normalCount == -1) {
                        normalCount = SharedUtils.getSPInt(BleManagerService.this, "notify.not.normal.count", 0);
                        SharedUtils.putSPInt(BleManagerService.this, "notify.not.normal.count", ++normalCount);
                    }

                    // 错误揭示
                    String contentTitle = getString(R.string.notify_failure_title);
                    String contentText = getString(R.string.notify_failure_content_text);
                    String tickerText = getString(R.string.notify_failure_ticker);

                    // From the second persisted failure on, the fixed text replaces the resource
                    // strings.
                    if (normalCount >= 2) {
                        contentTitle = "服务启动异常";
                        contentText = "您的系统目前版本可能不能启动获取通知服务";
                        tickerText = "如您已经重启手机，目前系统可能无法启动获取通知服务，因此推送功能暂不能正常使用。该问题可能在您升级手机系统后的到解决，请您耐心等待系统下一版本的发行";
                    }

                    NotificationCompat.Builder mBuilder =
                            new NotificationCompat.Builder(BleManagerService.this)
                                    .setContentTitle(contentTitle)
                                    .setAutoCancel(false)
                                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                                    .setVibrate(new long[]{0, 300, 300, 300})
                                    .setPriority(NotificationCompat.PRIORITY_MAX)
                                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                                    .setContentText(contentText)
                                    .setTicker(tickerText)
                                    .setSmallIcon(R.mipmap.ic_launcher)
                                    .setContentIntent(
                                            PendingIntent.getActivity(BleManagerService.this, 1,
                                                    new Intent(BleManagerService.this, MainActivity.class), 2));
                    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // Fixed id 1, so a later warning replaces the shown one rather than stacking.
                    manager.notify(1, mBuilder.build());
                    EventBus.getDefault().post(new Event.ServiceFailureEvent(Event.ServiceFailureEvent.NOTIFICATION_SERVICE_FAILURE));

                    // Blocks further warnings until an ack resets the flag to true.
                    notifyServiceStatus = false;
                    messageManager.addMessageList("【优视驾】你的手机可能需要重启才能收到你需要推送的消息！");
                }
            }
        }, 1000 * 16);
    }

    private int normalCount = -1;

    /**
     * Each ack marks the listener healthy for one 15 s window. After that the flag is cleared and
     * a new AckCenterbleServiceEvent asks for the next ack. A recovery after a reported failure
     * posts ServiceFailureEvent(NOTIFICATION_SERVICE_USABLE).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getAckNotificationServiceEvent(Event.AckNotificationServiceEvent event) {
        isNotifyServiceNormal = true;

        if (!notifyServiceStatus) {
            notifyServiceStatus = true;
            EventBus.getDefault().post(new Event.ServiceFailureEvent(Event.ServiceFailureEvent.NOTIFICATION_SERVICE_USABLE));
        }

        // The subscriber runs on the main thread, so this Handler posts to the main looper.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Requests the next ack. If none arrives, isNotifyServiceNormal stays false after
                // the line below.
                EventBus.getDefault().post(new Event.AckCenterbleServiceEvent());
                isNotifyServiceNormal = false;
            }
        }, 15000);
    }

    /**
     * 启动主动通讯
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void AckStartEvent(Event.AckStartEvent event) {
        if (!startAck) {
            startAck();
        }
    }

    /**
     * Cancels any pending check and schedules a one-shot check 20 ms later. Receiving reopens only
     * if the HUD is not mid-transfer and items are still waiting. The timer field is cleared when
     * the check runs.
     */
    private void beckDataTimer() {
        if (backDataTimer != null) {
            backDataTimer.cancel();
        }
        backDataTimer = new Timer();
        backDataTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!((HudDeviceManager) hudDeviceManager).isTransmitData() && dataRemainingCount > 0) {
                    messageManager.setReceiveStatus(true);
                }
                backDataTimer = null;
            }
        }, REMAINING_DATA_TIME);
    }

    /**
     * The payload in flight, set by onTransMessageCallback. Its data is cleared to null when a
     * transfer ends, which is what the watchdog tests.
     */
    private BleTranDataInfo bleTranDataInfo;

    /**
     * Clearing the data stops the watchdog from resending, and clearing the HUD flag lets the
     * back-data check reopen receiving.
     */
    private void transmitDataInit() {
        bleTranDataInfo.setData(null);
        ((HudDeviceManager) hudDeviceManager).setTransmitData(false);
    }

    @Override
    protected void onScanStatusCallback(boolean status) {
        // Read on the scan callback's thread to decide whether to stop scanning.
        mScanStatus = status;
        LogTool.e(TAG, "onStartScan: " + status);
    }

    /**
     * Checks if Notification Listener Service has access to notifications
     *
     * @param context
     * @return True if Notification Listener Service has access to notifications, false otherwise
     */
    private static boolean isNotificationListenerServiceEnabled(Context context) {
        // Holds the packages that currently have notification access; this app is enabled only if
        // its own package is among them.
        Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(context);
        for (String packageName : packageNames) {
            LogTool.w("---------------------TAG-----------------", packageName);
        }
        if (packageNames.contains(context.getPackageName())) {
            return true;
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a fresh IServiceGuard stub that overrides nothing.
        return new IServiceGuard.Stub() {
        };
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Registered first so the ack subscribers are in place before startAck's delayed event is
        // posted.
        EventBus.getDefault().register(this);
        registerReceiver(mBluetoothStateBroadcastReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        // Without listener access, the collector is started and the status marked failed, so the
        // first ack that arrives reports the service usable; with access, the ack cycle begins
        // directly.
        if ((!isNotificationListenerServiceEnabled(this))) {
            NotificationStartTool.ensureCollectorRunning(this);
            notifyServiceStatus = false;
        } else {
            startAck();
        }

        // 启动定位
        locationInfo = new LocationInfo(this);
        locationInfo.addLocationChangeListener(this);
        locationInfo.startQueryLocation();

        weatherInfo = WeatherInfo.getInstance();
        weatherInfo.addWeatherResultListener(this);

        messageManager = MessageManager.getInstance();
        messageManager.setNewsListener(this);

        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
        telephoneStateListener = new TelephoneStateListener(this);
        // Call-state changes go to TelephoneStateListener until onDestroy sets LISTEN_NONE.
        telephonyManager.listen(telephoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        logsDBManager = new BluetoothLogsDBManager(this);
        boundDeviceManager = BoundDeviceManager.getInstance(this);
        // Loads the stored bound addresses that the scan and reconnect logic compare against.
        boundDeviceManager.getBoundDevice();

        // 启动线程
        loopDoWithThread();
        // 间隙扫描线程
        intervalScanLoop();

        // 获取hudDeviceManager
        hudDeviceManager = HudDeviceManager.getInstance(this);
        ((HudDeviceManager) hudDeviceManager).setOnTransmitListener(this);
        // 获取obdDeviceManager
        obdDeviceManager = ObdDeviceManager.getInstance(this);
        ((ObdDeviceManager) obdDeviceManager).setOnDiscoverBoundObdListener(this);
        // 注册广播
        registerReceiver(broadcastReceiver, getIntentFilter());
        registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));

        // When Bluetooth cannot be initialised, a toast event is posted and no scan runs.
        if (initBluetooth()) {
            // 启动蓝牙服务
            bluetoothEnable = enableBluetooth(true);

            // 开始扫描设备
            if (bluetoothEnable) {
                // The first scan runs only if the adapter is on after the enable request.
                scanBleDevice(MANUAL_SCAN_TIME, mScanCallback);
            }
        } else {
            EventBus.getDefault().post(new Event.ToastMessageEvent(getString(R.string.not_support_bluetooth)));
        }

    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.oblatix.scan.device":
                    // The duration comes as an int extra, defaults to 10 000 ms and is widened to
                    // long; the scan runs only while Bluetooth is on.
                    long scanTime = intent.getIntExtra("scan.device.time", (int) MANUAL_SCAN_TIME);
                    if (bluetoothEnable) {
                        scanBleDevice(scanTime, mScanCallback);
                    }
                    break;
                case "com.oblatix.upgrade.device":
                    break;
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    break;
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // Re-reads the adapter state instead of trusting the intent's extra.
                    bluetoothEnable = isBluetoothEnable();
                    break;
                case LocationManager.PROVIDERS_CHANGED_ACTION:
                    break;
            }
        }

        // Reports whether the GPS provider is enabled at call time.
        private boolean getGpsState(Context context) {
            LocationManager gps = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return gps.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }

        public void changeGPSState(Context context) throws Exception {
            boolean state = getGpsState(context);
            ContentResolver resolver = context.getContentResolver();

            // Toggles location: mode 0 switches it off and mode 3 selects high accuracy.
            if (state) {
                Settings.Secure.putInt(resolver, Settings.Secure.LOCATION_MODE, 0);
            } else {
                // 强制设为开启的位置服务 为设置模式 省电模式 高精度
                Settings.Secure.putInt(resolver, Settings.Secure.LOCATION_MODE, 3);
            }
            boolean nowState = getGpsState(context);
        }
    };

    /**
     * Every 15 s, if a HUD address is bound but the HUD manager is not connected, runs a 1.5 s
     * scan. The loop condition is checked after each pass, so the thread returns once Bluetooth is
     * off. The state receiver starts a new one on STATE_ON, and an interrupt ends it through the
     * catch.
     */
    private void intervalScanLoop() {
        intervalThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    do {
                        Thread.sleep(15000);
                        if (boundDeviceManager.getHudAddress() != null && !hudDeviceManager.isConnect) {
                            scanBleDevice(1500, mScanCallback);
                        }
                    } while (bluetoothEnable);
                    return;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        intervalThread.start();
    }

    private void intervalScanDevice() {
        // Runs only while some bound device is unconnected and no scan is active.
        if (!boundDeviceManager.isBoundAllConnect() && !isScanning()) {

            if (bluetoothEnable && !isScanning()) {
                // The current interval picks the scan length: 8000 gives 510 ms and 4000 gives 350
                // ms.
                if (timeScanDeviceInterval == SCAN_DEVICE_INTERVAL_MAX) {
                    scanBleDevice(TIMER_SCAN_DEVICE_TIME_MAX, mScanCallback);
                } else if (timeScanDeviceInterval == SCAN_DEVICE_INTERVAL_MIN) {
                    scanBleDevice(TIMER_SCAN_DEVICE_TIME_MIN, mScanCallback);
                }
                // Logs the count before incrementing it; any scan result resets it to 0.
                logsDBManager.addLog("扫描没发现设备的次数：" + scanNotFoundDeviceCount, BluetoothLogsDBManager.EXCEPTION_TYPE);
                scanNotFoundDeviceCount++;
            }

            // A connected HUD moves the next scan to the longer 510 ms setting.
            if (hudDeviceManager.isConnect()) {
                timeScanDeviceInterval = SCAN_DEVICE_INTERVAL_MAX;
            } else {
                timeScanDeviceInterval = SCAN_DEVICE_INTERVAL_MIN;
            }
        }
    }

    /**
     * A one-second tick loop, counted only while Bluetooth is on. With tick starting at 1, the first
     * 10 s action comes on tick 9. The 20 s checks come every 20 ticks, and a location refresh
     * every 900 ticks (15 min) while the HUD is connected. Exceptions are logged and the loop
     * continues; an interrupt, which onDestroy sends, ends it.
     */
    private void loopDoWithThread() {
        loopDoWithThread = new Thread(new Runnable() {
            // Re-fetched on each counted tick, so showLocationControl uses the current singleton.
            private LocationWeatherShowManager showManager;
            private int tick = 1;

            @Override
            public void run() {
                while (true) {
                    try {
                        // Sleeping first means the first tick is counted one second after start.
                        Thread.sleep(A_SECONDS_TIME);

                        // While Bluetooth is off, tick does not advance, so every periodic action
                        // pauses with it.
                        if (bluetoothEnable) {
                            tick++;
                            showManager = LocationWeatherShowManager.getInstance();

                            if (tick % 10 == 0) {
                                // 获取数据显示
                                messageGetAndShow();
                            }

                            if (tick % 20 == 0) {
                                // 连接防护
                                if (!hudDeviceManager.isConnect && deviceIsConnect(boundDeviceManager.getHudAddress())) {
                                    BluetoothDevice bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(boundDeviceManager.getHudAddress());
                                    connect(bluetoothDevice);
                                }
                            }

                            if (tick % 20 == 0) {
                                //监听器是否失效
                                if (isNotificationListenerServiceEnabled(BleManagerService.this)) {
                                    NotificationStartTool.ensureCollectorRunning(BleManagerService.this);
                                }
                            }

                            if (tick % (60 * 15) == 0) {
                                if (hudDeviceManager.isConnect) {
                                    locationInfo.startQueryLocation();
                                }
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        logsDBManager.addLog("消息处理线异常   " + e.getMessage(), BluetoothLogsDBManager.EXCEPTION_TYPE);
                        return;
                    } catch (Exception e) {
                        logsDBManager.addLog("消息处理异常  " + e.getMessage(), BluetoothLogsDBManager.EXCEPTION_TYPE);
                    }
                }
            }

            // Sends rotating info only while the HUD is connected. It then requests location if
            // there is no fix yet. Otherwise it requests weather when either result is missing or
            // on every 1800th tick. Tick 1800 is also a multiple of 10, so that refresh does run
            // here.
            private void messageGetAndShow() {
                if (hudDeviceManager.isConnect()) {
                    showLocationControl();
                }

                if (mAMapLocation == null) {
                    locationInfo.startQueryLocation();
                } else if (weatherLiveResult == null || weatherForecastResult == null || tick % QUERY_WEATHER_TIMER == 0) {
                    String city = mAMapLocation.getCity();
                    // A fix with an empty city triggers no weather request.
                    if (!TextUtils.isEmpty(city)) {
                        weatherInfo.startCityWeather(city);
                    }
                }
            }

            private void showLocationControl() {
                long currentTimeMillis = System.currentTimeMillis();
                // For example, after a success at t, a tick at t+5 s is skipped and one at t+8 s
                // or later proceeds.
                if (currentTimeMillis - lastMessageTime < 8000) {
                    return;
                }

                // The manager's status picks which one of the three data sets to send; any other
                // status sends nothing.
                int showStatus = showManager.getShowStatus();
                LogTool.e(TAG, "showLocationControl: showStatus = " + showStatus);
                if (showStatus == ShowStatus.SHOW_LOCATION_STATUS) {
                    showManager.setShowMessage(mAMapLocation);
                } else if (showStatus == ShowStatus.SHOW_WEATHER_LIVE_STATUS) {
                    showManager.setShowMessage(weatherLiveResult);
                } else if (showStatus == ShowStatus.SHOW_WEATHER_FORECAST_STATUS) {
                    showManager.setShowMessage(weatherForecastResult);
                }
            }
        });

        loopDoWithThread.start();
    }

    /**
     * Compares the given MAC against the connected GATT devices. A null mac never matches.
     */
    private boolean deviceIsConnect(String mac) {
        boolean state = false;

        BluetoothManager manager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        // Uses the system's connected GATT list, independent of the HUD manager's isConnect flag;
        // a missing address only fails the equals test.
        List<BluetoothDevice> devices = manager.getConnectedDevices(BluetoothProfile.GATT);

        for (BluetoothDevice bluetoothDevice : devices) {
            if (bluetoothDevice.getAddress().equals(mac)) {
                state = true;
                break;
            }
        }

        return state;
    }

    /**
     * Drops the current payload, reopens receiving if the HUD is connected, then schedules the
     * back-data check, which may reopen it if items are waiting.
     */
    private void transmitDataErrorInit() {
        transmitDataInit();
        if (hudDeviceManager.isConnect()) {
            messageManager.setReceiveStatus(true);
        }
        beckDataTimer();
    }

    /**
     * Marks the cycle started and, 15 s later, posts the first AckCenterbleServiceEvent. Each ack
     * then schedules the next request in getAckNotificationServiceEvent. It is called from
     * onCreate and a main-thread subscriber, so the Handler has a looper.
     */
    private void startAck() {
        startAck = true;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new Event.AckCenterbleServiceEvent());
            }
        }, 15000);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogTool.w(TAG, "onStartCommand: ");
        // Each start command binds to GuardService; conn restarts and rebinds it if that binding
        // drops.
        Intent service = new Intent(this, GuardService.class);
        bindService(service, conn, Context.BIND_AUTO_CREATE);

        // If the process is killed, the system restarts the service and redelivers the last
        // intent.
        return Service.START_REDELIVER_INTENT;
    }

    private ServiceConnection conn = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        public void onServiceDisconnected(ComponentName name) {
            // Starting the service explicitly, not only binding, keeps GuardService running on its
            // own after the rebind.
            Intent intent = new Intent(BleManagerService.this, GuardService.class);
            startService(intent);
            Intent myintent = new Intent(BleManagerService.this, GuardService.class);
            bindService(myintent, conn, Context.BIND_AUTO_CREATE);
            LogTool.e("启动服务", "守护服务被杀死，ble服务启动");
        }
    };

    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (loopDoWithThread != null && !loopDoWithThread.isAlive()) {
            }
        }
    };

    private BluetoothAdapter.LeScanCallback mScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Device names may be null; such devices are logged but routed to neither manager.
            String name = device.getName();
            LogTool.w(TAG, "发现设备 " + name + ", mac =  " + device.getAddress());
            new BluetoothLogsDBManager(BleManagerService.this).addLog("发现设备 " + name + ", mac =  " + device.getAddress());
            // Any scan result counts as a find, whatever the device.
            scanNotFoundDeviceCount = 0;
            if (name != null) {
                // Routing uses a substring match, so any name containing the HUD profile name goes
                // to the HUD manager before the OBD check.
                if (name.contains(HudProfile.hudDeviceName)) {
                    hudDeviceManager.onDiscoverDevice(device, rssi, scanRecord);
                } else if (name.contains(ObdProfile.obdDeviceName)) {
                    obdDeviceManager.onDiscoverDevice(device, rssi, scanRecord);
                }
            }
            // 扫描已结束时停止回调
            if (!mScanStatus) {
                stopBleDevice(mScanCallback);
            }
        }
    };

    /**
     * ACTION_STATE_CHANGED is left out here; mBluetoothStateBroadcastReceiver has its own
     * registration for it.
     */
    private IntentFilter getIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.oblatix.scan.device");
        intentFilter.addAction("com.oblatix.upgrade.device");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);

        return intentFilter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogTool.w(TAG, "onDestroy: ");
        unregisterReceiver(mBluetoothStateBroadcastReceiver);
        EventBus.getDefault().unregister(this);
        // This instance's threads, guard binding and call listener end with it; the new instance
        // started below makes its own.
        loopDoWithThread.interrupt();
        intervalThread.interrupt();
        unbindService(conn);
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(telephoneStateListener, PhoneStateListener.LISTEN_NONE);
        // Requests a new instance right after this one is torn down, so the service restarts after
        // being destroyed.
        Intent intent = new Intent(this, BleManagerService.class);
        startService(intent);
        weatherInfo.removeWeatherResultListener(this);
        unregisterReceiver(broadcastReceiver);
        unregisterReceiver(screenReceiver);
        // Announces this instance's destruction to any receiver registered for that action.
        sendBroadcast(new Intent("com.oblatix.blemanger.receiver"));
    }

    /**
     * Passing false only cancels. Passing true replaces the timer with one that fires after 2000
     * ms: if a payload is still set and the HUD is connected, it resends and re-arms. Otherwise it
     * drops the payload through transmitDataErrorInit. For example, a send at t with no success is
     * resent at about t+2 s, t+4 s and so on.
     */
    private void aDataTransmitTimer(final boolean mode) {
        if (aDataTransmitTimer != null) {
            aDataTransmitTimer.cancel();
        }
        if (mode) {
            aDataTransmitTimer = new Timer();
            aDataTransmitTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (bleTranDataInfo.getData() != null && hudDeviceManager.isConnect) {
                        ((HudDeviceManager) hudDeviceManager).transmitData(bleTranDataInfo, 0);
                        aDataTransmitTimer(true);
                    } else {
                        transmitDataErrorInit();
                    }
                }
            }, A_DATA_TRANSMIT_MAX_TIME);
        }
    }

    private BroadcastReceiver mBluetoothStateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as STATE_OFF.
            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
            final int previousState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.STATE_OFF);

            String stateString = "UNKNOWN";
            switch (state) {
                case BluetoothAdapter.STATE_TURNING_ON:
                    stateString = "TURNING ON";
                    break;
                case BluetoothAdapter.STATE_ON:
                    stateString = "ON";
                    bluetoothEnable = true;
                    // The scan thread returns once bluetoothEnable is false, so it is restarted
                    // here if it has ended.
                    if (intervalThread == null || !intervalThread.isAlive()) {
                        intervalScanLoop();
                    }
                    break;
                // Falls through, so turning off is handled like off: both devices disconnect and
                // the label ends as OFF.
                case BluetoothAdapter.STATE_TURNING_OFF:
                    stateString = "TURNING OFF";
                case BluetoothAdapter.STATE_OFF:
                    bluetoothEnable = false;
                    stateString = "OFF";
                    hudDeviceManager.disconnectDevice();
                    obdDeviceManager.disconnectDevice();
                    break;
            }
            stateString += " (" + state + ")";
        }
    };

    /******************************* 天气信息回调  ***************************************/
    @Override
    public void onLiveWeatherData(LocalWeatherLiveResult weatherLiveResult) {
        // Stored for display and checked by the tick loop to stop re-querying.
        this.weatherLiveResult = weatherLiveResult;
    }

    @Override
    public void onForecastWeatherData(LocalWeatherForecastResult weatherForecastResult) {
        this.weatherForecastResult = weatherForecastResult;
    }

    /******************************* 定位信息回调  ***************************************/
    @Override
    public void onLocationChange(AMapLocation mAmapLocation) {
        this.mAMapLocation = mAmapLocation;
        // Weather is requested only on a city change. After a restart in the same process,
        // locality already holds the city, so the tick loop's null-result check is what triggers
        // the first query.
        if (!mAmapLocation.getCity().equals(locality)) {
            locality = mAmapLocation.getCity();
            weatherInfo.startCityWeather(locality);
        }
    }

    @Override
    public void onCheckTransmitStatus() {
    }

    @Override
    public void onTransMessageCallback(final BleTranDataInfo data) {
        // Receiving pauses while this payload is in flight; success or the drop path reopens it.
        messageManager.setReceiveStatus(false);
        bleTranDataInfo = data;
        Handler handler = new Handler(getMainLooper());
        // The send runs on the main looper 20 ms later, while the watchdog below is armed at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((HudDeviceManager) hudDeviceManager).transmitData(data, 1);
            }
        }, 20);
        aDataTransmitTimer(true);
    }

    @Override
    public void onWaitCount(int count) {
        LogTool.e("数据传输", "onWaitCount: count = " + count);
        // Read by the back-data check to decide whether to reopen receiving.
        dataRemainingCount = count;
    }

    @Override
    public void onStartConnectObd() {
        // Any running scan is stopped before the OBD connection starts.
        if (isScanning()) {
            stopBleDevice(mScanCallback);
        }
    }

    /**
     * Consecutive failures across payloads; reset by a success or once it exceeds 20.
     */
    private int onTransmitFailedCount;

    @Override
    public void onTransmitFailed(int reason) {
        LogTool.e("抽象类数据传输", "onTransmitFailed: " + reason);
        // Trace: failures 1 and 2 retry; 3 drops the payload; 4 and 5 retry; and so on to 18.
        // Failure 21 exceeds 20, so it resets to 0 and disconnects, even though 21 is also a
        // multiple of 3.
        onTransmitFailedCount = onTransmitFailedCount + 1;
        try {
            if (bleTranDataInfo.getData() != null) {
                logsDBManager.addLog("消息 【" + new String(bleTranDataInfo.getData(), "UTF-8") + "】 传输失败" + reason +
                        " 失败累计 " + onTransmitFailedCount, 2);
            }

            // The old watchdog is cancelled so only one resend path is active at a time.
            aDataTransmitTimer(false);

            // If the system no longer lists the HUD as connected, the manager is disconnected and
            // MessageManager told.
            if (!deviceIsConnect(boundDeviceManager.getHudAddress())) {
                hudDeviceManager.disconnectDevice();
                messageManager.setHudConnectStatus(false);
            }

            if (onTransmitFailedCount > TRANSMIT_ERROR_DISCONNECT_COUNT) {
                onTransmitFailedCount = 0;
                hudDeviceManager.disconnectDevice();
            } else if (onTransmitFailedCount % TRANSMIT_ERROR_INIT_COUNT == 0) {
                transmitDataErrorInit();
                // Returns before the retry, so the dropped payload is not resent.
                return;
            }

            // Retries after 100 ms only while connected. Otherwise the watchdog re-armed below
            // finds no connection and drops the payload.
            if (hudDeviceManager.isConnect()) {
                Handler handler = new Handler(getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((HudDeviceManager) hudDeviceManager).transmitData(bleTranDataInfo, 2);
                    }
                }, 100);
            }
            aDataTransmitTimer(true);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTransmitSuccess() {
        try {
            // A late or repeated success finds the payload already cleared, and logs nothing.
            if (logsDBManager != null && bleTranDataInfo != null && bleTranDataInfo.getData() != null) {
                logsDBManager.addLog("消息 【" + new String(bleTranDataInfo.getData(), "UTF-8") + "】 传输成功", BluetoothLogsDBManager.TRANSMIT_SUCCESS_TYPE);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Ends the failure streak, so the drop and disconnect thresholds count again from zero.
        onTransmitFailedCount = 0;
        // This payload's watchdog is cancelled before receiving reopens, which may start the next
        // payload and arm the watchdog for it.
        aDataTransmitTimer(false);
        ((HudDeviceManager) hudDeviceManager).setDataTransmitSuccess();
        // Starts the 8 s hold in showLocationControl.
        lastMessageTime = System.currentTimeMillis();
        transmitDataInit();
        messageManager.setReceiveStatus(true);
        // Reopening receiving happens once directly; the back-data check runs 20 ms later if items
        // are still waiting.
        beckDataTimer();
    }
}
