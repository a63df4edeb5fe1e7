/*
 * Builds, when get is called, the log message for one of four events: a GATT connection state
 * change, a command response, an audio player state change, or a service start command. kind picks
 * the message, and the meaning of status, code and payload follows from it. Building the string
 * inside get defers the formatting and hex conversion until a message is actually asked for.
 */
package app.logging2;

import android.content.Intent;

import app.bluetooth6.BtServiceHelper;

import com.oplus.melody.common.util.AudioPlayer;
import com.oplus.melody.diagnosis.api.EarDiagnosisService;

import java.nio.charset.StandardCharsets;
import java.util.function.Supplier;

public final class EventLogSupplier implements Supplier {

    public final int kind;
    public final int status;
    public final int code;
    public final Object payload;

    @Override
    public final Object get() {
        int code = this.code;
        int status = this.status;
        Object payload = this.payload;
        switch (this.kind) {
            case 0: {
                // For kind 0 the payload is the GattConnection. The constructor's second argument
                // appears after "gattStatus" and the third after "newState". GattStateTask passes
                // its newState field second and its status field third.
                GattConnection connection = (GattConnection) payload;
                StringBuilder builder0 = new StringBuilder("onConnectionStateChange, gattStatus = ");
                StringBuilder builder1 = builder0.append(status);
                StringBuilder builder2 = builder1.append(", newState = ");
                StringBuilder builder4 = builder2.append(code);
                return builder4.append(connection).toString();
            }
            case 1: {
                StringBuilder builder_0 = new StringBuilder("onResponseCommandEvent, status: ");
                StringBuilder builder_1 = builder_0.append(status);
                StringBuilder builder_2 = builder_1.append(", eventCode: ");
                StringBuilder builder_ = builder_2.append(code);
                StringBuilder builder_3 = builder_.append(", rspData: ");
                // For kind 1 the payload must be a byte array.
                byte[] byteArray = (byte[]) payload;
                // The bytes go to hex, the hex goes back to bytes through hexStringToBytes, and
                // those bytes are decoded as UTF-8 so the response is logged as text. If
                // bytesToHex returns null, hexString stays null and StringBuilder appends the word
                // "null".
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
                AudioPlayer player = (AudioPlayer) payload;
                StringBuilder builder1 = new StringBuilder("onPlayStateChanged from ");
                String fromState;
                // Values -1 through 6 map to names and anything else prints UNKNOWN. For example,
                // status 3 and code 4 give "onPlayStateChanged from STARTED to PAUSED".
                switch (status) {
                    case -1:
                        fromState = "ERROR";
                        break;
                    case 0:
                        fromState = "IDLE";
                        break;
                    case 1:
                        fromState = "INITIALIZED";
                        break;
                    case 2:
                        fromState = "PREPARED";
                        break;
                    case 3:
                        fromState = "STARTED";
                        break;
                    case 4:
                        fromState = "PAUSED";
                        break;
                    case 5:
                        fromState = "STOPPED";
                        break;
                    case 6:
                        fromState = "RELEASED";
                        break;
                    default:
                        fromState = "UNKNOWN";
                        break;
                }
                StringBuilder builder2 = builder1.append(fromState).append(" to ");
                String toState;
                // The new state uses the same table as the old state above.
                switch (code) {
                    case -1:
                        toState = "ERROR";
                        break;
                    case 0:
                        toState = "IDLE";
                        break;
                    case 1:
                        toState = "INITIALIZED";
                        break;
                    case 2:
                        toState = "PREPARED";
                        break;
                    case 3:
                        toState = "STARTED";
                        break;
                    case 4:
                        toState = "PAUSED";
                        break;
                    case 5:
                        toState = "STOPPED";
                        break;
                    case 6:
                        toState = "RELEASED";
                        break;
                    default:
                        toState = "UNKNOWN";
                        break;
                }
                return builder2.append(toState).toString();
            }
        }
        // Every kind other than 0, 1 and 2 falls through to here, and its payload must be an
        // Intent.
        Intent intent = (Intent) payload;
        int i = EarDiagnosisService.IDLE_STATE;
        // StringBuilder.append returns the same builder each time, so all these chained names
        // refer to one object and the appends accumulate whichever name is used.
        StringBuilder builder0_ = new StringBuilder();
        StringBuilder builder0__ = builder0_.append("m_event_start.onStartCommand, intent: ");
        StringBuilder builder0___ = builder0__.append(intent);
        StringBuilder builder0____ = builder0___.append(", flags: ");
        StringBuilder builder0_____ = builder0____.append(status);
        StringBuilder builder0______ = builder0_____.append(", startId: ");
        StringBuilder builder0_______ = builder0_____.append(code);
        return builder0_______.toString();
    }

    /**
     * Shortcut for the response message: kind is fixed to 1 and the raw response bytes become the
     * payload.
     */
    public EventLogSupplier(int status, int code, byte[] response) {
        this.kind = 1;
        this.status = status;
        this.code = code;
        this.payload = response;
    }

    /**
     * Argument order is payload, status, code, kind; kind comes last, unlike in the field order.
     */
    public EventLogSupplier(Object payload, int status, int code, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.status = status;
        this.code = code;
    }

}
