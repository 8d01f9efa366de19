package com.oblatix.ulinkhand.dfu;

import android.app.Activity;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * Nordic's DFU service; its progress notification opens the upgrade screen.
 */
public class DfuService extends DfuBaseService {

    /**
     * DfuBaseService asks for the activity its notifications open.
     */
    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return DfuActivity.class;
    }
}
