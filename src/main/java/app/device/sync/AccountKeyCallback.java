/*
 * Receives the result of the account-key command as a thenCompose stage and turns it into the next
 * CompletionStage. A status of 0 counts as success; the earphone record then goes to
 * EarphoneService through EarphoneAccountFunction. When binding, the new key is first copied into
 * that record. On failure the chain completes with 2.
 */
package app.device.sync;

import app.action.LogMessageSupplier;
import app.devicecard2.EarphoneService;
import app.model.ModelTaskSupplier;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.CommandResult;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.function.Function;

public final class AccountKeyCallback implements Function {
    public final String accountKey;
    public final String address;
    public final boolean bind;
    public final EarphoneDTO earphoneDto;
    public final boolean invalidate;
    public final String ssoId;

    /**
     * ssoId becomes the account id and bind and invalidate become the two connectDevice flags; the
     * key is null on unbind.
     */
    public AccountKeyCallback(boolean bind, EarphoneDTO earphoneDTO, String accountKey, String address, String ssoId, boolean invalidate) {
        this.bind = bind;
        this.earphoneDto = earphoneDTO;
        this.accountKey = accountKey;
        this.address = address;
        this.ssoId = ssoId;
        this.invalidate = invalidate;
    }

    @Override
    public final Object apply(Object obj) {
        CommandResult setCommandResult = (CommandResult) obj;
        // A null result and any non-zero status are both failures.
        if (setCommandResult != null && setCommandResult.getSetCommandStatus() == 0) {
            LogUtil2.debug("AccountBindImpl", "setAccountKey command success!");
            EarphoneDTO earphoneDTO = this.earphoneDto;
            boolean bind = this.bind;
            if (bind) {
                String accountKey = this.accountKey;
                // The copy carries the new key; on unbind the original record is passed unchanged.
                earphoneDTO = earphoneDTO.copyWithAccountKey(accountKey);
                LogUtil2.debugLazy("AccountBindImpl", new LogMessageSupplier(accountKey, 2));
            }
            Optional optional = Optional.ofNullable(EarphoneService.getInstance());
            String ssoId = this.ssoId;
            boolean invalidate = this.invalidate;
            String address = this.address;
            // If EarphoneService has no instance, ModelTaskSupplier(9) provides the stage instead,
            // so the chain still completes.
            return (CompletionStage) optional.map(new EarphoneAccountFunction(address, ssoId, earphoneDTO, bind, invalidate)).orElseGet(new ModelTaskSupplier(9));
        }
        LogUtil2.warn("AccountBindImpl", "setAccountKey setCommandFuture failed!");
        // Status 2 marks a failed command, separate from the 1 that AccountBindImpl returns for a
        // missing earphone or command future.
        return CompletableFuture.completedFuture(2);
    }
}
