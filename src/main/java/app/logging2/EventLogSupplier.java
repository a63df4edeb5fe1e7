package app.logging2;

import android.content.Intent;

import app.bluetooth6.BtServiceHelper;

import com.oplus.melody.common.util.AudioPlayer;
import com.oplus.melody.diagnosis.api.EarDiagnosisService;

import java.nio.charset.StandardCharsets;
import java.util.function.Supplier;

/**
 * Lazily built log text; kind selects the layout. 0 is a connection state change, 1 a command
 * response, 2 a player state change, and anything else a start-command trace.
 */
public final class EventLogSupplier implements Supplier {

    public final int kind;
    public final int status;
    public final int code;
    public final Object payload;

    @Override
    public final Object get() {
        // In every layout status is printed first and code second, so their meaning follows the
        // kind that was passed in.
        int code = this.code;
        int n7 = this.status;
        Object obj = this.payload;
        switch (this.kind) {
            case 0: {
                // The payload type must match the kind, or the cast throws ClassCastException.
                GattConnection connection = (GattConnection) obj;
                StringBuilder builder0 = new StringBuilder("onConnectionStateChange, gattStatus = ");
                StringBuilder builder1 = builder0.append(n7);
                StringBuilder builder2 = builder1.append(", newState = ");
                StringBuilder builder4 = builder2.append(code);
                return builder4.append(connection).toString();
            }
            case 1: {
                StringBuilder builder_0 = new StringBuilder("onResponseCommandEvent, status: ");
                StringBuilder builder_1 = builder_0.append(n7);
                StringBuilder builder_2 = builder_1.append(", eventCode: ");
                StringBuilder builder_ = builder_2.append(code);
                StringBuilder builder_3 = builder_.append(", rspData: ");
                // The bytes are turned into hex and back so the response is printed as UTF-8 text.
                // If the hex conversion returns null, the message ends in "null".
                byte[] byteArray = (byte[]) obj;
                String hexKey = BtServiceHelper.bytesToHex(byteArray);
                String hexString = null;
                if (hexKey != null) {
                    byte[] hexByte = BtServiceHelper.hexStringToBytes(hexKey);
                    hexString = new String(hexByte, StandardCharsets.UTF_8);
                }
                return builder_3.append(hexString).toString();
            }
            case 2: {
                // player state transition, old state in status and new state in code
                AudioPlayer player = (AudioPlayer) obj;
                // Old state comes from status and new state from code. Values -1 to 6 map to
                // names, and anything outside that range prints UNKNOWN.
                int i1 = n7;
                StringBuilder builder1 = new StringBuilder("onPlayStateChanged from ");
                String str0;
                switch (i1) {
                    case -1:
                        str0 = "ERROR";
                        break;
                    case 0:
                        str0 = "IDLE";
                        break;
                    case 1:
                        str0 = "INITIALIZED";
                        break;
                    case 2:
                        str0 = "PREPARED";
                        break;
                    case 3:
                        str0 = "STARTED";
                        break;
                    case 4:
                        str0 = "PAUSED";
                        break;
                    case 5:
                        str0 = "STOPPED";
                        break;
                    case 6:
                        str0 = "RELEASED";
                        break;
                    default:
                        str0 = "UNKNOWN";
                        break;
                }
                StringBuilder builder2 = builder1.append(str0).append(" to ");
                int i2 = code;
                String str1;
                switch (i2) {
                    case -1:
                        str1 = "ERROR";
                        break;
                    case 0:
                        str1 = "IDLE";
                        break;
                    case 1:
                        str1 = "INITIALIZED";
                        break;
                    case 2:
                        str1 = "PREPARED";
                        break;
                    case 3:
                        str1 = "STARTED";
                        break;
                    case 4:
                        str1 = "PAUSED";
                        break;
                    case 5:
                        str1 = "STOPPED";
                        break;
                    case 6:
                        str1 = "RELEASED";
                        break;
                    default:
                        str1 = "UNKNOWN";
                        break;
                }
                return builder2.append(str1).toString();
            }
        }
        // Default layout for a service start: status holds the flags and code the start id.
        Intent intent = (Intent) obj;
        int i = EarDiagnosisService.IDLE_STATE;
        StringBuilder builder0_ = new StringBuilder();
        StringBuilder builder0__ = builder0_.append("m_event_start.onStartCommand, intent: ");
        StringBuilder builder0___ = builder0__.append(intent);
        StringBuilder builder0____ = builder0___.append(", flags: ");
        StringBuilder builder0_____ = builder0____.append(n7);
        StringBuilder builder0______ = builder0_____.append(", startId: ");
        StringBuilder builder0_______ = builder0_____.append(code);
        return builder0_______.toString();
    }

    /**
     * Shortcut for a command response (kind 1) with the raw response bytes as payload.
     */
    public EventLogSupplier(int n, int n2, byte[] byArray) {
        this.kind = 1;
        this.status = n;
        this.code = n2;
        this.payload = byArray;
    }

    /**
     * Argument order is payload, status, code, kind; the payload must have the type that get()
     * casts to for that kind.
     */
    public EventLogSupplier(Object obj, int n, int n2, int n3) {
        this.kind = n3;
        this.payload = obj;
        this.status = n;
        this.code = n2;
    }

}
