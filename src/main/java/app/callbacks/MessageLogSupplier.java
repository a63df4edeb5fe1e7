/*
 * Builds a log line from an Android Message when get is called, using arg1, the whole message, or
 * its what code, depending on the kind.
 */
package app.callbacks;

import android.os.Message;

import app.ui.handler.PlayToneStateMachine;

import java.util.function.Supplier;

public final class MessageLogSupplier implements Supplier {
    public final int kind;
    public final Message message;

    public MessageLogSupplier(int i, Message message) {
        this.kind = i;
        this.message = message;
    }

    @Override
    public final Object get() {
        Message message = this.message;
        switch (this.kind) {
            case 0:
                return "MSG_RECEIVE_COLOR_ID,colorId:" + message.arg1;
            case 1:
                return "get callback msg is " + message;
            case 2:
                return "Not handled message " + message.what;
            case 3:
                // Kind 3 and every unlisted kind show the state-machine name for what; if the
                // lookup returns null, the text ends in null.
                return "CheckConnectedState processMessage msg : " + (String)PlayToneStateMachine.MESSAGE_NAMES.get(message.what);
        }
        return "EnterFindModeState : " + (String)PlayToneStateMachine.MESSAGE_NAMES.get(message.what);
    }
}
