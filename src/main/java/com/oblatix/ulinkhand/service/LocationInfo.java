/*
 * Holds the app's latest device position as a process-wide singleton built on the AMap location
 * client. startQueryLocation creates the client lazily, configured for one battery-saving,
 * address-resolving fix, and starts a query. The listener stops the query on every callback. On
 * success it stores the fix, notifies the registered OnLocationChangeListeners, logs the fix and
 * writes a database log record. stopQueryLocation, getLastKnownLocation, enableBackground and
 * disableBackground all dereference locationClient, so startQueryLocation must run first.
 * buildNotification supplies the foreground notification used for background location.
 */
package com.oblatix.ulinkhand.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.oblatix.ulinkhand.LogTool;
import com.oblatix.ulinkhand.R;
import com.oblatix.ulinkhand.database.BluetoothLogsDBManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * @description 保存当前系统最新位置数据类
 */
public class LocationInfo {

    private final Context mContext;
    private static final String TAG = "LocationInfo";

    /**
     * 3 × 60 × 1000 = 180000 ms, which is three minutes.
     */
    public static final long GET_CURRENT_LOCATION_TIME_INTERVAL_MIN = 3 * 60 * 1000;
    /**
     * 60 × 60 × 1000 = 3600000 ms, which is one hour.
     */
    public static final long GET_CURRENT_LOCATION_TIME_INTERVAL_MAX = 60 * 60 * 1000;

    private long locationInterval = GET_CURRENT_LOCATION_TIME_INTERVAL_MIN;
    //用于获取定位依托
    AMapLocationClient locationClient = null;

    //当前位置信息,可以为null
    private AMapLocation mAMapLocation;

    public void setAMapLocation(AMapLocation aMapLocation){
        this.mAMapLocation = aMapLocation;
    }
    public AMapLocation getAMapLocation(){
        return mAMapLocation;
    }

    /**
     * Double-checked lazy creation. The Context from the first call is kept for the life of the
     * process; contexts passed on later calls are ignored.
     */
    public static LocationInfo getInstance(Context context) {
        if (locationInfo == null) {
            synchronized (LocationInfo.class) {
                if (locationInfo == null) {
                    locationInfo = new LocationInfo(context);
                }
            }
        }
        return locationInfo;
    }


    public LocationInfo(Context context) {
        // The context is stored as given. The client uses its application context, while
        // buildNotification and the database manager use mContext itself.
        mContext = context;
    }

    private static LocationInfo locationInfo;


    public void startQueryLocation() {
        // The client and its options are created only once. Later calls reuse that configuration
        // and just register the listener and start again.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(mContext.getApplicationContext());
            //创建定位配置
            AMapLocationClientOption locationClientOption = new AMapLocationClientOption();
            // setOnceLocation(true) makes the client deliver a single fix and stop. A fresh
            // position therefore needs another call to startQueryLocation.
            locationClientOption
                    //电池优化，省电定位
                    .setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving)
                    //返回地址信息
                    .setNeedAddress(true)
                    //只定位最近的，不是系统短期内缓存的
                    .setOnceLocationLatest(true)
                    //只定位一次
                    .setOnceLocation(true);

            //给定位客户端服务设置定位参数
            locationClient.setLocationOption(locationClientOption);

        }
        //高德定位监听
        locationClient.setLocationListener(locationListener);
        //开始定位
        locationClient.startLocation();
    }

    public void stopQueryLocation() {
        // Throws NullPointerException if startQueryLocation has never created the client.
        locationClient.stopLocation();
        // The listener is unregistered here because startQueryLocation registers it again on every
        // start.
        locationClient.unRegisterLocationListener(locationListener);
    }

    public void changeInterval(long locationInterval) {
        // Starts another one-shot query with the options already set on the client.
        startQueryLocation();
    }

    //获取上次定位成功保存的缓存位置信息
    public AMapLocation getLastKnownLocation(){
        // Returns the client's own cache of the last successful fix, which is separate from
        // mAMapLocation. It needs the client to exist.
        return  locationClient.getLastKnownLocation();
    }

    /**
     * 定义接口，当发生监听的事情
     */
    private List<OnLocationChangeListener> listeners = new ArrayList<>();
    public interface OnLocationChangeListener {
        public void onLocationChange(AMapLocation location);
    }

    public void addLocationChangeListener(OnLocationChangeListener listener) {
        // There is no duplicate check, so a listener added twice is notified twice per fix.
        // removeLocationChangeListener removes only one occurrence.
        listeners.add(listener);
    }

    public void removeLocationChangeListener(OnLocationChangeListener listener) {
        listeners.remove(listener);
    }


    //定位监听
    public AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            //停止请求位置
            stopQueryLocation();

            // A null callback only stops the query; the stored fix and the listeners are left
            // untouched.
            if (null != aMapLocation) {
                // An error code of 0 is success. Any other code is only logged, and mAMapLocation
                // keeps its previous fix.
                if (aMapLocation.getErrorCode() == 0) {
                    mAMapLocation = aMapLocation;
                    // Listeners must not add or remove listeners from inside onLocationChange. The
                    // list's iterator would throw ConcurrentModificationException.
                    for (OnLocationChangeListener listener : listeners) {
                        listener.onLocationChange(aMapLocation);
                    }

                    LogTool.e(
                            TAG,"当前位置: "+aMapLocation.getAddress() + "; 当前时间："+new SimpleDateFormat("HH:mm:ss")
                            .format(System.currentTimeMillis())
                    );
                    // A new database manager is created for each successful fix. The record is
                    // written with the EXCEPTION_TYPE category.
                    BluetoothLogsDBManager manager = new BluetoothLogsDBManager(mContext);

                    manager.addLog("GPS 定位数据回调", BluetoothLogsDBManager.EXCEPTION_TYPE);
                } else {
                    LogTool.e("AmapError", "location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
                }
            }

        }
    };



    private static final String NOTIFICATION_CHANNEL_NAME = "BackgroundLocation";
    private NotificationManager notificationManager = null;
    /**
     * The channel is created at most once per instance. The channel id is the package name.
     */
    boolean isCreateChannel = false;

    private Notification buildNotification() {

        Notification.Builder builder = null;
        Notification notification = null;
        // From Android 8.0 on, a notification must name a channel, so the builder receives the
        // channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //Android 8.0以上需要创建Notification Channel
            if (null == notificationManager) {
                notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            String channelId = mContext.getPackageName();
            if (!isCreateChannel) {
                NotificationChannel notificationChannel = new NotificationChannel(channelId,
                        NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                //启用指示灯
                notificationChannel.enableLights(true);
                //设置颜色
                notificationChannel.setLightColor(Color.BLUE);
                //允许显示圆点
                notificationChannel.setShowBadge(true);

                notificationManager.createNotificationChannel(notificationChannel);
                isCreateChannel = true;
            }
            builder = new Notification.Builder(mContext.getApplicationContext(), channelId);
        } else {
            builder = new Notification.Builder(mContext.getApplicationContext());
        }
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("优视驾")
                .setContentText("正在后台运行")
                .setWhen(System.currentTimeMillis());

        // Notification.Builder.build() exists from API 16. Older versions fall back to
        // getNotification().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.build();
        } else {
            return builder.getNotification();
        }
        return notification;
    }
    public void enableBackground() {
        // 1021 is passed as the notification id with the built notification. The call needs the
        // client that startQueryLocation creates.
        locationClient.enableBackgroundLocation(1021, buildNotification());
    }
    //取消后台模式
    public void disableBackground() {
        locationClient.disableBackgroundLocation(true);
    }



}
