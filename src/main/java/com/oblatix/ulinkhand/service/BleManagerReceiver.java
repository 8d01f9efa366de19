package com.oblatix.ulinkhand.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oblatix.ulinkhand.LogTool;

/**
 * Receiver that logs each broadcast it receives and then requests a service start for its own
 * class.
 */
public class BleManagerReceiver extends BroadcastReceiver {
    private String TAG = "BleManagerReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogTool.e(TAG,"onReceive: ");

        Intent newIntent = new Intent(context, BleManagerReceiver.class);
        // Builds an explicit intent for this same class and passes it to startService, so each
        // broadcast received triggers that call once.
        context.startService(newIntent);
    }
}
