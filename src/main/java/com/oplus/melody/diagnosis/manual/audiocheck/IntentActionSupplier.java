/*
 * Defers building a message about a received Intent until get is called. Type 0 uses
 * EarAudioCustomView, 1 BoxLightItem, 2 EarMicCustomView, and any other type formats the intent's
 * action inline.
 */
package com.oplus.melody.diagnosis.manual.audiocheck;

import android.content.Intent;

import com.oplus.melody.diagnosis.manual.lightcheck.BoxLightItem;
import com.oplus.melody.diagnosis.manual.miccheck.EarMicCustomView;

import java.util.function.Supplier;

public final class IntentActionSupplier implements Supplier {
    public final int type;
    public final Intent intent;

    public IntentActionSupplier(int i, Intent intent) {
        this.type = i;
        this.intent = intent;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        int i = this.type;
        Intent intent = this.intent;
        switch (i) {
            case 0:
                return EarAudioCustomView.describeEventBx(intent);
            case 1:
                return BoxLightItem.describeDetectCheckView(intent);
            case 2:
                return EarMicCustomView.describeEventForeground(intent);
            default:
                // The intent must be non-null on this path. An intent with no action yields the
                // text null after the prefix.
                return "onReceive: " + intent.getAction();
        }
    }
}
