/*
 * Queues text for a head-up display over BLE and hands out one item at a time through
 * OnNewsListener: a call message first, then the oldest notification text, then the latest
 * navigation data. The producers setCallMessage, addMessageList and setNaviData only store their
 * input and then try isBackData. That method sends nothing until the HUD is marked connected and
 * the device has reported idle through setReceiveStatus, or 2000 ms have passed without a report.
 * Timers run isBackData again: a 5002 ms poll when nothing is queued, and a 5002 ms wait after a
 * notification before navigation may go out. Static helpers trim display text and split byte
 * arrays into 20-byte packets.
 */
package com.oblatix.ulinkhand.service;

import com.oblatix.ulinkhand.LogTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 数据传输管理类
 */
 public class MessageManager {

    private static final String TAG = "MessageManager";
    /**
     * Notification texts in arrival order; backMessage always sends and removes index 0.
     */
    private List<String> messageList;
    private byte messageOrder = (byte) 0x51;//0x51消息推送
    /**
     * Show time sent with navigation data, copied from setNaviData; notifications use
     * MESSAGE_SHOW_TIME and calls use NAVI_DATA_SHOW_TIME instead.
     */
    private byte mShowTime = 0;//分页显示时间
    /**
     * Stays queued after sending and is sent again on every idle pass until it is a single space,
     * which is sent once and then cleared.
     */
    private String callMessage;//通话来电显示消息
    private static MessageManager messageManager;
    private Timer backTimer;//数据返回定时器

    private static final int MAX_WRITE_BYTE = 20;//一个数据包的大小
    /**
     * Works out to 56, the number of display cells cutDownMessage keeps.
     */
    private final int DEVICE_SHOW_MOST_CHINESE_LEN = 16 * 3 + 8;//手环设备最多显示字节

    public static final byte MESSAGE_SHOW_TIME = 5;//消息推送，显示时间
    public static final byte NAVI_DATA_SHOW_TIME = (byte) 0xC8;//导航数据，显示时间
    public static final byte NAVI_ROAD_INFO = (byte) 0x31;//导航数据，查询道路
    public static final boolean START_RECEIVE_DATA = true;
    public static final boolean STOP_RECEIVE_DATA = false;
    private final int CHINESE_CHARACTER_CODING_LEN = 3;//GBK-字符占用字节数
    private final int HUD_SHOW_CHINESE_TEXT_LENGTH = 27;//HUD上一行最多显示全角27个中文字符
    private OnNewsListener onNewsListener;
    /**
     * Starts false, so every setter drops its input and isBackData sends nothing until
     * setHudConnectStatus(true) is called.
     */
    public boolean hudConnectStatus;
    /**
     * Holds only the latest navigation payload; a new setNaviData replaces one that has not been
     * sent yet.
     */
    private byte[] naviData;
    private byte naviOrder;
    /**
     * True right after a send pass; the next isBackData call only schedules its reset 2 ms later
     * and returns, so two triggers close together cause one send.
     */
    private boolean justBack;//刚刚数据回调完
    private final long NAVI_SHOW_OTHER_MESSAGE_TIME = 5000;//导航数据显示时间，其他消息占用时间
    /**
     * Time of the last notification send; it is 0 at start, so the first navigation data is not
     * held back.
     */
    private long sendOtherMsgTime;//发送其它消息的时间
    private Timer nextNaviDataTimer;//下一个导航数据的定时器
    /**
     * Items added since the last pass that got through isBackData's guards, where it is reset to
     * 0.
     */
    private int gainDataNoBackCount = 0;
    public final boolean SEND_MESSAGE_STATUS = true;
    private Timer receiveStateTime;//定时器
    private long RECEIVE_STATE_TIME = 2000;
    /**
     * Starts false, so nothing goes out until setReceiveStatus(true) or the 2000 ms fallback in
     * receiveStateTimer.
     */
    private boolean receiveStatus;//SDK是否处于空闲状态

    /**
     * 中心设备接收到数据向，清零时间，再次启动定时器
     *
     * @param status true : 接收到数据
     */
    public void setReceiveStatus(boolean status) {
        LogTool.e(TAG, "setReceiveStatus: receiveStatus = " + status);
        receiveStatus = status;
        // With status true this may send at once; with false isBackData returns early and only the
        // timer below can release the queue.
        isBackData();
        receiveStateTimer();
    }

    /**
     * Restarts a 2000 ms watchdog on every status report; if the device still reads busy then, it
     * is treated as idle and the queue is tried again.
     */
    private void receiveStateTimer() {
        if (receiveStateTime != null) {
            receiveStateTime.cancel();
        }
        receiveStateTime = new Timer();
        receiveStateTime.schedule(new TimerTask() {
            @Override
            public void run() {
                if (receiveStatus == false) {
                    receiveStatus = true;//设置接收状态
                    // Items queued while the device was busy are sent now.
                    isBackData();
                }
                receiveStateTime = null;
            }
        }, RECEIVE_STATE_TIME);
    }

    public void setNaviData(byte[] subcontractData, byte order, byte showTime) {
        LogTool.e(TAG, "setNaviData: " + new String(subcontractData));
        if (hudConnectStatus == false) {
            //设备没有链接HUD，不继续走以下流程
            return;
        }
        naviData = subcontractData;
        naviOrder = order;
        mShowTime = showTime;
        gainDataNoBackCount();
    }

    //每次收到一个消息，如果没有回调，就计数，超过 3 条，重新检测链接
    private void gainDataNoBackCount() {
        gainDataNoBackCount++;
        isBackData();
        // The count is reset only when isBackData passes its guards, so while the device stays
        // busy the fourth item and each later one ask the listener to recheck the link.
        if (gainDataNoBackCount > 3) {
            onNewsListener.onCheckTransmitStatus();
        }
    }

    public void setNewsListener(OnNewsListener mOnNewsListener) {
        this.onNewsListener = mOnNewsListener;
    }

    public void setCallMessage(String caller) {
        if (hudConnectStatus == false) {
            return;
        }
        this.callMessage = caller;
        gainDataNoBackCount();
    }

    /**
     * Lazily creates one shared instance, so every caller feeds the same queues.
     */
    public static MessageManager getInstance() {
        if (messageManager == null)
            synchronized (MessageManager.class) {
                if (messageManager == null)
                    messageManager = new MessageManager();
            }
        return messageManager;
    }

    private MessageManager() {
        messageList = new ArrayList<>();
    }

    /**
     * Synchronized together with isBackData, because timer threads read the list while callers add
     * to it.
     */
    public synchronized void addMessageList(String message) {
        //添加消息接收开关
        if (hudConnectStatus == false) {
            return;
        }

        messageList.add(message);
        gainDataNoBackCount();
    }


    /**
     * 数据返回
     * Synchronized with the queue's other writers, since timer threads call it too.
     */
    private synchronized void isBackData() {
        LogTool.e(TAG, "isBackData: hudConnectStatus：" + hudConnectStatus +
                " - - - - - receiveStatus：" + receiveStatus + " -- - - - - justBack = " + justBack);
        if (hudConnectStatus == false) {
            //设备没有链接HUD，不继续走以下流程
            return;
        }
        if (receiveStatus == false) {
            //hud 还在接收数据，没有闲置
            return;
        }
        if (justBack == true) {
            //刚刚回调过，过滤二次回调
            changeJustBack();
            return;
        }
        justBack = true;//标明刚刚回调的
        gainDataNoBackCount = 0;
        if (onNewsListener == null) {
            //空判断
            return;
        }

        // A pending call wins over notifications, which win over navigation, so while callMessage
        // is set nothing else is sent.
        if (callMessage != null) {
            //有电话就返回电话数据
            backCallMessage();
        } else if (messageList.size() > 0) {
            //有普通通知数据就返回通知数据
            backMessage();
        } else if (naviData != null) {
            //有导航就返回导航数据
            backNaviData();
        } else {
            //以上类型都没有，5秒后再判断一下
            cancelBackTimer();
            backTimer = new Timer();
            // With nothing queued, it polls again after 5002 ms; an earlier poll still pending is
            // cancelled first.
            backTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    isBackData();
                }
            }, MESSAGE_SHOW_TIME * 1000 + 2);
        }
    }

    /**
     * 返回导航页数据
     */
    private void backNaviData() {
        LogTool.e(TAG, "backNaviData: 判断");
        // Example: a notification sent at t with navigation pending gives a gap of 2000 at t+2000,
        // so the data waits; the 5002 ms timer set by backMessage fires at t+5002, the gap passes
        // and the data goes out.
        if ((System.currentTimeMillis() - sendOtherMsgTime) > NAVI_SHOW_OTHER_MESSAGE_TIME) {
            //发送完其它消息过后，显示导航数据还需要5秒再显示
            LogTool.e(TAG, "backNaviData: TRUE");
            BleTranDataInfo naviTranData = new BleTranDataInfo(
                    naviOrder, naviData, mShowTime);
            onNewsListener.onTransMessageCallback(naviTranData);
            cancelBackTimer();
            // Cleared after sending so the same navigation page is not sent twice; the next
            // setNaviData supplies the next page.
            naviData = null;
            naviOrder = 0X00;
            onNewsListener.onWaitCount(getRemainingCount());
        } else {
            // Nothing went out, so the retry must not be dropped as a second call after a send.
            justBack = false;
            nextNaviDataTimer();
        }
    }

    /**
     * 返回普通通知消息
     */
    private void backMessage() {
        LogTool.e("数据传输", "isBackData: 数据回调");
        BleTranDataInfo info = new BleTranDataInfo(
                messageOrder,
                cutDownMessage(messageList.get(0)).getBytes(),
                MESSAGE_SHOW_TIME);
        onNewsListener.onTransMessageCallback(info);
        cancelBackTimer();

        if (messageList.size() > 0) {
            messageList.remove(0);
        }

        onNewsListener.onWaitCount(getRemainingCount());

        // Stamped after the send so backNaviData measures its 5000 ms gap from this notification;
        // the timer below retries navigation once that gap has passed.
        sendOtherMsgTime = System.currentTimeMillis();//注意位置
        if (naviData != null) {
            nextNaviDataTimer();
        }
    }

    /**
     * 其它消息发送完后5秒发送导航下一条数据
     */
    private void nextNaviDataTimer() {
        // Only one pending navigation retry is kept; a new one replaces the old one.
        if (nextNaviDataTimer != null) {
            nextNaviDataTimer.cancel();
        }
        nextNaviDataTimer = new Timer();
        nextNaviDataTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                isBackData();
            }
        }, NAVI_SHOW_OTHER_MESSAGE_TIME + 2);
    }

    /**
     * 返回通话数据
     */
    private void backCallMessage() {
        BleTranDataInfo info = new BleTranDataInfo(
                messageOrder,
                callMessage.getBytes(),
                NAVI_DATA_SHOW_TIME);
        onNewsListener.onTransMessageCallback(info);
        cancelBackTimer();

        onNewsListener.onWaitCount(getRemainingCount());
        /**
         * 代表不显示信息，给个空格过去
         */
        if (" ".equals(callMessage)) {
            callMessage = null;
        }
    }

    //取消定时器，设定的时间内没有收到回调回调
    private void cancelBackTimer() {
        // Called after each send so a pending idle poll does not trigger an extra pass.
        try {
            if (backTimer != null) {
                backTimer.cancel();
                backTimer = null;
            }
        } catch (Exception e) {
        }
    }

    //数据快速回调，稍后设置可继续回调
    private void changeJustBack() {
        // The one-shot timer is cancelled once it has run, which ends its thread.
        final Timer timer = new Timer();
        // Clears justBack 2 ms later, so only calls arriving inside that window are dropped, and
        // then reports the current remaining count.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                justBack = false;
                onNewsListener.onWaitCount(getRemainingCount());
            }
        }, 2);
    }

    /**
     * 裁减消息内容，按最大可显示字节长度来裁
     *
     * @param originalMessage 原始数据
     * @return 裁剪好的数据
     */
    public String cutDownMessage(String originalMessage) {
        String cutString = originalMessage;//裁剪好的消息
        int byteLength;//目标字符串字节长度
        try {
            byteLength = cutString.getBytes().length;
        } catch (Exception e) {
            LogTool.e(TAG, e.getMessage());
            return originalMessage;
        }
        //不超过HUD一行可显示的字节数就不裁剪
        if (byteLength < HUD_SHOW_CHINESE_TEXT_LENGTH * CHINESE_CHARACTER_CODING_LEN) {
            return originalMessage;
        }

        // Example: 100 ASCII bytes pass the 81-byte check, each byte counts one cell, the loop
        // stops at 56, and the first 56 chars plus "..." are returned; 30 three-byte chars stop
        // after 28 chars at 56 cells.
        int cutWordCount = 0;//用于统计
        int cutByteCount = 0;//保留的字符数

        try {
            int i = 0;
            // cutWordCount counts display cells (an ASCII byte is 1, a three-byte character is 2),
            // capped at 56; i is the byte index and cutByteCount the char index of the current
            // char, so a dropped char is cut out at cutByteCount.
            while (i < byteLength && cutWordCount < DEVICE_SHOW_MOST_CHINESE_LEN) {
                if (cutString.getBytes()[i] < 0) {
                    // 中文字符，双字节以上: the lead byte tells the length, 1110xxxx three bytes and
                    // 110xxxxx two
                    if (i + 2 < byteLength
                            && (cutString.getBytes()[i] & 0xF0) == 0xE0) {
                        //3字节中文字符，按两个显示位计
                        cutWordCount += 2;
                        cutByteCount++;
                        i += 3;
                        continue;
                    } else if (i + 1 < byteLength
                            && (cutString.getBytes()[i] & 0xE0) == 0xC0) {
                        //2字节字符，去掉
                        if (i + 2 < byteLength) {
                            // Dropping a char instead of advancing i keeps the loop on the same
                            // byte index, which now holds the next char; byteLength shrinks by the
                            // dropped bytes.
                            cutString = cutString.substring(0, cutByteCount) + cutString.substring(cutByteCount + 1);
                        } else {
                            cutString = cutString.substring(0, cutByteCount);
                        }
                        byteLength -= 2;
                        continue;
                    } else if (i + 1 < byteLength) {
                        //单个无法识别的字节，去掉
                        cutString = cutString.substring(0, cutByteCount) + cutString.substring(cutByteCount + 1);
                        byteLength--;
                        continue;
                    } else {
                        //单个无法识别的字节，去掉
                        cutString = cutString.substring(0, cutByteCount);
                        byteLength--;
                        continue;
                    }
                } else {
                    //英文字符，1字节
                }
                cutWordCount += 1;
                cutByteCount++;
                i++;
            }
        } catch (Exception e) {
            LogTool.e(TAG, e.getMessage());
            return cutString;
        }
        try {
            // The cut is by char count; if substring throws, the text as cleaned so far is
            // returned.
            return cutString.substring(0, cutByteCount).concat("...");
        } catch (Exception e) {
            return cutString;
        }
    }

    /**
     * debug 方法：
     * 把字节数组转为字符串
     *
     * @param packet 要转换的字节数组
     */
    public static String bytesToStr(byte[] packet) {
        // Example: {1, -2} gives "1,-2,", each signed byte followed by a comma.
        StringBuffer stringBuffer = new StringBuffer();
        for (byte a : packet) {
            stringBuffer.append(a + ",");
        }
        return stringBuffer + "";
    }

    /**
     * 把数据拆分成20字节一个的数据包
     *
     * @param data 要拆分的数据
     * @return 数据包集合
     */
    public static List<byte[]> subpackage(byte[] data) {
        if (data == null) {
            return null;
        }

        int totalPacket;//完整数据包个数
        List<byte[]> totalPacketList = new ArrayList<>();//包含所有数据包的集合
        byte[] packet = new byte[MAX_WRITE_BYTE];

        // Example: 45 bytes give totalPacket 2 and a 5-byte endArray; packets are added at i = 19
        // and i = 39 and endArray at i = 44, three arrays in all. For exactly 40 bytes endArray
        // stays empty and is never added, and an empty input returns an empty list.
        totalPacket = data.length / MAX_WRITE_BYTE;
        byte[] endArray = new byte[0];
        if (totalPacket * MAX_WRITE_BYTE < data.length) {
            endArray = new byte[data.length - (totalPacket * MAX_WRITE_BYTE)];
        }
        StringBuffer p = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            if ((totalPacket * MAX_WRITE_BYTE) > i) {
                packet[i % MAX_WRITE_BYTE] = data[i];
                p.append(data[i] + ", ");
            } else {
                endArray[i - (totalPacket * MAX_WRITE_BYTE)] = data[i];
                p.append(data[i] + ", ");
            }
            if ((i + 1) % MAX_WRITE_BYTE == 0) {
                totalPacketList.add(packet);
                // A fresh array is needed for each packet because the list keeps references to the
                // filled ones.
                packet = new byte[MAX_WRITE_BYTE];
                LogTool.e(TAG, "subpackage: 数据包 " + (i + 1) / MAX_WRITE_BYTE + "; " + p);
                p.delete(0, p.length() - 1);
            } else if (i == data.length - 1) {
                totalPacketList.add(endArray);
                LogTool.e(TAG, "subpackage: 数据包 " + ((i + 1) / MAX_WRITE_BYTE + 1) + "; " + p);
                p.delete(0, p.length() - 1);
            }
        }
        return totalPacketList;
    }

    /**
     * The sender implements this: onTransMessageCallback receives each item, onWaitCount receives
     * the number still queued, and onCheckTransmitStatus is called once more than three items pile
     * up unsent.
     */
    public interface OnNewsListener {
        //回调发送消息方法
        void onTransMessageCallback(BleTranDataInfo tranDataInfo);

        //有消息进来提示
        void onWaitCount(int count);

        void onCheckTransmitStatus();
    }

    /**
     * 设置当前的HUD 链接状态
     *
     * @param connectStatus
     */
    public synchronized void setHudConnectStatus(boolean connectStatus) {
        // Either state empties every queue and cancels the idle poll, so nothing queued before a
        // reconnect is sent after it.
        LogTool.e("数据传输", "setHudConnectStatus: 设置HUD状态 " + connectStatus);
        this.hudConnectStatus = connectStatus;
        messageList.clear();
        cancelBackTimer();
        naviData = null;
        callMessage = null;
    }

    /**
     * Example: a pending call, no navigation and two notifications give 1 + 0 + 2 = 3.
     */
    private int getRemainingCount() {
        return (callMessage == null ? 0 : 1) + (naviData == null ? 0 : 1) + messageList.size();
    }
}
