/*
 * Shows the call records read from CallRecordsDBManager in a list. They are read only once, in
 * onCreate, so records saved while the screen is open appear only when it is opened again.
 */
package com.oblatix.ulinkhand.ui.hud;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.oblatix.ulinkhand.R;
import com.oblatix.ulinkhand.WhiteTitleBaseActivity;
import com.oblatix.ulinkhand.database.CallRecordsDBManager;
import com.oblatix.ulinkhand.ui.hud.adapter.CallRecordsAdapter;

public class CallRecordsActivity extends WhiteTitleBaseActivity {
    private ListView listView;
    private CallRecordsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_records);
        setTitleName("来电记录");
        initData();
    }

    private void initData() {
        listView = (ListView) findViewById(R.id.list_view);

        adapter = new CallRecordsAdapter(this,new CallRecordsDBManager(this).readCallDBLogs());
        listView.setAdapter(adapter);

        // With no records the list is set to GONE, so it takes up no room in the layout.
        if (adapter.getCount() == 0) {
            listView.setVisibility(View.GONE);
        }

    }
}
