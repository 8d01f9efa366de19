/*
 * Lists the connect records returned by ConnectRecordsDBManager.getConnectCountList in a ListView
 * through ConnectRecordAdapter. When the query returns none, the list is swapped for an
 * empty-state text. findView must run before initView, which uses both views.
 */
package com.oblatix.ulinkhand.ui.me;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatix.ulinkhand.R;
import com.oblatix.ulinkhand.WhiteTitleBaseActivity;
import com.oblatix.ulinkhand.database.Bean.ConnectRecordsInfo;
import com.oblatix.ulinkhand.database.ConnectRecordsDBManager;
import com.oblatix.ulinkhand.ui.me.adapter.ConnectRecordAdapter;

import java.util.ArrayList;
import java.util.List;

public class ConnectCountActivity extends WhiteTitleBaseActivity {
    private List<ConnectRecordsInfo> list;
    private TextView noneConnectRecordView;
    private ListView listView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_count);
        setTitleName("连接过的设备");
        list = new ArrayList<ConnectRecordsInfo>();
        findView();
        initView();
    }

    private void initView() {
        ConnectRecordsDBManager manager = new ConnectRecordsDBManager(this);
        // The adapter and the empty check below both use this query result.
        List<ConnectRecordsInfo> list = manager.getConnectCountList();
        ConnectRecordAdapter adapter = new ConnectRecordAdapter(this, list);
        listView.setAdapter(adapter);
        // An empty result hides the ListView and shows the text. Nothing here sets the reverse, so
        // the layout's defaults apply when records exist.
        if(list.size() == 0){
            listView.setVisibility(View.GONE);
            noneConnectRecordView.setVisibility(View.VISIBLE);
        }
    }

    private void findView() {
        listView = (ListView) findViewById(R.id.list_view);
        noneConnectRecordView = (TextView) findViewById(R.id.none_connect_record);
    }
}
