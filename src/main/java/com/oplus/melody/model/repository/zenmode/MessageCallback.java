/*
 * Turns each ZenModeCallback event into a Bundle with an integer "event" code and positional arg1
 * to arg3 values, then sends it through MessengerServerHelper.sendReply using one stored Message.
 * Codes 0 to 5 each map to one overridden method. onResult is not overridden, so it sends nothing.
 */
package com.oplus.melody.model.repository.zenmode;

import android.os.Bundle;
import android.os.Message;

import app.async.MessengerServerHelper;

/** Sends each event as a bundle reply to the given message. */
public final class MessageCallback extends ZenModeCallback {
    /**
     * The same Message is used for every event sent by this callback.
     */
    public final Message message;

    public MessageCallback(Message message) {
        this.message = message;
    }

    @Override
    public final void onStatusChanged(String zenModeId, String status) {
        Bundle bundle = new Bundle();
        bundle.putInt("event", 5);
        bundle.putString("arg1", zenModeId);
        bundle.putString("arg2", status);
        MessengerServerHelper.sendReply(message, bundle);
    }

    @Override
    public final void onDetailChanged(int state, String detail, String path) {
        Bundle bundle = new Bundle();
        // Arguments go out in a different order from the parameters: detail is arg1, state is arg2
        // and path is arg3.
        bundle.putInt("event", 4);
        bundle.putString("arg1", detail);
        bundle.putInt("arg2", state);
        bundle.putString("arg3", path);
        MessengerServerHelper.sendReply(message, bundle);
    }

    @Override
    public final void onNameChanged(String name) {
        Bundle bundle = new Bundle();
        bundle.putInt("event", 3);
        bundle.putString("arg1", name);
        MessengerServerHelper.sendReply(message, bundle);
    }

    @Override
    public final void onModeChanged(int mode, String selectedId) {
        Bundle bundle = new Bundle();
        // selectedId goes in arg1 and mode in arg2, the reverse of the parameter order.
        bundle.putInt("event", 1);
        bundle.putString("arg1", selectedId);
        bundle.putInt("arg2", mode);
        MessengerServerHelper.sendReply(message, bundle);
    }

    @Override
    public final void onStateChanged(int state) {
        Bundle bundle = new Bundle();
        bundle.putInt("event", 2);
        // arg1 is an int here but a String for every other event, so the receiver must pick the
        // type by event code.
        bundle.putInt("arg1", state);
        MessengerServerHelper.sendReply(message, bundle);
    }

    @Override
    public final void onSelected(String selectedId) {
        Bundle bundle = new Bundle();
        bundle.putInt("event", 0);
        bundle.putString("arg1", selectedId);
        MessengerServerHelper.sendReply(message, bundle);
    }
}
