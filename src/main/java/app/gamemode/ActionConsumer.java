/*
 * Routes a two-argument callback to one handler, picked by an integer kind fixed at construction.
 * accept passes both arguments unchanged to the target object, cast to the handler type that the
 * kind expects. Kinds 0 and 6 go through static onSetResult methods of the game-mode and
 * high-audio items, with the target as the dispatcher; the other kinds call invoke on the target
 * directly.
 */
package app.gamemode;


import app.async.SppConnectCallback;
import app.callback2.ResultDispatcher;
import app.melody.dispatch.CallbackDispatcher2;
import app.tutorial.ContinuationLambda;
import app.util.SharedUtils;

import com.oplus.melody.common.util.LogUtil;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.model.repository.earphone.EarphoneUtils;
import com.oplus.melody.service.ZenModeMediaPlayerService;
import com.oplus.melody.ui.component.detail.gamemode.GameSetItem;
import com.oplus.melody.ui.component.detail.highaudio.HighAudioItem;


import java.util.function.BiConsumer;

import logs.LogEntry;
import app.feature.FeatureType;

public final class ActionConsumer implements BiConsumer {
    public final int kind;
    public final Object target;

    public ActionConsumer(int kind, Object obj) {
        this.kind = kind;
        this.target = obj;
    }

    @Override // java.util.function.BiConsumer
    public final void accept(Object obj, Object obj2) {
        // The target must match the type its kind expects, or the cast throws ClassCastException.
        // Any kind not listed, such as 1 or 5, falls to the default and is treated as a
        // CallbackDispatcher2, the same as kind 3.
        switch (this.kind) {
            case 0:
                GameSetItem.onSetResult((ResultDispatcher) this.target, obj, obj2);
                return;
            case 2: {
                int state = ZenModeMediaPlayerService.DEFAULT_STATE;
                ((ContinuationLambda) this.target).invoke(obj, obj2);
                return;
            }
            case 3: {
                int state = ZenModeMediaPlayerService.DEFAULT_STATE;
                ((CallbackDispatcher2) this.target).invoke(obj, obj2);
                return;
            }
            case 4:
                ((SppConnectCallback) this.target).invoke(obj, obj2);
                return;
            case 6:
                HighAudioItem.onSetResult((CallbackDispatcher2) this.target, obj, obj2);
                return;
            default:
                ((CallbackDispatcher2) this.target).invoke(obj, obj2);
                return;
        }
    }
}
