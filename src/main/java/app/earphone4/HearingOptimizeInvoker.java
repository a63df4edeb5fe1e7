/*
 * Adapts one of two static HearingOptimizeItem handlers to OneArgFunction, chosen by kind at
 * construction.
 */
package app.earphone4;

import app.func.OneArgFunction;
import app.gamemode.GameModeVO;

import com.oplus.melody.ui.component.detail.hearingoptimize.HearingOptimizeItem;

public final class HearingOptimizeInvoker implements OneArgFunction {

    public final int kind;
    public final HearingOptimizeItem item;

    public HearingOptimizeInvoker(HearingOptimizeItem hearingOptimizeItem, int kind) {
        this.kind = kind;
        this.item = hearingOptimizeItem;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        HearingOptimizeItem hearingOptimizeItem = this.item;
        // kind 0 casts the argument to HearingOptimizeState and calls onHearingOptimizeState. Any
        // other kind casts it to GameModeVO for onGameMode, so a mismatched argument throws
        // ClassCastException.
        switch (i) {
            case 0:
                return HearingOptimizeItem.onHearingOptimizeState(hearingOptimizeItem, (HearingOptimizeState) obj);
            default:
                return HearingOptimizeItem.onGameMode(hearingOptimizeItem, (GameModeVO) obj);
        }
    }
}
