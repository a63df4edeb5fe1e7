/*
 * Defers building a log line about an Intent until get() is called. A type code chosen at
 * construction selects a describer from several check views and items, an action-prefixed message,
 * or a plain bind message that embeds the intent.
 */
package com.oplus.melody.diagnosis.manual.batterycheck;

import android.content.Intent;

import com.oplus.melody.diagnosis.manual.buttoncheck.BoxButtonItem;
import com.oplus.melody.diagnosis.manual.covercheck.BoxCoverCustomView;
import com.oplus.melody.diagnosis.manual.wearcheck.EarWearControlCustomView;

import app.melody.settings.SettingsValueFunction;

import java.util.function.Supplier;

public final class IntentLogSupplier implements Supplier {
    public final Intent intent;
    // Selects which log message get() builds.
    public final int type;

    public IntentLogSupplier(int i, Intent intent) {
        this.type = i;
        this.intent = intent;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        Object describeIntent;
        Object concat;
        Object describeStartCheckView;
        Object describeStartCheckView2;
        Intent intent = this.intent;
        // Codes 0 to 5 map to specific messages; any other code, including negatives, gives the
        // bind message.
        switch (this.type) {
            case 0:
                describeIntent = EarBatteryCustomView.describeIntent(intent);
                return describeIntent;
            case 1:
                describeIntent = BoxButtonItem.describeCheckViewIntent(intent);
                return describeIntent;
            case 2:
                describeStartCheckView2 = BoxCoverCustomView.describeStartCheckView(intent);
                return describeStartCheckView2;
            case 3:
                describeStartCheckView = EarWearControlCustomView.describeStartCheckView(intent);
                return describeStartCheckView;
            case 4:
                // Case 4 calls getAction() without a null check, so a supplier built with type 4
                // needs a non-null intent. Case 5 accepts null and passes null as the action.
                concat = SettingsValueFunction.concat("NotificationReceiver action:", intent.getAction());
                return concat;
            case 5:
                concat = SettingsValueFunction.concat("mSpeechAssistReceiver action =", intent != null ? intent.getAction() : null);
                return concat;
            default:
                // String concatenation prints "null" for a null intent and otherwise uses
                // Intent.toString().
                describeIntent = "m_event_start.onBind, intent: " + intent;
                return describeIntent;
        }
    }
}
