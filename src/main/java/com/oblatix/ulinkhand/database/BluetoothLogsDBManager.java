package com.oblatix.ulinkhand.database;

import android.content.Context;

import com.oblatix.ulinkhand.database.Bean.BluetoothLogsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Logging API whose methods currently store nothing: addLog is a no-op and both queries return new
 * empty lists.
 */
public class BluetoothLogsDBManager {
    public static final String TABLE_NAME = "BluetoothLogs";

    public static final String _ID = "_id";
    public static final String TIME = "time";
    public static final String LOG = "log";
    public static final String TYPE = "type";

    /** 传输成功 */
    public static final int TRANSMIT_SUCCESS_TYPE = 1;
    /** 传输失败 */
    public static final int TRANSMIT_FAIL_TYPE = 2;

    /** 发生异常 */
    public static final int EXCEPTION_TYPE = 3;

    /** 建立连接 */
    public static final int CONNECTED_TYPE = 4;
    /** 手动断连 */
    public static final int DISCONNECTED_TYPE = 5;

    /** 日志开关  true 为打开，false 为关闭*/
    private final boolean MODE_LOG = ONLINE_MODE_LOG;

    /**
     * Unused alternative to ONLINE_MODE_LOG; MODE_LOG takes the online value, false.
     */
    private static final boolean DEVELOP_MODE_LOG = true;
    private static final boolean ONLINE_MODE_LOG = false;

    private final Context mContext;
    private final MyAppDatabase myAppDatabase;

    /**
     * Guards only queryAll; queryErrorAll and clearAll take no lock.
     */
    private Object mLock = new Object();

    public BluetoothLogsDBManager(Context context){
        this.mContext = context;
        myAppDatabase = new MyAppDatabase(mContext);
    }

    public void addLog(String log) {
        addLog(log, TRANSMIT_SUCCESS_TYPE);
    }

    public void addLog(String log, int type) {
    }

    public List<BluetoothLogsInfo> queryAll() {
        synchronized (mLock) {
            return new ArrayList<>();
        }
    }

    public List<BluetoothLogsInfo> queryErrorAll() {
        return new ArrayList<>();
    }

    public void clearAll() {
    }
}
