/*
 * Declares a broadcast receiver whose onReceive ignores every broadcast it gets, with no effect at
 * all.
 */
package com.oplus.melody.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PlaceHolderReceiver extends BroadcastReceiver {
    public static final int placeholderFlag = 0;

    @Override
    public final void onReceive(Context context, Intent intent) {
    }
}
