/*
 * Binds or unbinds an account on an earphone. Binding writes a fresh random key through
 * EarphoneRepository.setAccountKey, and unbinding clears the key. When that command succeeds, the
 * key is stored on the earphone's DTO and the result is passed to TriangleMyDeviceRepository.
 * Every path returns an Integer future: 1 means there is no DTO or no command future, and 2 means
 * the command failed. onSyncToMyDeviceResult takes the sync result and the earlier key, and puts
 * the earphone's old key back unless the result is 4 or 5.
 */
package com.oplus.melody.triangle.utils;

import android.text.TextUtils;

import com.oplus.melody.common.util.HexUtils;
import com.oplus.melody.common.util.LogUtils;
import com.oplus.melody.common.util.SecureRandomHolder;
import com.oplus.melody.model.repository.earphone.CommandResult;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.triangle.repository.TriangleMyDeviceRepository;

import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;

public class BindAccountUtils {
    private static final String TAG = "BindAccountUtils";

    public static CompletableFuture<Integer> bindOrUnbindAccount(String address, String ssoid, boolean isBind) {
        return bindOrUnbindAccount(address, ssoid, isBind, false);
    }

    public static CompletableFuture<Integer> bindOrUnbindAccount(final String address, final String ssoid, final boolean isBind, final boolean isInvalidate) {
        LogUtils.d(TAG, "bindOrUnbindAccount isBind = " + isBind + ", ssoid = " + ssoid + ", adr = " + LogUtils.hideAddress(address));
        final EarphoneDTO earphoneDTO = EarphoneRepository.getInstance().getEarphoneDTO(address);
        if (earphoneDTO == null) {
            LogUtils.w(TAG, "setAccountKey setCommandFuture success, but earphoneDTO is null!!");
            return CompletableFuture.completedFuture(1);
        }
        // Read before any change, so the last stage gets the key the earphone held before this
        // call.
        final String accountKey = earphoneDTO.getAccountKey();
        // Invalidation sends no command to the earphone and passes the unchanged DTO straight to
        // the repository.
        if (isInvalidate) {
            LogUtils.i(TAG, "invalidate device");
            return TriangleMyDeviceRepository.getInstance().bindOrUnbindAccount(address, ssoid, earphoneDTO, isBind, isInvalidate);
        }
        String newAccountKey = null;
        CompletableFuture<CommandResult> commandFuture;
        if (isBind) {
            // 16 random bytes, the first one fixed to 0x20
            byte[] keyBytes = new byte[16];
            SecureRandomHolder.RANDOM.nextBytes(keyBytes);
            // Whatever the random draw gives, the key's first byte is always 0x20.
            keyBytes[0] = 32;
            newAccountKey = HexUtils.toHexString(keyBytes);
            new ArrayList().add(newAccountKey);
            commandFuture = EarphoneRepository.getInstance().setAccountKey(1, address, newAccountKey);
        } else {
            commandFuture = EarphoneRepository.getInstance().setAccountKey(2, address, null);
        }
        if (commandFuture == null) {
            LogUtils.w(TAG, "setAccountKey setCommandFuture is null!");
            return CompletableFuture.completedFuture(1);
        }
        // The lambda needs an effectively final copy, because newAccountKey is assigned inside a
        // branch.
        final String finalAccountKey = newAccountKey;
        // The second stage gets the Integer from the first stage, plus the address and the key
        // from before this call.
        return commandFuture.thenCompose(commandResult -> handleSetAccountKeyResult(isBind, earphoneDTO, finalAccountKey, address, ssoid, isInvalidate, commandResult))
                .thenCompose(new account.AccountKeyUnbindFunction(3, address, accountKey));
    }

    private static CompletionStage<Integer> handleSetAccountKeyResult(boolean isBind, EarphoneDTO earphoneDTO, String accountKey, String address, String ssoid, boolean isInvalidate, CommandResult commandResult) {
        // When the status is null or nonzero, the result is 2, and the DTO and the repository are
        // left alone.
        if (commandResult == null || commandResult.getSetCommandStatus() != 0) {
            LogUtils.w(TAG, "setAccountKey setCommandFuture failed!");
            return CompletableFuture.completedFuture(2);
        }
        LogUtils.d(TAG, "setAccountKey command success!");
        // Only binding stores the new key; unbinding leaves the old key on the DTO.
        if (isBind) {
            earphoneDTO.setAccountKey(accountKey);
            LogUtils.d(TAG, "bindOrUnbindAccount accountKey = " + LogUtils.hideSecret(accountKey));
        }
        return TriangleMyDeviceRepository.getInstance().bindOrUnbindAccount(address, ssoid, earphoneDTO, isBind, isInvalidate);
    }

    public static CompletionStage<Integer> onSyncToMyDeviceResult(String address, String previousAccountKey, Integer result) {
        // Any result other than 4 or 5 (for example 2) starts the rollback. The result is returned
        // unchanged in both branches.
        if (result.intValue() != 4 && result.intValue() != 5) {
            LogUtils.w(TAG, "bindOrUnbindAccount syncToMyDeviceResult = " + result);
            // Restore the account key the earphone had before
            if (TextUtils.isEmpty(previousAccountKey)) {
                EarphoneRepository.getInstance().setAccountKey(2, address, null);
            } else {
                EarphoneRepository.getInstance().setAccountKey(1, address, previousAccountKey);
            }
            // Runs in both branches, so the earphone is refreshed whether or not the key was
            // restored.
            EarphoneRepository.getInstance().updateEarphone(address);
            return CompletableFuture.completedFuture(result);
        }
        LogUtils.d(TAG, "bindOrUnbindAccount syncToMyDeviceResult = " + result);
        EarphoneRepository.getInstance().updateEarphone(address);
        return CompletableFuture.completedFuture(result);
    }
}
