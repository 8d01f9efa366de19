/*
 * Runs turn-by-turn navigation on the shared AMapNavi instance. The intent's boolean under the
 * R.string.gps key picks GPS or the emulator, and the emulator is the default when the key is
 * absent. Each navigation text is shown in a bare TextView and queued for speech. Arriving, or the
 * end of an emulated run, closes the screen.
 */
package com.oblatix.ulinkhand.ui.hud;

import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.enums.NaviType;
import com.oblatix.ulinkhand.BaseActivity;
import com.oblatix.ulinkhand.R;
import com.oblatix.ulinkhand.baidu.tts.TtsController;

/**
 * 导航：按选好的路径导航（GPS 或模拟），导航播报交给 TtsController，结束或离开时停止导航
 */
public class RouteNaviActivity extends BaseActivity implements AMapNaviListener {
    private AMapNavi aMapNavi;
    private TextView naviText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        naviText = new TextView(this);
        setContentView(naviText);

        // getInstance returns a shared object, so it gets the application context, not this
        // activity.
        aMapNavi = AMapNavi.getInstance(getApplicationContext());
        aMapNavi.addAMapNaviListener(this);
        boolean gps = getIntent().getBooleanExtra(getString(R.string.gps), false);
        aMapNavi.startNavi(gps ? NaviType.GPS : NaviType.EMULATOR);
    }

    @Override
    public void onGetNavigationText(int type, String text) {
        naviText.setText(text);
        TtsController.getInstance(getApplicationContext()).addSpeakText(text);
    }

    @Override
    public void onArriveDestination() {
        finish();
    }

    @Override
    public void onEndEmulatorNavi() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops navigation and removes this listener, so the shared instance stops calling into
        // the destroyed activity.
        aMapNavi.stopNavi();
        aMapNavi.removeAMapNaviListener(this);
    }
}
