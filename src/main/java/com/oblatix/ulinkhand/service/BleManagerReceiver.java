package com.oblatix.ulinkhand.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oblatix.ulinkhand.LogTool;

/**
 * Receiver that logs each broadcast it receives and then starts BleManagerService again.
 */
public class BleManagerReceiver extends BroadcastReceiver {
    private String TAG = "BleManagerReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogTool.e(TAG,"onReceive: ");

        Intent newIntent = new Intent(context, BleManagerService.class);
        // BleManagerService broadcasts this from onDestroy, so each broadcast restarts it once.
        context.startService(newIntent);
    }
}
