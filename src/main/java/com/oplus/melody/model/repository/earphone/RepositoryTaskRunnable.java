/*
 * Defers handling of a received Bluetooth DTO to a thread the caller chooses. Running it passes
 * the DTO to EarphoneRepository.handleReceive, together with a ConnectionStateUpdater built with
 * kind 3 for the same repository.
 */
package com.oplus.melody.model.repository.earphone;

import com.oplus.melody.model.bluetooth.BluetoothReceiveDTO;

public final class RepositoryTaskRunnable implements Runnable {

    public final int kind;
    public final EarphoneRepository repository;
    public final BluetoothReceiveDTO dto;

    public RepositoryTaskRunnable(EarphoneRepository earphoneRepository, BluetoothReceiveDTO bluetoothReceiveDTO, int kind) {
        this.kind = kind;
        this.repository = earphoneRepository;
        this.dto = bluetoothReceiveDTO;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        BluetoothReceiveDTO bluetoothReceiveDTO = this.dto;
        EarphoneRepository earphoneRepository = this.repository;
        // Both cases take the same path, so the value of kind does not change what happens.
        switch (kind) {
            case 0:
                ConnectionStateUpdater consumer = new ConnectionStateUpdater(earphoneRepository, 3);
                earphoneRepository.handleReceive(bluetoothReceiveDTO, consumer);
                return;
            default:
                ConnectionStateUpdater consumer2 = new ConnectionStateUpdater(earphoneRepository, 3);
                earphoneRepository.handleReceive(bluetoothReceiveDTO, consumer2);
                return;
        }
    }
}
