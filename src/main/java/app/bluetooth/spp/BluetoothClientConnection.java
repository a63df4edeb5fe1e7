/*
 * Runs a Bluetooth RFCOMM client link on three HandlerThreads. A message with what 1 to
 * connectHandler creates and connects the socket, then starts readLoop and the subclass's
 * writeLoop by sending what 1 to each of their handlers. The read loop parses 0xAA-framed packets
 * and posts a copy of each to the main-thread handler, which passes it to every registered
 * ConnectionListener. Outgoing records go into writeQueue through enqueueData. When reading ends,
 * the loop queues the over flag, closes the stream and socket, and reports the loss once to the
 * owning device through notifyDisconnect and onConnectLost.
 */
package app.bluetooth.spp;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import app.action.MessageSupplier;
import app.async.BluetoothHelper;
import app.bluetooth.leaudio.LogMessageSupplier;
import app.bluetooth6.BtServiceHelper;
import app.callbacks.DispatchSupplier;
import app.device2.BtLog;
import app.earphone.BluetoothConnection;
import app.logging2.LogMessageSupplier2;
import app.melody.session.DispatchHandler;
import app.model.ModelTaskSupplier;
import app.tutorial.CommandSupplier;
import bluetooth.client.BrClientConnection;
import bluetooth.client.BrClientDevice;
import bluetooth.client.ConnectionListener;
import bluetooth.client.ConnectionStatus;
import bluetooth.client.PacketRecord;
import com.oplus.melody.common.util.LogUtil2;
import device.state.ConnectionObserverHub;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.LinkedBlockingDeque;

public abstract class BluetoothClientConnection implements SppConnection {
    /**
     * RFCOMM service record UUID that the connect handler uses to create the socket.
     */
    public UUID serviceUuid;
    /**
     * Link to the owning device. When it is null, a successful connect, an abort and a loss are
     * not reported to any device.
     */
    public DeviceHolder deviceHolder;
    public BluetoothDevice bluetoothDevice;
    public BluetoothSocket socket;
    /**
     * Zero-length array used as a monitor. It guards closeSocket and the exit and disconnect flags
     * shared by the read thread and notifyDisconnect.
     */
    public final byte[] lock = new byte[0];
    /**
     * Volatile because several threads read and write it. The values set here are 2 after a
     * successful connect, 3 when not connected (also the start value) and 4 when reading stops
     * while deviceState is INACTIVE.
     */
    public volatile int connectionState = 3;
    public ConnectionStatus deviceState = ConnectionStatus.UNKNOWN;
    /**
     * Pending outgoing PacketRecords. Ordinary records go to the tail and the over flag to the
     * head. The deque is created without a bound, so put does not wait for space.
     */
    public final LinkedBlockingDeque writeQueue = new LinkedBlockingDeque();
    public final ArrayList<PacketRecord> packetListeners = new ArrayList<>();
    public boolean connected = false;
    public boolean readEnabled = true;
    /**
     * Stays true until readLoop has its input stream, and becomes true again once the loop has
     * ended. notifyDisconnect reports only while it is true.
     */
    public boolean readLoopExited = true;
    public OutputStream outputStream = null;
    public InputStream inputStream = null;
    /**
     * Set once the loss has been reported, so it is reported at most once. The connect handler
     * clears it on each attempt.
     */
    public boolean disconnectSent = false;
    /**
     * Write result callbacks keyed by record timestamp. failWrite fires the matching callback and
     * removes its entry.
     */
    public final ConcurrentHashMap<Long, ResultCallback<Void>> writeCallbacks = new ConcurrentHashMap<>();
    /**
     * Copy-on-write, so the main thread can iterate over it while other threads add or remove
     * listeners.
     */
    public final CopyOnWriteArraySet<ConnectionListener> connectionListeners = new CopyOnWriteArraySet<>();
    /**
     * Bound to the main looper, so listeners receive frames on the main thread. A message with
     * what 1 carries one frame as a byte array.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 1) {
                byte[] bArr = (byte[]) message.obj;
                BluetoothClientConnection bluetoothClientConnection = BluetoothClientConnection.this;
                Iterator<ConnectionListener> it = bluetoothClientConnection.connectionListeners.iterator();
                while (it.hasNext()) {
                    it.next().onDataReceived(bluetoothClientConnection, bArr);
                }
            }
        }
    };
    public String logTag = "BRClientConnection";
    public final String connectionName;
    public HandlerThread connectThread;
    public final Handler connectHandler;
    public HandlerThread writeThread;
    public final Handler writeHandler;
    public HandlerThread readThread;
    public final Handler readHandler;

    public BluetoothClientConnection() {
        connectionName = "BRClientConnection";
        connectThread = new HandlerThread("Connection_Connect_Handler");
        connectThread.start();
        // connect() and readLoop block their thread for as long as they run, so each handler gets
        // its own HandlerThread.
        connectHandler = new Handler(connectThread.getLooper(), new ConnectCallback());
        writeThread = new HandlerThread("Connection_Write_Handler");
        writeThread.start();
        writeHandler = new Handler(writeThread.getLooper(), new WriteCallback());
        readThread = new HandlerThread("Connection_Read_Handler");
        readThread.start();
        readHandler = new Handler(readThread.getLooper(), new ReadCallback());
    }

    /**
     * Handles what 1 on the connect thread. It requires the instance to be a BrClientConnection,
     * because it uses that class's handshake flag, resultLock, connectAttempt counter and timeout
     * task.
     */
    public final class ConnectCallback implements Handler.Callback {
        public ConnectCallback() {
        }

        @Override
        public final boolean handleMessage(Message message) {
            if (message.what == 1) {
                BrClientConnection connection = (BrClientConnection) BluetoothClientConnection.this;
                // Clears the report flag so that a loss during this attempt can be reported again.
                connection.disconnectSent = false;
                BluetoothDevice device = connection.bluetoothDevice;
                if (device == null) {
                    BtLog.logWarning(connection.logTag, "handleConnectSocket: mBluetoothDevice is null");
                    connection.setState(3);
                    connection.onConnectLost(1001, connection);
                } else {
                    // A socket still held from an earlier attempt is reused; closeSocket is what
                    // clears it.
                    if (connection.socket != null) {
                        BtLog.logLazy(connection.logTag, new MessageSupplier(8));
                    } else {
                        try {
                            connection.socket = device.createRfcommSocketToServiceRecord(connection.serviceUuid);
                            BtLog.logLazy(connection.logTag, new ModelTaskSupplier(15));
                        } catch (Exception e) {
                            BtLog.logError(connection.logTag, "m_spp_le.createSocket.createRfcommSocketToServiceRecord failed : ", e);
                            connection.setState(3);
                            connection.onConnectLost(3009, connection);
                            BtLog.logInfo(connection.logTag, "handleSocketCreate(), createSocket fail");
                            return true;
                        }
                    }
                    // State 2 means the link is already up, so the request is only logged.
                    if (connection.connectionState == 2) {
                        BtLog.logLazy(connection.logTag, new ModelTaskSupplier(14));
                    } else if (!connection.handshakeEnabled) {
                        BtLog.logLazy(connection.logTag, new CommandSupplier(10));
                        BtLog.logInfo(connection.logTag, "abortToConnect()");
                        connection.closeSocket();
                        connection.setState(3);
                        DeviceHolder holder = connection.deviceHolder;
                        if (holder != null) {
                            BluetoothConnection targetDevice = holder.device;
                            synchronized (targetDevice.stateLock) {
                                if (targetDevice.connectionState == 3) {
                                    return true;
                                }
                            }
                            synchronized (targetDevice.stateLock) {
                                BtLog.logLazy("Device", new LogMessageSupplier(6, targetDevice));
                                targetDevice.connectionState = 3;
                            }
                            Message lostMessage = Message.obtain();
                            lostMessage.what = 128;
                            lostMessage.obj = connection;
                            targetDevice.handler.sendMessage(lostMessage);
                        }
                    } else {
                        // connectAttempt starts at 0 under resultLock. The 10-second timeout task
                        // is posted before the blocking connect(), so it can run while connect()
                        // is still waiting.
                        synchronized (connection.resultLock) {
                            connection.connectAttempt = 0;
                        }
                        connection.timeoutHandler.postDelayed(connection.timeoutRunnable, 10000L);
                        try {
                            BtLog.logInfo(connection.logTag, "startSocketConnect, mSocket.connect");
                            BluetoothSocket bluetoothSocket = connection.socket;
                            if (bluetoothSocket == null) {
                                BtLog.logLazy(connection.logTag, new CommandSupplier(11));
                                connection.timeoutHandler.removeCallbacks(connection.timeoutRunnable);
                                connection.reportConnectFailure(connection.connectAttempt);
                                return true;
                            }
                            // If ConnectionObserverHub reports no connected device, this
                            // IOException takes the same failure path as a failed connect.
                            if (!ConnectionObserverHub.isDeviceConnected()) {
                                throw new IOException("socketConnect disabled by privacy");
                            }
                            bluetoothSocket.connect();
                            // Only a counter still at 0 is moved to 1. If it changed while
                            // connect() blocked, the success is dropped at the check below and the
                            // state stays unchanged.
                            synchronized (connection.resultLock) {
                                if (connection.connectAttempt == 0) {
                                    connection.connectAttempt = 1;
                                    BtLog.logLazy(connection.logTag, new MessageSupplier(9));
                                }
                            }
                            // The timeout is removed here and on both failure paths, so it is
                            // cancelled once the outcome is known.
                            connection.timeoutHandler.removeCallbacks(connection.timeoutRunnable);
                            if (connection.connectAttempt != 1) {
                                BtLog.logLazy(connection.logTag, new MessageSupplier(7));
                                return true;
                            }
                        } catch (Exception e) {
                            BtLog.logError(connection.logTag, "m_spp_le.startSocketConnect, connect failure", e);
                            connection.timeoutHandler.removeCallbacks(connection.timeoutRunnable);
                            connection.reportConnectFailure(connection.connectAttempt);
                            return true;
                        }
                        // On success the state becomes 2. The device is told only if its command
                        // connection is also at state 2, and then the write and read loops are
                        // started.
                        connection.setState(2);
                        DeviceHolder holder = connection.deviceHolder;
                        if (holder != null) {
                            BluetoothDevice remoteDevice = connection.socket.getRemoteDevice();
                            BrClientDevice clientDevice = holder.device;
                            BtLog.logInfo("BRClientDevice", "data connection connected");
                            if (clientDevice.commandConnection.connectionState == 2) {
                                BtLog.logInfo("BRClientDevice", "device connected");
                                clientDevice.onDataConnected(connection, remoteDevice);
                            }
                        }
                        BtLog.logInfo(connection.logTag, "initReadAndWrite");
                        // Both loops start only after the socket has connected; readLoop takes its
                        // input stream from that socket.
                        connection.writeHandler.sendEmptyMessage(1);
                        connection.readHandler.sendEmptyMessage(1);
                    }
                }
            }
            return true;
        }
    }

    /**
     * Runs readLoop on the read thread when it receives what 1. An exception escaping the loop
     * queues the over flag at the head of writeQueue.
     */
    public final class ReadCallback implements Handler.Callback {
        public ReadCallback() {
        }

        @Override
        public final boolean handleMessage(Message message) {
            BluetoothClientConnection bluetoothClientConnection = BluetoothClientConnection.this;
            try {
                if (message.what == 1) {
                    bluetoothClientConnection.readLoop(bluetoothClientConnection);
                }
            } catch (Exception e) {
                BtLog.logError(bluetoothClientConnection.logTag, "ReadCallback, stopConnect()", e);
                BtLog.logInfo(bluetoothClientConnection.logTag, "stopConnect(), sendFlagToExitWriteDataLoop()");
                bluetoothClientConnection.sendExitFlag();
            }
            return true;
        }
    }

    /**
     * Closes and drops the socket under lock. The reference is cleared even when close throws, so
     * the next connect creates a new socket. A null socket is only logged.
     */
    public final void closeSocket() {
        synchronized (lock) {
            BluetoothSocket bluetoothSocket = socket;
            if (bluetoothSocket != null) {
                try {
                    BluetoothHelper.closeSocket(bluetoothSocket);
                    BtLog.logLazy(logTag, new ModelTaskSupplier(16));
                } catch (Exception e) {
                    BtLog.logError(logTag, "m_spp_le.closeSocket, mSocket.close failed : ", e);
                } finally {
                    socket = null;
                }
                return;
            }
            BtLog.logInfo(logTag, "closeSocket, mSocket is null, ignore");
        }
    }

    /**
     * Wraps the arguments in a PacketRecord and queues it. A queueing failure is only logged, and
     * the record is lost. A null payload throws before anything is queued, because its length is
     * read first.
     */
    public final void enqueueData(byte[] header, byte[] payload, long timestamp) {
        PacketRecord packetRecord = new PacketRecord();
        packetRecord.header = header;
        packetRecord.timestamp = timestamp;
        int length = payload.length;
        packetRecord.payload = payload;
        // The comparison is by content, so any array holding just the byte 1 counts as the over
        // flag.
        boolean equals = Arrays.equals(header, FlagBytes.FLAG_OVER);
        LinkedBlockingDeque queue = this.writeQueue;
        if (equals) {
            // The over flag jumps the queue so the write loop stops promptly
            try {
                queue.putFirst(packetRecord);
                BtLog.logLazy(logTag, new DispatchSupplier(14, this, payload));
                return;
            } catch (Exception e) {
                BtLog.logError(logTag, "composeData", e);
                return;
            }
        }
        try {
            queue.put(packetRecord);
            queue.size();
        } catch (Exception e) {
            BtLog.logError(logTag, "composeData", e);
        }
    }

    /**
     * Reads frames on the read thread until the stream fails or is gone, then tears the link down.
     * If getInputStream fails, it returns at once, without the exit flag, closing or disconnect
     * report.
     */
    public final void readLoop(BluetoothClientConnection connection) {
        BtLog.logInfo(logTag, "handleReadDataInit");
        try {
            this.inputStream = socket.getInputStream();
        } catch (Exception e) {
            BtLog.logError(logTag, "handleReadDataInit, mSocket.getInputStream() fail", e);
            return;
        }
        BtLog.logInfo(logTag, "handleReadDataInit after getInputStream");
        BtLog.logInfo(logTag, "startReadLoop");
        readLoopExited = false;
        // Holds the 3 header bytes plus at most 987 frame bytes.
        byte[] buffer = new byte[990];
        while (true) {
            InputStream stream = this.inputStream;
            if (stream == null) {
                BtLog.logWarning(logTag, "startReadLoop, mInputStream is null, break");
                break;
            }
            try {
                // Each pass reads the 3 header bytes first. A short read or a first byte other
                // than 0xAA is logged, and the next pass starts over with the following bytes.
                int read = stream.read(buffer, 0, 3);
                // A frame starts with 0xAA followed by a 7-bit varint length in bytes 1..2
                if (read == 3 && -86 == buffer[0]) {
                    // The length counts the bytes after the length field. With a one-byte length,
                    // byte 2 already belongs to the frame, so one is subtracted: AA 05 gives 5 - 1
                    // = 4 bytes still to read. With two bytes, AA 85 01 gives 5 + (1 << 7) = 133.
                    // If byte 2 also has its top bit set, the loop ends with both parts added and
                    // nothing subtracted.
                    int remainLen = 0;
                    int next;
                    for (int index = 0; index < 2; index = next) {
                        next = index + 1;
                        byte lenByte = buffer[next];
                        remainLen += (lenByte & 0x7f) << index * 7;
                        if ((lenByte & 0x80) == 0) {
                            remainLen -= 1 - index;
                            break;
                        }
                    }
                    int readLen = 0;
                    // Loops because read may return fewer bytes than requested. End of stream
                    // inside a frame throws, and the catch below ends the loop.
                    while (readLen < remainLen) {
                        int n = this.inputStream.read(buffer, 3 + readLen, remainLen - readLen);
                        if (n < 0) {
                            throw new IOException("stream ended inside a frame");
                        }
                        readLen += n;
                    }
                    // The frame is copied because the buffer is reused on the next pass. The copy
                    // holds the header plus readLen bytes.
                    byte[] data = Arrays.copyOfRange(buffer, 0, readLen + 3);
                    // In debug builds at most the first 48 bytes are logged in hex, with an
                    // ellipsis when the frame is longer.
                    if (LogUtil2.isDebug()) {
                        int min = Math.min(48, data.length);
                        BtLog.logInfo(logTag,
                                new StringBuilder().append("receiveData: dataLen=").append(data.length)
                                .append(" remainLen=").append(remainLen).append(", read=").append(readLen).append(", data: ")
                                .append(BtServiceHelper.bytesToHexString(min, data)).append(min < data.length ? "\u2026" : "").toString());
                    }
                    Handler handler = this.mainHandler;
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    message.obj = data;
                    handler.sendMessage(message);
                    continue;
                }
                BtLog.logWarning(logTag, "receiveData: sofLenBuf error, read: " + read + ", sofLenBuf: " + BtServiceHelper.bytesToHexString(3, buffer));
                continue;
            } catch (Throwable e) {
                BtLog.logError(logTag, "startReadLoop", e);
            }
            break;
        }
        BtLog.logInfo(logTag, "startReadLoop exit, set mIsReadLoopExit true");
        if (LogUtil2.isDebug()) {
            BtLog.logDebug(logTag, "handleReadLoopStop, device=" + bluetoothDevice);
        }
        // Under lock, an INACTIVE device state moves the connection to state 4 and the over flag
        // is queued. readLoopExited is then set so that notifyDisconnect will report.
        synchronized (lock) {
            if (deviceState == ConnectionStatus.INACTIVE) {
                setState(4);
            }
            sendExitFlag();
            readLoopExited = true;
        }
        // The stream reference is cleared even if close throws.
        InputStream stream = this.inputStream;
        if (stream == null) {
            BtLog.logInfo(logTag, "closeInputStream, mInputStream is null, ignore");
        } else {
            try {
                stream.close();
            } catch (Exception e) {
                BtLog.logError(logTag, "closeInputStream", e);
            } finally {
                this.inputStream = null;
            }
        }
        closeSocket();
        BtLog.logInfo(logTag, "closeInputStreamAndSocket, close the InputStream and close the mSocket ok");
        // Reported last, after the stream and socket are closed.
        notifyDisconnect(connection);
    }

    /**
     * Reports the loss with reason 3011, at most once per connect attempt, and only while reading
     * is enabled and the read loop has ended. The flag is set under lock before onConnectLost is
     * called, and the method holds this object's monitor.
     */
    public final synchronized void notifyDisconnect(BluetoothClientConnection bluetoothClientConnection) {
        BtLog.logLazy(this.logTag, new LogMessageSupplier(15, this));
        if (this.disconnectSent) {
            BtLog.logInfo(this.logTag, "notifyDisconnect, had send disconnect msg, ignore");
            return;
        }
        if (this.readEnabled && this.readLoopExited) {
            byte[] bArr = this.lock;
            synchronized (bArr) {
                setState(3);
                if (this.disconnectSent) {
                    BtLog.logInfo(this.logTag, "notifyDisconnect, had send disconnect msg, ignore");
                    return;
                }
                this.disconnectSent = true;
            }
            onConnectLost(3011, bluetoothClientConnection);
        }
    }

    /**
     * Passes the loss to the holder's device under its stateLock, unless that device is already at
     * state 3. With no holder, nothing happens.
     */
    public final void onConnectLost(int reason, BluetoothClientConnection bluetoothClientConnection) {
        BtLog.logLazy(this.logTag, new LogMessageSupplier2(7, this));
        DeviceHolder deviceHolder = this.deviceHolder;
        if (deviceHolder != null) {
            BluetoothConnection device = deviceHolder.device;
            synchronized (device.stateLock) {
                if (device.connectionState != 3) {
                    device.handleDisconnect(bluetoothClientConnection, reason);
                    return;
                }
                BtLog.logInfo("BRClientDevice", "onConnectLost, mConnectionState is state none, ignore");
            }
        }
    }

    /**
     * Fires onFailure on the callback registered for this timestamp and removes it. An unknown
     * timestamp does nothing.
     */
    public final void failWrite(int code, long timestamp) {
        ConcurrentHashMap<Long, ResultCallback<Void>> concurrentHashMap = this.writeCallbacks;
        if (concurrentHashMap.containsKey(Long.valueOf(timestamp))) {
            ResultCallback<Void> resultCallback = concurrentHashMap.get(Long.valueOf(timestamp));
            if (resultCallback != null) {
                new RuntimeException("write fail");
                resultCallback.onFailure();
            }
            concurrentHashMap.remove(Long.valueOf(timestamp));
        }
    }

    /**
     * Queues the over flag with FLAG_DATA as payload and timestamp -1; enqueueData puts it at the
     * head of writeQueue.
     */
    public final void sendExitFlag() {
        BtLog.logInfo(this.logTag, "sendFlagToExitWriteDataLoop(), sendOverDataToQueue");
        BtLog.logInfo(this.logTag, "send the over flag..............");
        enqueueData(FlagBytes.FLAG_OVER, FlagBytes.FLAG_DATA, -1L);
    }

    /**
     * Always stores the new state, but writes the debug log only when the value changes.
     */
    public final void setState(int state) {
        int previous = this.connectionState;
        this.connectionState = state;
        if (previous != state) {
            if (LogUtil2.isDebug()) {
                BtLog.logDebug(this.logTag, DispatchHandler.newLabelBuilder(state, "setState ", " device=").append(this.bluetoothDevice).toString());
            }
        }
    }

    /**
     * Subclass write loop, run on the write thread after each successful connect. An exception
     * from it queues the over flag.
     */
    public abstract void writeLoop();

    /**
     * Write-thread counterpart of ReadCallback: what 1 runs writeLoop, and an escaping exception
     * queues the over flag.
     */
    public final class WriteCallback implements Handler.Callback {
        public WriteCallback() {
        }

        @Override
        public final boolean handleMessage(Message message) {
            BluetoothClientConnection bluetoothClientConnection = BluetoothClientConnection.this;
            try {
                if (message.what == 1) {
                    bluetoothClientConnection.writeLoop();
                }
            } catch (Exception e) {
                BtLog.logError(bluetoothClientConnection.logTag, "WriteCallback, stopConnect()", e);
                BtLog.logInfo(bluetoothClientConnection.logTag, "stopConnect(), sendFlagToExitWriteDataLoop()");
                bluetoothClientConnection.sendExitFlag();
            }
            return true;
        }
    }
}
