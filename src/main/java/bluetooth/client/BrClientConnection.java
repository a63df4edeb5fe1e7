package bluetooth.client;

import android.os.Handler;
import android.os.Looper;

import app.bluetooth.spp.BluetoothClientConnection;
import app.bluetooth.spp.FlagBytes;
import app.bluetooth.spp.ResultCallback;
import app.device2.BtLog;

import java.io.OutputStream;
import java.util.Arrays;

/**
 * The RFCOMM link of a BR device. The connect thread opens the socket (with a 10 s timeout),
 * the write loop sends the payload of each queued record, a link frame that the headset's
 * transceiver made (0xAA, the length of the rest as a 7-bit varint, then the rest: the form the
 * read loop takes apart); the record's header only tells the loop what the record is.
 */
public final class BrClientConnection extends BluetoothClientConnection {
    /** Reasons reported with onConnectLost. */
    public static final int REASON_CONNECT_FAILED = 3009;
    public static final int REASON_CONNECT_TIMEOUT = 3010;

    /** connectAttempt while the socket connects, after it connected, and after the timeout. */
    public static final int ATTEMPT_PENDING = 0;
    public static final int ATTEMPT_CONNECTED = 1;
    public static final int ATTEMPT_TIMED_OUT = 2;

    public boolean isCommandChannel;
    public boolean needReconnect = true;
    public boolean closeRequested;
    public boolean handshakeEnabled = true;
    public final Object resultLock = new Object();
    public int connectAttempt = ATTEMPT_PENDING;
    public final Handler timeoutHandler = new Handler(Looper.getMainLooper());

    /** Ends a socket connect that is still pending: closing the socket makes connect() throw. */
    public final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (resultLock) {
                if (connectAttempt != ATTEMPT_PENDING) {
                    return;
                }
                connectAttempt = ATTEMPT_TIMED_OUT;
            }
            BtLog.logWarning(logTag, "socket connect timeout");
            closeSocket();
        }
    };

    public void reportConnectFailure(int attempt) {
        closeSocket();
        setState(3);
        onConnectLost(attempt == ATTEMPT_TIMED_OUT ? REASON_CONNECT_TIMEOUT : REASON_CONNECT_FAILED, this);
    }

    /** Closes the link on request; it is not reconnected. Returns the state it is left in. */
    public int disconnect() {
        synchronized (this) {
            this.closeRequested = true;
            this.needReconnect = false;
        }
        this.writeQueue.clear();
        sendExitFlag();
        closeSocket();
        setState(3);
        return this.connectionState;
    }

    /** Runs on the write thread; a failed write ends it with an exception, which queues the over flag. */
    @Override
    public void writeLoop() {
        try {
            writeFrames();
        } catch (Exception e) {
            throw new IllegalStateException("writeLoop", e);
        }
    }

    private void writeFrames() throws Exception {
        OutputStream stream = this.socket.getOutputStream();
        this.outputStream = stream;
        while (true) {
            PacketRecord record = (PacketRecord) this.writeQueue.take();
            if (Arrays.equals(record.header, FlagBytes.FLAG_OVER)) {
                BtLog.logInfo(logTag, "writeLoop exit");
                return;
            }
            byte[] payload = record.payload != null ? record.payload : new byte[0];
            try {
                stream.write(payload);
                stream.flush();
            } catch (Exception e) {
                failWrite(-1, record.timestamp);
                throw e;
            }
            ResultCallback<Void> callback = this.writeCallbacks.remove(record.timestamp);
            if (callback != null) {
                callback.onSuccess();
            }
        }
    }
}
