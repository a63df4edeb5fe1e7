/*
 * Supplies a log line about a game sound selection on demand, reading the select type from
 * GameSoundInfo only when get() runs.
 */
package app.hearing2;

import com.oplus.melody.btsdk.api.data.GameSoundInfo;

import java.util.function.Supplier;

public final class GameTypeLogSupplier implements Supplier {
    public final int kind;
    public final GameSoundInfo info;

    public GameTypeLogSupplier(GameSoundInfo gameSoundInfo, int kind) {
        this.kind = kind;
        this.info = gameSoundInfo;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        int kind = this.kind;
        GameSoundInfo gameSoundInfo = this.info;
        // Both branches give the same text. A select type of 2 yields "selectGameType changed:2"
        // through concatWithInt or through direct concatenation.
        switch (kind) {
            case 0:
                return SessionCallbacks.concatWithInt(gameSoundInfo.getSelectType(), "selectGameType changed:");
            default:
                return "selectGameType changed:" + gameSoundInfo.getSelectType();
        }
    }
}
