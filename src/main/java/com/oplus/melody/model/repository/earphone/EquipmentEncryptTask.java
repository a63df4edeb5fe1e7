/*
 * Runs one of two repository actions as a Runnable, with the action chosen by which constructor
 * built the task. The (repository, int, String) form completes the repository's pending command
 * future with a status derived from value. The (repository, String, int) form writes value for the
 * address through encryptDao.
 */
package com.oplus.melody.model.repository.earphone;

import java.util.concurrent.CompletableFuture;

public final class EquipmentEncryptTask implements Runnable {
    public final int taskType;
    public final EarphoneRepository repository;
    public final String address;
    public final int value;

    public EquipmentEncryptTask(EarphoneRepository earphoneRepository, String str, int i) {
        // taskType comes from the constructor rather than from an argument: this form always sets
        // 1, the other always sets 0.
        this.taskType = 1;
        this.repository = earphoneRepository;
        this.address = str;
        this.value = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int type = this.taskType;
        int value = this.value;
        switch (type) {
            case 0:
                EarphoneRepository earphoneRepository = this.repository;
                earphoneRepository.getClass();
                // A value of 2 gives status 0; any other value, for example 1 or 3, gives status
                // 1.
                int status = 1;
                if (value == 2) {
                    status = 0;
                }
                CompletableFuture completableFuture = earphoneRepository.pendingCommandFuture;
                // Only a future that exists and is not yet done is completed, so a late second run
                // leaves the first result in place.
                if (completableFuture != null && !completableFuture.isDone()) {
                    EarphoneAddressStatus earphoneAddressStatus = new EarphoneAddressStatus();
                    earphoneAddressStatus.setAddress(this.address);
                    earphoneAddressStatus.setSetCommandStatus(status);
                    earphoneRepository.pendingCommandFuture.complete(earphoneAddressStatus);
                    return;
                }
                return;
            default:
                this.repository.encryptDao.update(value, this.address);
                return;
        }
    }

    public EquipmentEncryptTask(EarphoneRepository earphoneRepository, int i, String str) {
        this.taskType = 0;
        this.repository = earphoneRepository;
        this.value = i;
        this.address = str;
    }
}
