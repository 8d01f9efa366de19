/*
 * Wraps one SpeechSynthesizer in a lazily created singleton that reads texts aloud one at a time.
 * addSpeakText speaks at once when nothing is playing and nothing is queued; otherwise it queues
 * the text. The listener takes the next queued text when speech finishes or fails. When each
 * utterance starts, AudioBackControl requests transient audio focus that lets other playback lower
 * its volume. Focus is abandoned once the queue is empty, and on stop and destroy. Setup runs in
 * the constructor, so it happens only when getInstance creates a new instance.
 */
package com.oblatix.ulinkhand.baidu.tts;

import android.content.Context;
import android.media.AudioManager;

import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.oblatix.ulinkhand.LogTool;

import java.util.ArrayList;
import java.util.List;

public class TtsController {
    private static final String TAG = "TtsController";
    protected String appId = "YOUR_APP_ID";
    protected String appKey = "YOUR_API_KEY";
    protected String secretKey = "YOUR_SECRET_KEY";

    /**
     * Cleared by destroy, so the next getInstance call builds a new controller.
     */
    private static TtsController ttsController = null;
    private Context mContext;
    private TtsMode ttsMode = TtsMode.ONLINE; // ONLINE为在线方式，OFFLINE为离线方式

    int currentVoiceMode = 2;
    private SpeechSynthesizer mSpeechSynthesizer;
    /**
     * Last stream type passed to changeMode; 0 until changeMode is called.
     */
    int mMode;
    private TtsController(Context context) {
        mContext = context;
        initTTs();
    }

    /**
     * The lock is taken only while no instance exists. The context passed on later calls is
     * ignored, because only the first call's context is kept.
     */
    public static TtsController getInstance(Context context) {
        if (ttsController == null){
            synchronized (TtsController.class){
                if (ttsController == null){
                    ttsController = new TtsController(context);
                }
            }
        }
        return ttsController;
    }

    /**
     * Credentials and parameters are set before initTts, and the listener is attached after it.
     * Every parameter value is passed as a string.
     */
    private void initTTs(){
        LoggerProxy.printable(true); // 日志打印在logcat中

        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(mContext);
        mSpeechSynthesizer.setAppId(appId);
        mSpeechSynthesizer.setApiKey(appKey, secretKey);

        // 以下setParam 参数选填。不填写则默认值生效
        // 设置在线发声音人： 0,普通女声（默认） 1、普通男声  2、特别男声 3、情感男声<度逍遥> 4、情感儿童声<度丫丫>

        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "6");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "6");


        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);

        // Output uses STREAM_MUSIC until changeMode sets another stream type.
        mSpeechSynthesizer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mSpeechSynthesizer.initTts(ttsMode);
        mSpeechSynthesizer.setSpeechSynthesizerListener(synthesizerListener);
    }

    /**
     * mode is an AudioManager stream type, such as AudioManager.STREAM_VOICE_CALL, handed straight
     * to the synthesizer.
     */
    public void changeMode(int mode){
        mSpeechSynthesizer.setAudioStreamType(mode);
        mMode = mode;
    }

    public int getMode(){
        return mMode;
    }

    /**
     * speakState turns true only at onSpeechStart, so it tracks playback rather than pending
     * requests. For example, if "b" and "c" arrive while "a" plays, they are queued and spoken b
     * then c.
     */
    public void addSpeakText(String msg){
        if (speakList.size() == 0 && !speakState){
            speakText(msg);
        } else {
            speakList.add(msg);
        }
    }

    /**
     * Texts already in speakList stay queued.
     */
    public void stop(){
        mSpeechSynthesizer.stop();
        audioBackControl.restartMusic();
    }

    /**
     * Clearing the static field lets the next getInstance call build a new controller. The
     * synthesizer is stopped and released first, so the next one starts afresh.
     */
    public void destroy(){
        mSpeechSynthesizer.stop();
        mSpeechSynthesizer.release();
        ttsController = null;
        audioBackControl.restartMusic();
    }

    /**
     * FIFO queue: texts are appended at the tail and taken from index 0.
     */
    List<String> speakList = new ArrayList<>();
    boolean speakState;
    /**
     * Field initializers run before the constructor body. This listener and audioBackControl
     * therefore already exist when initTTs attaches the listener.
     */
    SpeechSynthesizerListener synthesizerListener = new SpeechSynthesizerListener() {
        @Override
        public void onSynthesizeStart(String s) {

        }

        @Override
        public void onSynthesizeDataArrived(String s, byte[] bytes, int i) {

        }

        @Override
        public void onSynthesizeFinish(String s) {

        }

        @Override
        public void onSpeechStart(String s) {
            // Runs for every utterance, so focus is requested again for each queued text.
            speakState = true;
            audioBackControl.pauseMusic();
        }

        @Override
        public void onSpeechProgressChanged(String s, int i) {

        }

        @Override
        public void onSpeechFinish(String s) {
            // The next text starts before speakState resets. Focus is abandoned only when the
            // queue is empty, so it is held across queued items.
            if (speakList.size() > 0){
                speakText(speakList.get(0));
                speakList.remove(0);
            } else {
                audioBackControl.restartMusic();
            }

            speakState = false;
        }

        @Override
        public void onError(String s, SpeechError speechError) {
            // Errors are handled like a finished utterance, so one failed text does not hold up
            // the rest of the queue.
            if (speakList.size() > 0){
                speakText(speakList.get(0));
                speakList.remove(0);
            } else {
                audioBackControl.restartMusic();
            }

            speakState = false;
        }
    };

    private void speakText(String text){
        // A fixed suffix is added to every text before it is spoken.
        mSpeechSynthesizer.speak(text + "   。。。" );
    }


    AudioBackControl audioBackControl = new AudioBackControl();
    /**
     * Keeps a focus request and a focus abandonment from running at the same time on different
     * threads.
     */
    Object mLock = new Object();

    public class AudioBackControl{
        /**
         * Focus changes are only logged; losing focus does not stop speech.
         */
        AudioManager.OnAudioFocusChangeListener listener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                LogTool.e(TAG, "onAudioFocusChange: " );
            }
        };


        void pauseMusic(){
            AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            LogTool.e(TAG, "pauseMusic: " + mAudioManager.isMusicActive() );

            synchronized (mLock){
                // Transient focus with ducking lets other players lower their volume instead of
                // stopping. The same listener object is passed to abandonAudioFocus in
                // restartMusic, which releases this request.
                mAudioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
            }

        }

        void restartMusic(){
            AudioManager mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
            LogTool.e(TAG, "restartMusic: " + mAudioManager.isMusicActive());

            synchronized (mLock){
                mAudioManager.abandonAudioFocus(listener);
            }
        }
    }
}
