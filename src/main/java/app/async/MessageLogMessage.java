/*
 * Lazily formats a log line for a handled Message: kind 0 gives a "complete ... END" line and any
 * other kind a "reply ... START" line, each carrying the value, the message's what, arg1 and arg2.
 */
package app.async;

import android.os.Message;

import java.util.function.Supplier;

import text.StringBuilderHelper;

public final class MessageLogMessage implements Supplier {

    public final int kind;

    public final Message message;

    public final int value;

    public MessageLogMessage(int value, Message message, int kind) {
        this.kind = kind;
        this.value = value;
        this.message = message;
    }

    /**
     * The Message fields are read when get runs, not at construction, so the text shows what the
     * Message holds at that moment.
     */
    @Override
    public final Object get() {
        switch (this.kind) {
            case 0: {
                Message message = this.message;
                int what = message.what;
                int arg1 = message.arg1;
                int arg2 = message.arg2;
                StringBuilder builder = new StringBuilder("complete ");
                // appendValues receives value, the separator, what and the id label in that order;
                // arg1 and arg2 follow, joined by an underscore, e.g. id=3_7.
                StringBuilderHelper.appendValues(builder, this.value, " END ", what, " id=");
                builder.append(arg1);
                builder.append("_");
                builder.append(arg2);
                return builder.toString();
            }
            default: {
                Message message = this.message;
                int what = message.what;
                int arg1 = message.arg1;
                int arg2 = message.arg2;
                StringBuilder builder = new StringBuilder("reply ");
                StringBuilderHelper.appendValues(builder, this.value, " START ", what, " id=");
                builder.append(arg1);
                builder.append("_");
                builder.append(arg2);
                return builder.toString();
            }
        }
    }
}
