/*
 * Lists stored Bluetooth log entries from BluetoothLogsDBManager in a RecyclerView. The user can
 * clear them, narrow them to the entries from queryErrorAll, or jump between the connect,
 * disconnect and exception rows. logList is the list object passed to the adapter, so clearing and
 * filtering change it in place and call notifyDataSetChanged. positionList caches row indexes into
 * logList; clearing and filtering reset it to null so the next jump rebuilds it against the new
 * contents.
 */
package com.oblatix.ulinkhand.ui.me;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatix.ulinkhand.R;
import com.oblatix.ulinkhand.database.Bean.BluetoothLogsInfo;
import com.oblatix.ulinkhand.database.BluetoothLogsDBManager;
import com.oblatix.ulinkhand.ui.me.adapter.BluetoothLogAdapter;

import java.util.ArrayList;
import java.util.List;

public class BluetoothLogsActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    /**
     * Row indexes into logList of the rows nextError jumps to; null means it must be rebuilt.
     */
    private List<Integer> positionList;
    private List<BluetoothLogsInfo> logList;

    /**
     * Start and end of the button's X translation. They swap after each animation, so successive
     * clicks move it out to 500 and back to 0.
     */
    private int startDot = 0, endDot = 500;

    /**
     * Index into positionList of the next target, not a row index itself.
     */
    private int scrollPosition;

    private BluetoothLogsDBManager logsDBManager;

    private BluetoothLogAdapter adapter;

    private Button importentLogBtn, nextLogBtn, clearLogBtn;
    private TextView titleView;
    private ImageView backImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth_logs);
        findView();
        // eventView registers listeners on recyclerView, so it must be assigned before eventView
        // runs; findView does not set it.
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        eventView();

        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        logsDBManager = new BluetoothLogsDBManager(this);
        // The adapter is built with this same list object, which clearLogs and searchInportentLog
        // later empty and refill.
        logList = logsDBManager.queryAll();
        adapter = new BluetoothLogAdapter(this, logList);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerView.setAdapter(adapter);
        titleView.setText("蓝牙日志");
    }

    private void eventView() {

        recyclerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: the first click animates from 0 to 500, then the values swap so the
                // next click animates from 500 back to 0.
                ObjectAnimator animator = ObjectAnimator.ofFloat(importentLogBtn, "translationX", startDot, endDot);
                animator.setDuration(200);
                animator.start();
                int tmp = startDot;
                startDot = endDot;
                endDot = tmp;
            }
        });

        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                // Returning false leaves the fling to the RecyclerView's default handling.
                return false;
            }
        });
    }

    private void findView() {
        titleView = (TextView) findViewById(R.id.header_title);
        backImg = (ImageView) findViewById(R.id.back_image);

        importentLogBtn = (Button) findViewById(R.id.importent_log);
        nextLogBtn = (Button) findViewById(R.id.next_log);
        clearLogBtn = (Button) findViewById(R.id.clear_log);
    }


    public void clearLogs(View view) {
        logsDBManager.clearAll();
        logList.clear();
        adapter.notifyDataSetChanged();
        // Null makes the next nextError call rebuild the index list from the now empty logList,
        // which finds no rows.
        positionList = null;
    }

    /**
     * 查询出重要的记录
     */
    public void searchInportentLog(View view) {
        List<BluetoothLogsInfo> errorLogList = logsDBManager.queryErrorAll();
        // logList is emptied and refilled in place, so the object given to the adapter's
        // constructor stays the one being changed.
        logList.clear();
        logList.addAll(errorLogList);
        adapter.notifyDataSetChanged();
        positionList = null;
    }

    /**
     * positionList is built from the list on screen at the first call after it was shown, cleared
     * or filtered.
     */
    public void nextError() {
        // If logList is null, getErrorPosition leaves positionList null and the next check skips
        // scrolling. An empty log list gives an empty positionList, which also scrolls nowhere.
        if (positionList == null) {
            getErrorPosition();
        }
        if (positionList != null && !positionList.isEmpty()) {
            // Goes through the error rows in order and wraps to the first after the last.
            if (scrollPosition >= positionList.size()) {
                scrollPosition = 0;
            }
            // Example: with positionList [2, 7], successive calls scroll to rows 2, 7, 2.
            // scrollPosition goes 0, 1, then 2, and 2 resets to 0.
            recyclerView.scrollToPosition(positionList.get(scrollPosition));
            scrollPosition += 1;
        }
    }

    /**
     * 获取错误行
     */
    private void getErrorPosition() {
        // Row indexes of the exception, connect and disconnect entries, in list order.
        if (logList == null) {
            return;
        }
        positionList = new ArrayList<>();
        // Each rebuild restarts the cycle at the first matching row.
        scrollPosition = 0;
        for (int i = 0; i < logList.size(); i++) {
            int type = logList.get(i).getType();
            if (type == BluetoothLogsDBManager.CONNECTED_TYPE || type == BluetoothLogsDBManager.DISCONNECTED_TYPE
                    || type == BluetoothLogsDBManager.EXCEPTION_TYPE) {
                positionList.add(i);
            }
        }
    }

    public void nextErrorClick(View view) {
        nextError();
    }
}
