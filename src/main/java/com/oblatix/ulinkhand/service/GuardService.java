/*
 * Keeps BleManagerService alive from a separate service. Each start command binds to the BLE
 * service, and the first one also starts a background thread. Every 30 seconds that thread looks
 * for the BLE service's component among the running services and, if it is absent, starts and
 * binds it again. The shared ServiceConnection does the same restart when a bound BLE service
 * disconnects. onDestroy interrupts the thread and releases the binding held through that
 * connection.
 */
package com.oblatix.ulinkhand.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.oblatix.ulinkhand.IServiceGuard;
import com.oblatix.ulinkhand.LogTool;

import java.util.List;

public class GuardService extends Service {

    String TAG = "GuardService";

    @Override
    public IBinder onBind(Intent intent) {
        // A new stub is returned for every bind; it adds no method bodies of its own.
        return new IServiceGuard.Stub() {

        };
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //启动绑定蓝牙服务
        Intent bindIntent = new Intent(this, BleManagerService.class);
        bindService(bindIntent, conn, Context.BIND_AUTO_CREATE);
        // Only the first start command launches the polling thread; onDestroy stops it.
        guardThread();
        // With START_REDELIVER_INTENT, if the process is killed after this returns, Android
        // recreates the service and delivers the last intent again. onStartCommand then runs once
        // more and rebinds.
        return START_REDELIVER_INTENT;
    }


    private  void guardThread(){
        /**
         * 这里用户监测BleManagerService是否被杀死
         *  如果被杀死，立刻重新创建startService和bindService
         *
         */
        if (pollingThread != null) {
            return;
        }
        // The anonymous Thread reads pollingThread and conn from the enclosing service. It calls
        // sleep and getSystemService through that service.
        pollingThread = new Thread(){
            @Override
            public void run() {
                //死循环，不断询问Ble服务
                while (true){
                    try {
                        //每半分钟检测一次
                        sleep(30*1000);
                        //获取活动管理器，监测服务是否存活
                        ActivityManager activityManager = (ActivityManager) getSystemService(Service.ACTIVITY_SERVICE);
                        //获取所有运行的服务
                        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
                        //蓝牙服务是否在运行
                        boolean isServiceAlive = false;
                        //看一下是否能获得该服务的信息
                        ComponentName componentName = new ComponentName(GuardService.this,BleManagerService.class);
                        // ComponentName.equals compares both package and class name, so only the
                        // BLE service in this app's package counts as alive. With
                        // Integer.MAX_VALUE as the limit, the running-service list above is
                        // effectively uncapped.
                        for (ActivityManager.RunningServiceInfo service : services) {
                            if (service.service.equals(componentName)) {
                                isServiceAlive = true;
                                break;
                            }
                        }
                        //没有获得蓝牙服务信息，说明服务被意外杀死，重新启动绑定
                        if (!isServiceAlive) {
                            //这是两种方式启动
                            startService(new Intent(GuardService.this,BleManagerService.class));
                            // startService keeps the BLE service running on its own, beyond the
                            // lifetime of any binding. bindService reattaches conn so its
                            // disconnect callback fires again.
                            bindService(new Intent(GuardService.this,BleManagerService.class), conn, Context.BIND_AUTO_CREATE);
                        }
                    } catch (InterruptedException e) {
                        // An interrupt, which onDestroy sends, ends the polling.
                        e.printStackTrace();
                        return;
                    }
                }
            }
        };
        pollingThread.start();

    }

    /**
     * Stays null until the first start command. guardThread and onDestroy both test it as the sign
     * that a thread and a binding exist.
     */
    private Thread pollingThread;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The thread and the binding exist once a start command has run.
        if (pollingThread != null) {
            pollingThread.interrupt();
            unbindService(conn);
        }
    }



    /**
     * A single connection object serves the first bind, every bind from the polling thread and
     * every bind from its own disconnect callback. onServiceDisconnected runs when the bound BLE
     * service's process goes away.
     */
    private ServiceConnection conn = new ServiceConnection(){
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        }
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            //当该服务被杀死时，立刻开启蓝牙服务
            Intent bindIntent = new Intent(GuardService.this, BleManagerService.class);
            startService(bindIntent);
            // Binding again with the same conn means a later disconnect is reported as well, so
            // the restart can repeat.
            bindService(bindIntent, conn, Context.BIND_AUTO_CREATE);
            LogTool.e("启动服务","ble服务被杀死，守护服务启动 ");
        }
    };

}
