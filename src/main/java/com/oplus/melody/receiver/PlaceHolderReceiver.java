/*
 * Broadcast receiver whose onReceive does nothing, so any broadcast it receives has no effect.
 */
package com.oplus.melody.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PlaceHolderReceiver extends BroadcastReceiver {

    public static final int DEFAULT_INT = 0;

    @Override
    public final void onReceive(Context context, Intent intent) {
    }

}
