/*
 * Routes each result broadcast to the callback registered under a key built from the intent's
 * action and its timestamp extra, passing along the receiver's result code and the flag extra. The
 * lookup reads CallbackRegistry's static map.
 */
package app.seedling.intent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oplus.pantanal.seedling.intent.IIntentResultCallBack;
import com.oplus.pantanal.seedling.util.Logger;

public final class ResultCallBackReceiver extends BroadcastReceiver {
    public final CallbackRegistry mRegistry;

    public ResultCallBackReceiver(CallbackRegistry registry) {
        this.mRegistry = registry;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Logger.INSTANCE.d("SEEDLING_SUPPORT_SDK(3000008)", "onReceive: " + intent);
        // A null intent is only logged; a missing timestamp or flag defaults to 0, so the key is
        // built from the action and 0.
        if (intent != null) {
            intent.getStringExtra("intent_trace_context");
            long longExtra = intent.getLongExtra("timestamp", 0L);
            int intExtra = intent.getIntExtra("flag", 0);
            Long timestamp = longExtra;
            String key = CallbackRegistry.buildKey(intent.getAction(), timestamp);
            CallbackRegistry callbackRegistry = this.mRegistry;
            // When no callback is registered under the key, null is still passed to
            // dispatchResult.
            IIntentResultCallBack callBack = CallbackRegistry.sCallBacks.getOrDefault(key, null);
            int resultCode = getResultCode();
            Logger logger = Logger.INSTANCE;
            logger.i("SEEDLING_SUPPORT_SDK(3000008)", "createResultCallBackBroadCastReceiver,call back to user.action=" + intent.getAction() + ",flag=" + intExtra);
            CallbackRegistry.dispatchResult(callbackRegistry, resultCode, key, callBack, intent.getAction(), intExtra, longExtra);
        }
    }
}
