package com.dorsator.sdk.odb;

import com.dorsator.sdk.HUDSDK;
import com.dorsator.sdk.utils.HUDLog;
import com.dorsator.sdk.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps one stream per "host:port" key and reads each on its own pooled thread. The map is a
 * ConcurrentHashMap shared by those threads; a connection only removes its own entry.
 */
public class ODBSocket {
    private static final boolean isDebug = false;
    private final String TAG = "ODBSocket";
    private Map<String, ODBSocketStream> map = new ConcurrentHashMap<>();
    //停止读取
    private volatile boolean isStop = false;
    private ExecutorService mThreadPool = Executors.newCachedThreadPool();

    private void connectSocket(String IP, int port, byte[] request) {
        mThreadPool.execute(new SocketRunnable(IP, port, request));
    }

    public void closeAllSocket() {
        for (ODBSocketStream socket : map.values()) {
            socket.close();
        }
        map.clear();
        isStop = true;
    }

    /**
     * 开启socket通讯
     *
     * @param hostAddress  地址
     * @param port         端口
     * @param request      要发送的数据
     */
    public void sendSocket(String hostAddress, int port, byte[] request) {
        // Reset so frames reaching resolveODBService are parsed again after closeAllSocket set the
        // flag, also on a connection this call opens.
        isStop = false;
        // The connect runs on another thread and writes the request itself once connected, so the
        // first call for a key sends nothing here.
        if (!map.containsKey(hostAddress + ":" + port)) {
            connectSocket(hostAddress, port, request);
            return;
        }
        if (map.get(hostAddress + ":" + port) == null || !map.get(hostAddress + ":" + port).mSocket.isConnected()) {
            return;
        }

        sendData(map.get(hostAddress + ":" + port), request);
    }
    private void sendData(final ODBSocketStream socket, final byte[] data) {
        if (!socket.mSocket.isConnected()) {
            return;
        }
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if ((socket != null) && (socket.mSocket != null) && (socket.mSocket.getInetAddress() != null)) {
                        writeToService(socket.mSocket, data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    socket.close();
                    // The key is rebuilt from the socket's resolved address, so it matches the key
                    // stored at connect only when the caller passed a numeric IP.
                    map.remove(socket.mSocket.getInetAddress().getHostAddress().replace("/", "") + ":" + socket.mSocket.getPort());
                }
            }
        });
    }

    private class SocketRunnable implements Runnable {

        private String ip;
        private int port;
        private byte[] data;
        private List<Byte> mBytes = new ArrayList<>();

        SocketRunnable(String IP, int port, byte[] request) {
            this.ip = IP;
            this.port = port;
            this.data = request;
        }

        @Override
        public void run() {
            ODBSocketStream socket = null;
            try {
                if (!map.containsKey(ip + ":" + port)) {
                    HUDLog.e(TAG, "开始连接Socket:" + ip + ":" + port);
                    Socket mSocket = new Socket(ip, port);
                    socket = new ODBSocketStream(mSocket);
                    // Stored before the streams are set, so a close in this window only closes the
                    // socket. A second connect for the same key that lost the race sends its
                    // request over the first connection and closes its own.
                    ODBSocketStream first = map.putIfAbsent(ip + ":" + port, socket);
                    if (first != null) {
                        writeToService(first.mSocket, data);
                        return;
                    }
                    if (mSocket.isConnected()) {
                        OutputStream mOutputStream = mSocket.getOutputStream();
                        mOutputStream.write(data);
                        mOutputStream.flush();

                        InputStream mInputStream = mSocket.getInputStream();

                        socket.mOutputStream = mOutputStream;
                        socket.mInputStream = mInputStream;

                        // isConnected stays true after the peer closes, so the loop ends only on
                        // an IOException or input shutdown. available() returning 0 makes it spin
                        // without blocking.
                        while (mSocket.isConnected()) {
                            // 输入流已关闭则结束读取
                            if (mSocket.isInputShutdown()) {
                                break;
                            }

                            int count = mInputStream.available();
                            if (count != 0) {
                                byte[] input = new byte[count];

                                mInputStream.read(input);
                                for (byte b : input) {
                                    mBytes.add(b);
                                }

                                // mBytes keeps any unparsed tail between reads, so a frame split
                                // over two reads is joined here.
                                resolveODBService(mBytes, ip, port);
                            }

                        }
                    }
                }
            } catch (IOException e) {
                mBytes.clear();
            } finally {
                mBytes.clear();
                // The connection ends here: its socket is closed and only its own entry removed.
                if (socket != null) {
                    socket.close();
                    map.remove(ip + ":" + port, socket);
                }
            }
        }


    }

    private class ODBSocketStream {
        private Socket mSocket;

        private OutputStream mOutputStream;
        private InputStream mInputStream;

        ODBSocketStream(Socket socket, OutputStream mOutputStream, InputStream mInputStream) {
            super();
            this.mSocket = socket;
            this.mOutputStream = mOutputStream;
            this.mInputStream = mInputStream;
        }

        public ODBSocketStream(Socket socket) {
            this.mSocket = socket;
        }

        void close() {
            try {
                if (mOutputStream != null) {
                    mOutputStream.close();
                }
                if (mInputStream != null) {
                    mInputStream.close();
                }
                if (mSocket != null) {
                    mSocket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void writeToService(Socket mSocket, byte[] data) throws IOException {
        OutputStream mOutputStream = mSocket.getOutputStream();
        mOutputStream.write(data);
        mOutputStream.flush();
    }

    /**
     * Pulls every complete binary frame out of the buffer. A frame is 0xFA 0xFA, a 16-bit
     * big-endian data length at bytes 10-11, then the data, ending in 0xFB at index length+13. For
     * example, a length of 4 gives an 18-byte frame.
     */
    private void resolveODBService(List<Byte> mBytes, String ip, int port){
        if (mBytes.size() <= 2) {
            return;
        }
        while (mBytes.size() > 2) {
            if (isStop) {
                break;
            }
            int size = mBytes.size();
            // Byte literals are compared as boxed Byte against a byte, so the value is unboxed and
            // compared by value.
            if (mBytes.get(0) == (byte) 0xFA && mBytes.get(1) == (byte) 0xFA) {
                //CAN报文数据区长度
                if (size > 11) {
                    int count = mBytes.get(11) & 0xFF | (mBytes.get(10) & 0xFF) << 8;

                    //CAN报文数据总长度
                    if (size >= count + 14) {
                        // If the end marker is wrong, one byte is dropped and the scan resyncs on
                        // the next 0xFA 0xFA.
                        if (mBytes.get(count + 13) == (byte) 0xFB) {
                            byte[] bytes = new byte[count + 14];
                            for (int i = 0; i < (count + 14); i++) {
                                bytes[i] = mBytes.get(i);
                            }
                            mBytes.subList(0, count + 14).clear();
                            sendVerificationData(ip, port, bytes);
                            // Further complete frames of the same read are taken in the next
                            // rounds of the loop.
                        } else {
                            mBytes.remove(0);
                        }
                    } else {
                        // 报文不完整，等待后续数据
                        break;
                    }
                } else {
                    break;
                }
            } else if (mBytes.get(0) == (byte) 0x5B) {
                //字符串结束
                if (mBytes.get(size - 1) == (byte) 0x5D ||
                        (mBytes.get(size - 2) == (byte) 0x5D && mBytes.get(size - 1) == (byte) 0x0A)) {
                    byte[] bytes = new byte[size];
                    for (int i = 0; i < size; i++) {
                        bytes[i] = mBytes.get(i);
                    }

                    sendVerificationData(ip, port, bytes);
                    mBytes.clear();
                } else if (mBytes.get(size - 1) == (byte) 0x5B) {
                    // A trailing '[' starts a new message, so everything before it is dropped.
                    mBytes.subList(0, size - 1).clear();
                } else if (size > 3 && mBytes.get(size - 1) == (byte) 0xFA && mBytes.get(size - 2) == (byte) 0xFA) {
                    // A trailing 0xFA 0xFA starts a binary frame, so the text before it is
                    // dropped.
                    mBytes.subList(0, size - 2).clear();
                } else {
                    break;
                }

            } else {
                mBytes.remove(0);
            }
        }
    }

    /**
     * A numeric IP takes one BLE path. Any other host string takes the 0x07 variant.
     */
    private void sendVerificationData(String ip, int port, byte[] data) {
        if (HUDSDK.getBleClient() != null) {
            if (StringUtils.isValidIP(ip)) {
                HUDSDK.getBleClient().sendDataToOBDWithHost(ip,port,data);
            } else {
                HUDSDK.getBleClient().sendDataToOBDWithHost0x07(ip,port,data);
            }
        }
    }

}
