/*
 * Listens for posted status-bar notifications and, for a fixed set of messaging packages whose
 * PushMessageManager switch is on, queues the ticker text with a header string into the shared
 * MessageManager. It also keeps BleManagerService and GuardService running: it starts and binds
 * both on creation, restarts and rebinds them after a disconnect, and returns START_STICKY. An
 * EventBus exchange with the BLE service checks that it is alive. Each acknowledgement is answered
 * 15 s later, and unless another acknowledgement arrives within the next 16 s, this service starts
 * itself again.
 */
package com.oblatix.ulinkhand.service;

import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.oblatix.ulinkhand.Event;
import com.oblatix.ulinkhand.LogTool;
import com.oblatix.ulinkhand.R;
import com.oblatix.ulinkhand.SharedUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotificationService extends NotificationListenerService {
    private static final String TAG = "NotificationService";
    private String message;
    private MessageManager messageManager;
    private boolean isBleServiceNormal;

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        // The int only appears in the log line; both launch paths start and bind the same two
        // services.
        startService(NOTIFY_SERVICE_START);
        messageManager = MessageManager.getInstance();//获取管理类对象
        // Stores 0 under this key each time the service is created.
        SharedUtils.putSPInt(this, "notify.not.normal.count", 0);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // Announces over EventBus that this service has started, on every onStart.
        EventBus.getDefault().post(new Event.AckStartEvent());
        LogTool.e(TAG, "onStart: ");
    }

    /**
     * 蓝牙服务应答
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getAckCenterBleService(Event.AckCenterbleServiceEvent event) {
        LogTool.i(TAG, "getAckCenterBleService: 服务正常运行");
        isBleServiceNormal = true;

        //15秒后向蓝牙服务发送确认消息
        new Handler().postDelayed(new Runnable() {
            public void run() {
                EventBus.getDefault().post(new Event.AckNotificationServiceEvent());
                isBleServiceNormal = false;
                timerBleServiceNormal();
            }
        }, 15 * 1000);
    }

    /**
     * 自动重启通知监听服务
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getRequestRebindServiceEvent(Event.RequestRebindServiceEvent event) {
        // Asks the system to bind this listener component again.
        requestRebind(new ComponentName(this, NotificationService.class));
    }

    /**
     * 定时检测蓝牙服务在正常运行没有，没有就启动本服务重新绑定蓝牙服务
     */
    private void timerBleServiceNormal() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (isBleServiceNormal == false) {
                    LogTool.e(TAG, "CenterBleService失效了");
                    // Starting itself runs onStartCommand, which binds BleManagerService again.
                    startService(new Intent(NotificationService.this, NotificationService.class));
                }
            }
        }, 1000 + 15 * 1000);
    }

    /**
     * The two launch types differ only in what startService logs.
     */
    int SERVICE_KILLED_START = 2;
    int NOTIFY_SERVICE_START = 1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Intent bleManagerIntent = new Intent(this, BleManagerService.class);
        // Every start command binds again, with BIND_IMPORTANT, through the shared connection.
        bindService(bleManagerIntent, serviceConnect, Context.BIND_IMPORTANT);
        return Service.START_STICKY;
    }

    /**
     * Shared by every bind call in this class, so losing any bound service reaches
     * onServiceDisconnected, which starts and binds both services again.
     */
    private ServiceConnection serviceConnect = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            startService(SERVICE_KILLED_START);
        }
    };


    /**
     * 启动服务
     */
    private void startService(int serviceLaunchType) {
        LogTool.i("启动服务", "通知监听器启动蓝牙服务和守护进程服务：" + serviceLaunchType);
        Intent bleManagerIntent = new Intent(this, BleManagerService.class);
        Intent guardIntent = new Intent(this, GuardService.class);
        startService(guardIntent);
        startService(bleManagerIntent);
        bindService(guardIntent, serviceConnect, Context.BIND_AUTO_CREATE);
        bindService(bleManagerIntent, serviceConnect, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//注销EventBus
        // Unbinds the shared connection once.
        unbindService(serviceConnect);
        LogTool.e(TAG, "onDestroy: ");
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        try {
            /*
            以下为淘碎过程，解析通知内容，不用管
             */
            String packageName = sbn.getPackageName();//获取包名
            Notification notification = sbn.getNotification();
            Bundle extras = notification.extras;
            StringBuffer data = new StringBuffer();
            // The ticker may be styled text, which is forwarded as its plain characters.
            String tickerText = notification.tickerText == null ? null : notification.tickerText.toString();
            String text = extras.getString(Notification.EXTRA_TEXT);
            String title = extras.getString(Notification.EXTRA_TITLE);
            //打印通知的内容
            LogTool.e(TAG, "----- str ----- = " + data.append("\ttickerText =" + tickerText)
                    .append("\ttext =" + text).append("\ttitle =" + title) + ";packageName：" + packageName);
            try {
                // A notification without ticker text throws at this comparison and is only logged;
                // ticker text equal to the R.string._null resource is skipped.
                if (!tickerText.equals(getString(R.string._null))) {
                    // Each branch also needs its PushMessageManager switch on; the SMS check
                    // matches any package name containing the mms name, the others need exact
                    // names, and anything else leaves message null so nothing is queued.
                    if ((packageName.contains("com.android.mms")
                            || packageName.equals("com.android.contacts")) && PushMessageManager.PUSH_NOTE) {
                        //短信:com.android.mms  com.android.mms.ui.ComposeMessageActivity
                        message = getString(R.string.sms_message_header) + tickerText;
                    } else if (packageName.equals("com.tencent.mobileqq") && PushMessageManager.PUSH_QQ) {
                        message = getString(R.string.qq_message_header) + tickerText;//QQ
                    } else if (packageName.equals("com.tencent.mm") && PushMessageManager.PUSH_WEIXI) {
                        message = getString(R.string.weixin_message_header) + tickerText;//微信
                    } else if (packageName.equals("com.sina.weibo") && PushMessageManager.PUSH_SINA) {
                        message = getString(R.string.sina_message_header) + tickerText;//新浪微博
                    }
                    LogTool.e(TAG, "message<------->" + message);
                    /*
                    淘碎完毕，匹配出要推送到手表的消息内容message
                    message有值就代表要发送该消息
                     */
                    if (!TextUtils.isEmpty(message)) {

                        messageManager.addMessageList(message);
                        // After queueing, the notification's extras bundle is emptied.
                        extras.clear();//清空消息包
                    }
                }
                // Reset so a later notification that matches no branch cannot send this text
                // again.
                message = null;
            } catch (Exception e) {
                LogTool.e(TAG, "获取通知数据异常" + e);
            }
        } catch (Exception e) {
            LogTool.e(TAG, "未知异常onNotificationPosted: " + e);
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

    }
}
