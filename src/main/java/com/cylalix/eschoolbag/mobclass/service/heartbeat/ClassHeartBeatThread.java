package com.cylalix.eschoolbag.mobclass.service.heartbeat;

import android.content.Context;
import android.util.Log;

import com.cylalix.eschoolbag.mobclass.model.protobuf.TeacherHeartBeatProtos;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassSuperBean;
import com.cylalix.eschoolbag.mobclass.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.Gzip;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 接收教师心跳，并同步到map里
 */
public class ClassHeartBeatThread extends Thread {

    private Context mContext;
    private String TAG = ClassHeartBeatThread.class.getSimpleName();
    /**
     * Stop flag shared by the main loop and both helper threads; each checks it only between
     * iterations, so a thread blocked in receive exits after its next packet or socket error.
     */
    private volatile boolean isClassHeartBeatThreadRunning = true;
    private MulticastSocket multicastSocket_ClassHeartBeat;
    /**
     * Each helper is created at most once per run; null here makes the main loop start it, and
     * finally resets both to null.
     */
    private Thread udp_revThread=null;
    private Thread multicastSendThread=null;
    /**
     * Published so that the finally block of run can close the unicast socket from outside the
     * receiver thread; this makes the blocked receive throw, so the receiver can see the cleared
     * flag.
     */
    private volatile DatagramSocket udp_revSocket=null;
    /**
     * Time of the latest multicast activity, written by the main loop and read by the sender to
     * decide when to advertise the unicast port.
     */
    private long revstarttime=0;

    // classIp classid
    private ConcurrentHashMap<String, String> mClassIPMap = new ConcurrentHashMap<>();
    //维护的班级缓存表
    private Map<String, ClassSuperBean> mClassCacheMap = new ConcurrentHashMap<>();

    public ClassHeartBeatThread(Context context) {
        mContext = context;
    }

    private OnClassHeartBeatListener listener;

    public interface OnClassHeartBeatListener {
        void onSetClassHeartBeatMap(Map<String, ClassSuperBean> classCacheMap);
    }

    public void setListener(OnClassHeartBeatListener l) {
        this.listener = l;
    }

    public void startThread() {
        Log.d(TAG, "startThread");
        isClassHeartBeatThreadRunning = true;
        // Starts the thread only if it is not alive; otherwise only the flag is set.
        if (!this.isAlive()) {
            this.start();
        }
    }

    /**
     * 线程停止
     */
    public void stopThread() {
        setRunning(false);
    }


    @Override
    public void run() {
        try {
            udp_revThread=null;
            multicastSendThread=null;
            multicastSocket_ClassHeartBeat = MulticastUtil.initMulticast("238.9.1.5", 9916);
            //随机udpport监听
            final int local_UdpPort = new Random().nextInt(35000) % 5001 + 30000;
            final String local_Ip=MulticastUtil.getLocalIpAddress(mContext);

            while (isClassHeartBeatThreadRunning) {
                // A missing or closed socket is recreated and the iteration retried before any
                // helper starts.
                if (multicastSocket_ClassHeartBeat == null || multicastSocket_ClassHeartBeat.isClosed()) {
                    multicastSocket_ClassHeartBeat = MulticastUtil.initMulticast("238.9.1.5", 9916);
                    Log.d(TAG, "run: multicastSocket_ClassHeartBeat = null");
                    continue;
                }
                // Refreshed on each pass, before the blocking receive, so the sender's 3 s timer
                // measures how long this receive has been waiting.
                revstarttime=System.currentTimeMillis();

                if(udp_revThread==null) {

                    udp_revThread = new Thread() {
                        DatagramSocket rev_ds=null;
                        @Override
                        public void run() {
                            super.run();

                            while (isClassHeartBeatThreadRunning) {
                                try {
                                    // Binds lazily to the device address and the random port; if
                                    // binding throws, the IOException is logged and binding is
                                    // tried again on the next iteration.
                                    if(rev_ds==null) {
                                        InetSocketAddress socketAddress = new InetSocketAddress(local_Ip, local_UdpPort);
                                        rev_ds = new DatagramSocket(socketAddress);
                                        udp_revSocket = rev_ds;
                                    }


                                    byte[] data = new byte[65536];  //every time declare  new object
                                    DatagramPacket dp = new DatagramPacket(data, data.length);
                                    rev_ds.receive(dp);

                                    String revlog = new String(data, 0, dp.getLength(), "GB2312");

                                    deal(data, dp);

                                } catch (IOException e) {
                                    e.printStackTrace();

                                    Log.d(TAG,"run: udp_revThread IOException "+e.toString());
                                }
                            }
                            if (rev_ds != null) rev_ds.close();


                        }
                    };
                    udp_revThread.start();

                }

                if(multicastSendThread==null) {
                    multicastSendThread=new Thread(){
                        @Override
                        public void run() {
                            super.run();

                            MulticastSocket multicastSocket_SendBeat = null;
                            multicastSocket_SendBeat = MulticastUtil.initMulticast("238.9.1.8", 9918);
                            while (isClassHeartBeatThreadRunning) {

                                if (multicastSocket_SendBeat == null || multicastSocket_SendBeat.isClosed()) {
                                    multicastSocket_SendBeat = MulticastUtil.initMulticast("238.9.1.8", 9918);

                                    continue;
                                }

                                // Sends only after more than 3000 ms without multicast traffic,
                                // and then waits a second before the next check.
                                if(System.currentTimeMillis()-revstarttime>3000) {

                                    // The payload is just the decimal port text, e.g. "32343",
                                    // encoded in GB2312.
                                    String hb_str=local_UdpPort+"";

                                    try {
                                        byte[] hb_bytes = hb_str.getBytes("GB2312");
                                        DatagramPacket datagramPacket = new DatagramPacket(hb_bytes,hb_bytes.length);


                                        datagramPacket.setAddress(InetAddress.getByName("238.9.1.8"));
                                        datagramPacket.setPort(9918);
                                        multicastSocket_SendBeat.send(datagramPacket);

                                        sleep(1000);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            if (multicastSocket_SendBeat != null) multicastSocket_SendBeat.close();
                        }
                    };
                    multicastSendThread.start();
                }



                    long x = System.currentTimeMillis();
                    byte[] data = new byte[65536];
                    try {
                        DatagramPacket dp = new DatagramPacket(data, data.length);
                        try {
                            multicastSocket_ClassHeartBeat.receive(dp);
                            revstarttime=System.currentTimeMillis();

                            deal(data, dp);
                        } catch (Exception e){
                            e.printStackTrace();
                            // On a receive or parse failure the multicast socket is closed and a
                            // new one is obtained from MulticastUtil for the next pass.
                            multicastSocket_ClassHeartBeat.close();
                            multicastSocket_ClassHeartBeat = MulticastUtil.initMulticast("238.9.1.5", 9916);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                        multicastSocket_ClassHeartBeat.close();
                        multicastSocket_ClassHeartBeat = MulticastUtil.initMulticast("238.9.1.5", 9916);
                    }

            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG,"*eorr........"+e.toString());
        }
        finally {
            Log.i(TAG,"finally........"+isClassHeartBeatThreadRunning);
            try {
                MulticastUtil.closeMulticast(multicastSocket_ClassHeartBeat, "238.9.1.5");
                udp_revThread=null;
                multicastSendThread=null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clearing the flag here also stops the helper threads when run ended through an
            // exception; closing the unicast socket unblocks the receiver.
            isClassHeartBeatThreadRunning = false;
            if (udp_revSocket != null) udp_revSocket.close();
            udp_revThread=null;
            multicastSendThread=null;


        }
        Log.i(TAG,"ClassHeartBeatThread is over!");
    }


    public void deal(byte[] data, DatagramPacket dp) {
        TeacherHeartBeatProtos.TeacherHeartBeat teacherHeartBeat = null;
        try {
            // The first 8 bytes of each datagram are skipped; the rest is unzipped twice and
            // parsed as a TeacherHeartBeat protobuf. A datagram shorter than 8 bytes, or any
            // unpack failure, is caught here, which leaves teacherHeartBeat null so the packet is
            // dropped.
            byte[] buffer = new byte[dp.getLength() - 8];
            System.arraycopy(data, 8, buffer, 0, dp.getLength() - 8);
            byte[] usezip = Gzip.unGZip(buffer);
            byte[] jsonbyte = Gzip.unGZip(usezip);

            teacherHeartBeat = TeacherHeartBeatProtos.TeacherHeartBeat.parseFrom(jsonbyte);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (teacherHeartBeat == null) return;

        try {
            ClassSuperBean classInfoBean = new ClassSuperBean(teacherHeartBeat);
            // The sender's address, taken from the packet, becomes the class IP that keys
            // mClassIPMap.
            classInfoBean.setClassIp(MulticastUtil.getServiceIPAddress(dp));
            resolveClassHeartBeat(classInfoBean);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解释教师发过来的心跳
     *
     * @param result
     */
    private void resolveClassHeartBeat(ClassSuperBean result) {
        try {
            String classID = result.getInteractiveId();
            String classIp = result.getClassIp();
            //同一IP对应的班级ID变化时，移除旧的缓存
            try {
                // If this IP earlier reported a different class ID, the old class is dropped from
                // the cache; e.g. IP A sending id 7 and then id 9 removes entry 7 before entry 9
                // is added.
                String tempid = mClassIPMap.get(classIp);
                if (tempid != null && !tempid.equals(classID)) {
                    mClassCacheMap.remove(tempid);//更新
                }
            } catch (Exception e) {
            }

            mClassIPMap.put(classIp, classID);

            // An existing entry keeps its other fields and only gets a fresh live time and remote
            // control type; a new class is stored as the received bean.
            if (mClassCacheMap.containsKey(classID)) {
                ClassSuperBean classInfoBean = mClassCacheMap.get(classID);
                classInfoBean.setLastLiveTime(System.currentTimeMillis());
                classInfoBean.setRemoteControlType(result.getRemoteControlType());
            } else {
                result.setLastLiveTime(System.currentTimeMillis());
                mClassCacheMap.put(classID, result);
                Log.i(TAG, "新增班级 classIp " + classIp+",classID "+classID);
            }
            //更新UI
            if (listener != null) {
                // Passes the live map itself, not a copy, so the listener also sees later updates
                // and removals.
                listener.onSetClassHeartBeatMap(mClassCacheMap);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            CCLog.e(e.getMessage());
        } catch (NumberFormatException e) {
            CCLog.e(e.getMessage());
        }
    }

    /**
     * 把字节按位取反
     *
     * @param src       二进制字节
     * @param sumLength 二进制字节数
     */
    public byte[] xor(byte[] src, int sumLength) throws Exception {
        // A length of zero means the whole array. The method returns sumLength − 7 bytes, each
        // XORed with 0xFF, which flips all bits; e.g. sumLength 10 gives 3 bytes, with 0x0F
        // becoming 0xF0. Lengths of 7 or less return null.
        if (sumLength == 0) {
            sumLength = src.length;
        }

        byte[] result = null;
        if (sumLength > 7) {
            result = new byte[sumLength - 7];
            for (int i = 0; i < sumLength - 7; i++) {
                result[i] = (byte) (src[i] ^ 0xFF);
            }
        }

        return result;
    }

    public void setRunning(boolean flag) {
        isClassHeartBeatThreadRunning = flag;
    }

    public void releaseClassHeartBeat() {
        // Dropping the reference makes the main loop build a new multicast socket on its next
        // pass; the old socket is not closed here.
        multicastSocket_ClassHeartBeat = null;
    }

    public Map<String, ClassSuperBean> getClassCacheMap() {
        return mClassCacheMap;
    }

    public ConcurrentHashMap<String, String> getClassIPMap(){
        return mClassIPMap;
    }

    public void releaseClassCacheMap() {
        if (mClassCacheMap != null) {
            // Empties the shared cache in place, so any holder of the reference from
            // getClassCacheMap or from the listener callback sees it emptied.
            mClassCacheMap.clear();
        }
    }
}
