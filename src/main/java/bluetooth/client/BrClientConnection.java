package bluetooth.client;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;

import app.bluetooth.spp.BluetoothClientConnection;
import app.bluetooth.spp.FlagBytes;
import app.bluetooth.spp.ResultCallback;
import app.device2.BtLog;

/**
 * The RFCOMM client connection of a BR earphone: connects with a 10 s timeout and writes the
 * queued packets to the socket on the write thread.
 * connectAttempt is 0 while a connect runs, 1 once it succeeded and 2 once the timeout gave up.
 */
public class BrClientConnection extends BluetoothClientConnection {
    /** Error code of a connect that failed or timed out. */
    public static final int ERROR_CONNECT_FAILED = 3010;
    /** Error code of a write that failed. */
    public static final int ERROR_WRITE_FAILED = 3012;

    public final Object resultLock = new Object();
    public int connectAttempt;
    /** Whether a connect may go on; false makes the next connect attempt stop at once. */
    public volatile boolean handshakeEnabled = true;
    public final Handler timeoutHandler = new Handler(Looper.getMainLooper());
    public final Runnable timeoutRunnable = this::onConnectTimeout;

    /** The connect did not finish in time: the attempt is given up and reported. */
    private void onConnectTimeout() {
        synchronized (this.resultLock) {
            if (this.connectAttempt != 0) {
                return;
            }
            this.connectAttempt = 2;
        }
        BtLog.logWarning(this.logTag, "connect timeout");
        reportConnectFailure(this.connectAttempt);
    }

    /**
     * A connect failed: the socket is closed and the loss reported, unless the connect already
     * succeeded (attempt 1).
     */
    public void reportConnectFailure(int attempt) {
        if (attempt == 1) {
            return;
        }
        closeSocket();
        setState(3);
        onConnectLost(ERROR_CONNECT_FAILED, this);
    }

    @Override
    public void writeLoop() {
        while (true) {
            PacketRecord record;
            try {
                record = (PacketRecord) this.writeQueue.take();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            if (Arrays.equals(record.header, FlagBytes.FLAG_OVER)) {
                BtLog.logInfo(this.logTag, "writeLoop, over flag, exit");
                return;
            }
            try {
                OutputStream out = this.outputStream;
                if (out == null) {
                    out = this.socket.getOutputStream();
                    this.outputStream = out;
                }
                out.write(record.payload);
                out.flush();
            } catch (IOException e) {
                failWrite(ERROR_WRITE_FAILED, record.timestamp);
                throw new UncheckedIOException(e);
            }
            ResultCallback<Void> callback = this.writeCallbacks.remove(record.timestamp);
            if (callback != null) {
                callback.onSuccess();
            }
        }
    }
}
