/*
 * Reacts to phone call state changes. An incoming ring pushes the caller's name, number and area
 * to the message manager. A later return to idle schedules a delayed call-log read, which copies
 * the newest call record into the app database. A stored timestamp, "last_insert_time", marks the
 * previous hang-up so that each lookup knows where to start.
 */
package com.oblatix.ulinkhand.service;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.oblatix.ulinkhand.LogTool;
import com.oblatix.ulinkhand.SharedUtils;
import com.oblatix.ulinkhand.database.Bean.CallRecordsInfo;
import com.oblatix.ulinkhand.database.CallRecordsDBManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TelephoneStateListener extends PhoneStateListener {
    private static String TAG = "TelephoneStateListener";
    private final Context mContext;
    /**
     * The delay is in milliseconds and is used as the timer's delay before the call log is read.
     */
    private long INTERVAL = 500 ;//检查通话记录的时间间隔

    /**
     * This flag is set only when the phone rings and nothing here clears it. From the first ring
     * on, every idle state runs the call-log check.
     */
    private boolean
            incomingState;//表示将要转入mobile idle 状态的前置状态，用于判断是否需要检查通话记录。
    public TelephoneStateListener(Context mContext) {
        this.mContext = mContext;
        // On first use the timestamp is seeded with the current time, so the first lookup starts
        // from when the listener was created rather than from 0.
        long last_insert_time = SharedUtils.getSPLong(this.mContext,"last_insert_time",0);
        if(last_insert_time==0){
            SharedUtils.putSPLong(mContext,"last_insert_time",System.currentTimeMillis());
        }
    }

    @Override
    public void onCallStateChanged(int state, final String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        final CallRecordsDBManager dbManager = new CallRecordsDBManager(mContext);
        ContactsInfo contactsInfo = ContactsInfo.getInstance(mContext);
        MessageManager messageManager = MessageManager.getInstance();
        String  contactName = "";
        String  areaName = "";
        String  number = "";
        String  sendStr = " ";
        switch (state){
            case TelephonyManager.CALL_STATE_IDLE://无状态
                if(!incomingState) {
                    return;
                }
                // The previous hang-up time is read first and then replaced with now. The delayed
                // task searches from the old value, and the next hang-up will search from this
                // moment.
                final long lastInsetTime = SharedUtils.getSPLong(mContext, "last_insert_time", 0);
                SharedUtils.putSPLong(mContext,"last_insert_time",System.currentTimeMillis());
                // Waits INTERVAL (500 ms) before reading the call log, giving the system time to
                // write the finished call. The one-shot timer is cancelled once it has run.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        CallRecordsDBManager dbManager1 = new CallRecordsDBManager(mContext);
                        List<CallRecordsInfo> mList = new CallRecordsDBManager(mContext).readCallLogs();
                        // A record is looked up from the previous hang-up time. Only when one is
                        // found is it inserted into the database and the stored logs read back.
                        CallRecordsInfo  lastRecord = new CallRecordsDBManager(mContext).getLastRecord(lastInsetTime);
                        if(lastRecord!=null){
                            dbManager1.insert(lastRecord);
                            dbManager1.readCallDBLogs();
                        }
                        LogTool.e(TAG, "电话挂断或者无状态+mList.size()+ - - - " + mList.size());

                    }
                },INTERVAL);
                break;
            case TelephonyManager.CALL_STATE_RINGING://来电话
                List<CallRecordsInfo> mList = dbManager.readCallLogs();
                LogTool.e(TAG, "onCallStateChanged: 电话响铃状态+mList.size()+ - - - "+mList.size());
                // A matching contact name is put before the number; otherwise only the number is
                // shown.
                contactName = contactsInfo.queryNumber(incomingNumber);
                String areaStr = dbManager.queryNumberLocation(incomingNumber);
                areaName = areaStr==null?"":areaStr;
                if(contactName != null ){
                    number = contactName+" "+incomingNumber;
                }else {
                    number = incomingNumber;
                }
                // Example: a known caller gives "【来电】Name 123…" on line one and the number's area,
                // or an empty string, on line two.
                sendStr = "【来电】"+number+"\n"+"        "+areaName;
                incomingState = true;
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK://接通电话或者拨出电话
                List<CallRecordsInfo> mList1 = dbManager.readCallLogs();
                LogTool.e(TAG, "正在通话中+mList.size()+ - - - "+mList1.size());
                break;
        }

        // Only the ringing state fills sendStr. Offhook, and idle after a ring, send the default
        // single space, while idle before any ring has already returned. Nothing is sent unless
        // PUSH_CALL is on.
        if(PushMessageManager.PUSH_CALL) messageManager.setCallMessage(sendStr);
    }

}
