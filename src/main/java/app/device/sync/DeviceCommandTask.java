package app.device.sync;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.CommandResult;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;

import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

/**
 * The last step of an account (un)binding, picked by kind. Kind 0: takes the binding's result
 * code (4 or 5 when the account took the change) and, when the account did not take it although
 * the earphone did, puts the account key that the earphone held before the change back on it
 * (command 1 with the old key, or command 2 when it held none). The result code goes on
 * unchanged either way.
 */
public final class DeviceCommandTask implements Function {
    public final int kind;
    public final String address;
    public final String previousAccountKey;

    public DeviceCommandTask(int kind, String address, String previousAccountKey) {
        this.kind = kind;
        this.address = address;
        this.previousAccountKey = previousAccountKey;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0: {
                Integer result = (Integer) obj;
                // 2: the key command itself failed, so the earphone still holds its old key.
                if (result == null || result == 4 || result == 5 || result == 2) {
                    return CompletableFuture.completedFuture(result);
                }
                LogUtil2.warn("AccountBindImpl", "bind account failed, result=" + result + ", restore the account key");
                boolean hadKey = this.previousAccountKey != null && !this.previousAccountKey.isEmpty();
                CompletableFuture<CommandResult> restore = EarphoneRepository2.getInstance()
                        .sendTripleCommand(hadKey ? 1 : 2, this.address, hadKey ? this.previousAccountKey : null);
                if (restore == null) {
                    return CompletableFuture.completedFuture(result);
                }
                // Whether the key came back or not, the caller hears the binding's result.
                return restore.handle((commandResult, error) -> result);
            }
            default:
                throw new IllegalArgumentException("DeviceCommandTask kind " + this.kind);
        }
    }
}
