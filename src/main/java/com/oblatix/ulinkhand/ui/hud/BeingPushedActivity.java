/*
 * Lets the user choose which of five message sources get pushed, kept as a bit mask in one
 * shared-preferences int: qq is 1, wx 2, msg 4, wb 8 and tel 16. The default 31 has all five bits
 * set, so with nothing stored every source counts as on. onResume calls setUI to mark the image
 * views whose bits are set. Each tap re-reads the stored mask, writes it back with one bit cleared
 * or set, flips the tapped view's selection to match, commits, and then calls
 * PushMessageManager.getPushMessage.
 */
package com.oblatix.ulinkhand.ui.hud;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.oblatix.ulinkhand.LogTool;
import com.oblatix.ulinkhand.R;
import com.oblatix.ulinkhand.SharedUtils;
import com.oblatix.ulinkhand.WhiteTitleBaseActivity;
import com.oblatix.ulinkhand.service.PushMessageManager;

public class BeingPushedActivity extends WhiteTitleBaseActivity implements View.OnClickListener {

    private String TAG = "BeingPushedActivity";
    private ImageView qq,wx,wb,msg,tel;
    private int push_message;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_being_pushed);
        setTitleName("消息推送");

        qq = (ImageView) findViewById(R.id.qq);
        wx = (ImageView) findViewById(R.id.wx);
        wb = (ImageView) findViewById(R.id.wb);
        msg = (ImageView) findViewById(R.id.msg);
        tel = (ImageView) findViewById(R.id.tel);

        qq.setOnClickListener(this);
        wx.setOnClickListener(this);
        wb.setOnClickListener(this);
        msg.setOnClickListener(this);
        tel.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setUI();
    }

    private void setUI() {
        push_message = SharedUtils.getSPInt(this,getString(R.string.push_message),31);

        LogTool.e(TAG, "setUI: push_message = "+push_message);

        if ((push_message & 1) != 0)
            qq.setSelected(true);
        if ((push_message & 2) != 0)
            wx.setSelected(true);
        if ((push_message & 4) != 0)
            msg.setSelected(true);
        if ((push_message & 8) != 0)
            wb.setSelected(true);
        if ((push_message & 16) != 0)
            tel.setSelected(true);
    }

    @Override
    public void onClick(View view) {

        // The mask is read fresh rather than taken from the field, so a value saved elsewhere
        // since onResume is kept when only one bit is rewritten.
        push_message = SharedUtils.getSPInt(this,getString(R.string.push_message),31);

        SharedPreferences.Editor sharedEdit = SharedUtils.getSharedEdit(this);
        LogTool.e(TAG, "onSwitchChange: push_message" +push_message);
        switch (view.getId()){
            case R.id.qq:
                //1
                if (qq.isSelected()) {
                    // A selected view means its bit is on, so the bit is cleared: 32 - 2 = 30 is
                    // binary 11110, and the default 31 becomes 30. The other cases subtract one
                    // more than their bit in the same way, giving 29, 23, 27 and 15.
                    sharedEdit.putInt(getString(R.string.push_message), push_message & (32 - 2));
                } else {
                    sharedEdit.putInt(getString(R.string.push_message), push_message | 1);
                }
                break;
            case R.id.wx:
                //2
                if (wx.isSelected()) {
                    sharedEdit.putInt(getString(R.string.push_message), push_message & (32 - 3));
                } else {
                    sharedEdit.putInt(getString(R.string.push_message), push_message | 2);
                }
                break;
            case R.id.wb:
                //8
                if (wb.isSelected()) {
                    sharedEdit.putInt(getString(R.string.push_message), push_message & (32 - 9));
                } else {
                    sharedEdit.putInt(getString(R.string.push_message), push_message | 8);
                }
                break;
            case R.id.msg:
                //4
                if (msg.isSelected()) {
                    sharedEdit.putInt(getString(R.string.push_message), push_message & (32 - 5));
                } else {
                    sharedEdit.putInt(getString(R.string.push_message), push_message | 4);
                }
                break;
            case R.id.tel:
                //16
                if (tel.isSelected()) {
                    sharedEdit.putInt(getString(R.string.push_message), push_message & (32 - 17));
                } else {
                    sharedEdit.putInt(getString(R.string.push_message), push_message | 16);
                }
                break;
        }

        // The view flips only after the write, because isSelected above must still report the old
        // state for each branch to choose between clearing and setting.
        view.setSelected(!view.isSelected());
        // commit stores the new mask synchronously, so it is saved before
        // PushMessageManager.getPushMessage runs on the next line.
        sharedEdit.commit();
        PushMessageManager.getPushMessage(this);

    }
}
