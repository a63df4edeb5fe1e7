/*
 * Binds or unbinds an account on an earphone and returns a future Integer status. requestAsyncFull
 * looks up the earphone by address and returns 1 if it is missing. With invalidate set, it sends
 * no command and passes the stored record straight to EarphoneService. Otherwise it creates a new
 * account key for bind, or none for unbind, and sends a triple command. It then chains
 * AccountKeyCallback and DeviceCommandTask on that command's result.
 */
package app.device.sync;

import app.bluetooth6.BtServiceHelper;
import app.devicecard2.EarphoneService;
import meltetec.AsyncRequester;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.common.util.SecureRandomHolder;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;

public final class AccountBindImpl implements AsyncRequester {

    public AccountBindImpl() {
    }

    @Override // meltetec.AsyncRequester
    public final CompletableFuture<Integer> requestAsyncFull(String address, String ssoId, boolean bind, boolean invalidate) {
        // The message is built only if debug logging asks for it; MessageSupplier mode 0 reads
        // bind, ssoId and address in that order.
        LogUtil2.debugLazy("AccountBindImpl", new MessageSupplier(bind, ssoId, address, 0));
        EarphoneDTO earphoneByAddress = EarphoneRepository2.getInstance().getEarphoneByAddress(address);
        if (earphoneByAddress == null) {
            LogUtil2.warn("AccountBindImpl", "setAccountKey setCommandFuture success, but earphoneDTO is null!!");
            return CompletableFuture.completedFuture(1);
        }
        // The key stored before this call; it goes to the last stage, while AccountKeyCallback
        // gets the new key.
        String accountKey = earphoneByAddress.getAccountKey();
        if (invalidate) {
            LogUtil2.debug("AccountBindImpl", "invalidate device");
            // Invalidation sends no command. When EarphoneService has no instance, 1 is
            // returned.
            if (EarphoneService.getInstance() == null) {
                LogUtil2.warn("AccountBindImpl", "invalidate device, but EarphoneService is null!");
                return CompletableFuture.completedFuture(1);
            }
            // getInstance was checked just above, so the Optional is expected to be present for
            // get(); connectDevice receives ssoId, the unchanged record, bind and invalidate.
            return (CompletableFuture) Optional.ofNullable(EarphoneService.getInstance()).map(new EarphoneSyncFunction(address, ssoId, earphoneByAddress, bind, invalidate)).get();
        }
        String newAccountKey;
        CompletableFuture sendTripleCommand;
        if (bind) {
            // Random 16-byte account key with a fixed first byte
            byte[] keyBytes = new byte[16];
            SecureRandomHolder.random.nextBytes(keyBytes);
            // Byte 0 is overwritten with 32 and the other 15 bytes stay random.
            keyBytes[0] = 32;
            newAccountKey = BtServiceHelper.bytesToHex(keyBytes);
            // Command type 1 carries the new hex key.
            sendTripleCommand = EarphoneRepository2.getInstance().sendTripleCommand(1, address, newAccountKey);
        } else {
            // Type 2 sends no key, so newAccountKey stays null and the callback keeps the record
            // as it was.
            sendTripleCommand = EarphoneRepository2.getInstance().sendTripleCommand(2, address, null);
            newAccountKey = null;
        }
        if (sendTripleCommand == null) {
            LogUtil2.warn("AccountBindImpl", "setAccountKey setCommandFuture is null!");
            return CompletableFuture.completedFuture(1);
        }
        // Stages run in order: check the command result and update the service, then run
        // DeviceCommandTask with the old key.
        return sendTripleCommand.thenCompose(new AccountKeyCallback(bind, earphoneByAddress, newAccountKey, address, ssoId, invalidate)).thenCompose(new DeviceCommandTask(0, address, accountKey));
    }
}
