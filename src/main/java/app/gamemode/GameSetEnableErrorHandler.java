/*
 * Logs a failed game-mode enable or disable call, with the requested flag and the throwable. It
 * then returns null, so an exceptionally stage completes with null instead of rethrowing.
 */
package app.gamemode;

import com.oplus.melody.common.util.LogUtil;

import java.util.function.Function;

public final class GameSetEnableErrorHandler implements Function {
    public final boolean enable;

    public GameSetEnableErrorHandler(boolean enable) {
        this.enable = enable;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        Throwable throwable = (Throwable) obj;
        LogUtil.errorWithCause("GameSetFragment", "setGameModeEnable enable:" + this.enable, throwable);
        return null;
    }
}
