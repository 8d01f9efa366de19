/*
 * Checks whether NotificationService is running in this app's own process and, if it is not,
 * switches that component off and then on again through PackageManager.
 */
package com.oblatix.ulinkhand.service;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.util.List;

public class NotificationStartTool {

    public static void ensureCollectorRunning(Context mContext) {

        ComponentName collectorComponent = new ComponentName(mContext, NotificationService.class);
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        boolean collectorRunning = false;
        Settings.Secure.getString(
                mContext.getContentResolver(), "enabled_notification_listeners");
        // A null list returns without toggling.
        List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(Integer.MAX_VALUE);
        if (runningServices == null) {
            return;
        }
        for (ActivityManager.RunningServiceInfo service : runningServices) {
            if (service.service.equals(collectorComponent)) {
                // A match in another process does not count as running.
                if (service.pid == android.os.Process.myPid()) {
                    collectorRunning = true;
                }
            }
        }
        if (collectorRunning) {
            return;
        }
        toggleNotificationListenerService(mContext);
    }

    private static void toggleNotificationListenerService(Context mContext) {

        PackageManager pm = mContext.getPackageManager();

        // DONT_KILL_APP keeps the app's process alive across both state changes, and the disable
        // comes first so the component ends up enabled.
        pm.setComponentEnabledSetting(new ComponentName(mContext, NotificationService.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

        pm.setComponentEnabledSetting(new ComponentName(mContext, NotificationService.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }
}
