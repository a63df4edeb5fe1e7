/*
 * Builds a state-machine log line from an Android Message when get is called: kind 0 shows arg1,
 * kind 1 shows what, arg1 and arg2, kinds 2 and 3 show the name for what, and any other kind shows
 * the raw what code.
 */
package app.callbacks;

import android.os.Message;

import com.oplus.melody.alive.component.clicktakephoto.DataMapper;
import app.ui.handler.PlayToneStateMachine;

import java.util.function.Supplier;

public final class StateMessageLogSupplier implements Supplier {
    public final int kind;
    public final Message message;

    public StateMessageLogSupplier(int i, Message message) {
        this.kind = i;
        this.message = message;
    }

    @Override
    public final Object get() {
        Message message = this.message;
        switch (this.kind) {
            case 0:
                return "MSG_RECEIVE_REMOTE_MTU, mtu: " + message.arg1;
            case 1:
                int what = message.what;
                int arg1 = message.arg1;
                int arg2 = message.arg2;
                // DataMapper.buildIntMessage receives what, arg1 and the fixed text pieces and
                // returns a builder, to which arg2 is appended last.
                return DataMapper.buildIntMessage(what, arg1, "handleCallback callback ", " id=", "_").append(arg2).toString();
            case 2:
                return "base processMessage what =" + (String)PlayToneStateMachine.MESSAGE_NAMES.get(this.message.what);
            case 3:
                return "ExitFindModeState : " + (String)PlayToneStateMachine.MESSAGE_NAMES.get(this.message.what);
        }
        return "IdleState processMessage msg = " + this.message.what;
    }
}
